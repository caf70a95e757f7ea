/*
 * Holds a status code, a message and a list of DetailWeiFaHuo rows, with every field kept as a
 * string.
 */
package org.calridex.com.agency;

import java.util.List;

public class InfoWeiFaHuo {

    public String code;
    public List<DetailWeiFaHuo> data;
    public String msg;

    class DetailWeiFaHuo{
        public String chargeId;
        public String isSend;
        public String subId;
        public String subName;
        public String subPicId;
        public String totalCounts;

    }

}
