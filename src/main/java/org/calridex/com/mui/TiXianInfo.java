/*
 * Holds a paged reply in public String fields: status fields at the top level, page counters in
 * TiXianDetail, and one SecondTi per record in rows.
 */
package org.calridex.com.mui;

import java.util.List;

public class TiXianInfo {


    public String success;
    public String errCode;
    public String msg;

    public TiXianDetail data;


    /**
     * TiXianDetail and SecondTi are non-static inner classes, so each instance needs an enclosing
     * TiXianInfo.
     */
    class TiXianDetail{
        public String total;
        public String pageSize;
        public String pageCount;
        public String curPage;
        public String beginPos;

        public List<SecondTi> rows;

    }

    class SecondTi{
        public String id;
        public String createDate;
        public String handelTime;
        public String subId;
        public String accountId;
        public String status;
        public String factAmount;
        public String amount;
        public String cashThirdAccount;
        public String cashThirdType;

    }

}
