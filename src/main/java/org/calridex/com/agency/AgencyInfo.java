/*
 * Data holder whose public fields mirror the keys of the proxy-record JSON reply, including bilv
 * and proLists; AIDetail describes one product entry.
 */
package org.calridex.com.agency;

import java.util.List;

public class AgencyInfo {
    public String roleCode;
    public String roleName;
    public String subName;
    public String subPicId;
    public String bilv;
    public String sumAmount;
    public String totalCounts;
    public String fatherSubId;
    public String msg;
    public String code;

    public List<AIDetail>  proLists;

    class AIDetail{
        public String id;
        public String productName;
        public String price;


        public String picId;
    }
}
