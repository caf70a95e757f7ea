package org.calridex.com.xuangou;

import java.util.List;

//我的选购页面全部订单信息Info类
public class InfoXuanGou {
    public  String code;
    public  String msg;
    public List<DetailInfo> data;
    class DetailInfo{
       public String proId;//商品ID
       public String proPicId;//商品图片ID
       public String proName;//商品名
       public String amount;//金额
       public String isSend;//是否发货
       public String isTake;//是否收货
       public String isReturn;//是否退货
       public String totalCounts;//总数量
       public String chargeId;//充值ID
       public String subId;//用户ID
       public String logisticsNumber;//物流单号
       public String logisticsType;//物流公司
   }
}
