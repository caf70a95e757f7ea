/*
 * Holds a server reply: a code, a msg and a list of shop entries, where every entry field, counts
 * and sum included, is kept as a String.
 */
package org.calridex.com.mendianfuwu;

import java.util.List;

public class InfoMenService {
    public String code;
    public String msg;
    public List<MenServiceDetail> data;

    /**
     * A non-static inner class, so each instance is bound to an enclosing InfoMenService instance.
     */
    class MenServiceDetail{
        public String businessCode;
        public String businessTime;
        public String counts;
        public String createDate;
        public String firstServerPicPath;
        public String homePicPath;
        public String hotLine;
        public String instAddress;
        public String other;
        public String picId;
        public String qrCodePath;
        public String registTime;
        public String secondServerPicPath;
        public String serverCode;
        public String shopDesc;
        public String shopId;
        public String shopInfoId;
        public String shopName;
        public String status;
        public String subId;
        public String subName;
        public String sum;
        public String thirdServerPicPath;

    }
}
