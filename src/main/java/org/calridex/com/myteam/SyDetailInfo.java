/*
 * Reply holder for a page of earnings records, each with product name, sub-id, amount and creation
 * date. It also holds code, msg, page and record totals, and the current sub-id.
 */
package org.calridex.com.myteam;

import java.util.List;

public class SyDetailInfo {
    public String code ;
    public String msg ;
    public List<SyData> data ;

    public String totalPages ;
    public String totalCounts ;
    public String nowSubId  ;

    public class SyData{
        public String proName ;
        public String subId ;
        public String sumAmount ;
        public String createDate ;
    }

}
