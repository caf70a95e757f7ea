/*
 * Gson target for the reply that LiuYanQiang reads: code, msg and a list of RealList entries whose
 * subName, assessRemark and picId fill each row.
 */
package org.calridex.com.newxuangou;

import java.util.List;

public class InfoPinLunList {
	public String code;
	public String msg;
	public List<RealList> data;
	
	class RealList{
		public String subId;
		public String assessRemark;
		public String createLevel;
		public String picId;
		public String createTime;
		public String proName;
		public String proId;
		public String subName;
	}
}
