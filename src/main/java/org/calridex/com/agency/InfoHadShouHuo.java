/*
 * Gson target for HadShouHuo's reply: code, msg and HadDetail rows, with field names matching the
 * JSON keys.
 */
package org.calridex.com.agency;

import java.util.List;

public class InfoHadShouHuo {
    public String code;
    public List<HadDetail> data;
    public String msg;

    class HadDetail{
        public String chargeId;
        public String subId;
        public String subName;
        public String subPicId;
        public String takeTime;
    }

}
