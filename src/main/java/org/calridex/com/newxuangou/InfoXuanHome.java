/*
 * Gson target for the reply parsed in HomePager.getHomeData, with every value kept as a string.
 * Its data list of ZiInfo items supplies proName, proDesc and picPath to each LvAdapter row.
 */
package org.calridex.com.newxuangou;

import java.util.List;

public class InfoXuanHome {
	public String code;
	public String msg;
	
	public List<ZiInfo> data;
	
	public class ZiInfo{
		public String amountType;
		public String picId;
		public String freezestock;
		public String picPath;
		public String price;
		public String goodsType;
		public String goodstock;
		public String proStatus;
		public String standardId;
		public String assessId;
		public String id;
		public String givestock;
		public String tatalCounts;
		public String detailPath;
		/**
		 * Nested list of XiangQinTu entries, each with a path and a rank; Gson fills it by
		 * matching JSON keys to these field names.
		 */
		public List<XiangQinTu> detailLists;
		public String proDesc;
		public String proName;
		
		public class XiangQinTu{
			public String proId;
			public String createTime;
			public String rank;
			public String id;
			public String path;
			public String status;
		}
	}
}
