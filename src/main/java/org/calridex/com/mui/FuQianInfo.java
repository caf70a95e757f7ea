/*
 * Holds the values of a WeChat payment request. appId and partnerId start with fixed preset
 * strings, and the other fields are null until assigned.
 */
package org.calridex.com.mui;

/**
 * 微信支付的数据对象
 */
public class FuQianInfo {
    public String prepayId;
    public String timeStamp;
    public String nonceStr;
    public String sign;
    public String appId = "YOUR_WECHAT_APP_ID";
    public String partnerId = "YOUR_PARTNER_ID";//商户ID
    public String packageValue;
}
