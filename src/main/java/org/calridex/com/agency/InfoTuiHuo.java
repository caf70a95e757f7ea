/*
 * Gson target for TuiHuo's reply: code, msg and DetailTuiHuo rows. Field names, underscores
 * included, must match the JSON keys exactly, and every value is kept as a string.
 */
package org.calridex.com.agency;

import java.util.List;

public class InfoTuiHuo {

    public String code;
    public List<DetailTuiHuo> data;
    public String msg;

    class DetailTuiHuo{

        public String ask_for_return_amount;
        public String ask_for_return_time;
        public String is_agree_return;
        public String response_return_time;
        public String return_type;

        public String subId;
        public String subName;
        public String subPicId;

    }
}
