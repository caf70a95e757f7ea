/*
 * Holds one parsed bill-list reply: a status code, a message and the record entries Gson fills by
 * field name.
 */
package org.calridex.com.consumerecord;

import java.util.List;

public class AllRecordInfo       //定义一个获得所有消费记录 的 类
{
    String code;   //返回的状态码

    String msg ;

    List<RealInfo> data;

    class RealInfo
    {
        String  operatorId;

        String  operatorType;

       String  operatorItem;

        String  operatorDate;

        String  operatorAmount;


    }

}
