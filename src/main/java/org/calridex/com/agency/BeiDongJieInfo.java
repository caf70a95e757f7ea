/*
 * Gson target for the frozen-amount reply: data holds one DongData per list row, and proLists
 * holds product entries whose picId is used for row pictures by index.
 */
package org.calridex.com.agency;

import java.util.List;

public class BeiDongJieInfo {
	public String totalFreezeAmount;

	public String msg;
	public String code;

	public List<DongData> data;
	class DongData{
		public String sumAmount;
		public String unFreezeTime;
		public String chargeId;
	}
	public List<DongDetail> proLists;
	class DongDetail{
		public String id;
		public String productName;
		public String picId;
		public String price;
	}
}
