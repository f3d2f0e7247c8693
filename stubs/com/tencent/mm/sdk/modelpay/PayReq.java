// Stand-in for the WeChat SDK's PayReq (README: Stand-ins): sign-in and payment through WeChat are not
// rebuilt here; WeChat is never installed, so no request is sent.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
