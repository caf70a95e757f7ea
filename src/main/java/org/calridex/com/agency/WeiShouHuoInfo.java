/*
 * Gson target for the awaiting-receipt reply: status fields plus per-order rows.
 */
package org.calridex.com.agency;

import java.util.List;

public class WeiShouHuoInfo {
    public List<WeiDetail> data;
    public String code,msg;

    class WeiDetail{
        public String subId,chargeId,sendTime,logisticsNumber,subPicId,subName;
    }
}
