/*
 * Stand-in for the WeChat pay SDK's payment request, not the real library: the fields the web
 * page's order fills in.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
