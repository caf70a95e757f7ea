/*
 * Reply holder for a page of team members. It has code and msg, one entry per member with id,
 * name, picture, phone, gender and join time, plus paging totals and the queried subId.
 */
package org.calridex.com.myteam;

import java.util.List;

public class MemberInfo {
    public String code ;
    public String msg ;
    public List<MemberInfoDetail> data ;

    public String totalPages ;
    public String totalCounts ;
    public String subId ;

    class MemberInfoDetail{
        public String memberSubId ;
        public String memberSubName ;
        public String memberPicId ;
        public String memberPhone ;
        public String memberGender ;
        public String joinTime ;

    }

}
