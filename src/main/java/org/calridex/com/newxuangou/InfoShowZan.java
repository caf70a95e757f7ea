/*
 * Models a reply made of code, msg, a size string and a list of DetailInfo records, with every
 * field kept as a String.
 */
package org.calridex.com.newxuangou;

import java.util.List;

public class InfoShowZan {
	public String code;
	public String msg;
	public String size;
	
	public List<DetailInfo> data;
	
	class DetailInfo{
		public String collectTime;
		public String id;
		public String collectStatus;
		public String proId;
		public String picId;
		public String subId;

	}
}
