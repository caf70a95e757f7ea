/*
 * Reply holder with code and msg, a data list of per-sub-id sumAmount entries, and a proList of
 * product name and id entries.
 */
package org.calridex.com.myteam;

import java.util.List;

public class InfoSonAmount {
    public String code ;
    public String msg ;
    public List<ShouyiMoney> data ;
    public List<SyDrownLst> proList ;


    class SyDrownLst{
        public String productName ;
        public String proId;
    }
    class ShouyiMoney{
        public String sumAmount ;
        public String subId ;
    }

}
