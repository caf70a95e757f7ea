/*
 * Gson target for the commission detail reply: a status code, a message and a list of records
 * whose string fields map by name to JSON keys.
 */
package org.calridex.com.agency;

import java.util.List;

public class DaiLiRecordInfo {
    public String code;
    public String msg;
    public List<RealDetail>data;
    class RealDetail{
        public String subId;
        public String totalCounts;
        public String subName;
        public String chargeId;
        public String amount;
        public String sumAmount;
        public String subPicId;
    }
}
