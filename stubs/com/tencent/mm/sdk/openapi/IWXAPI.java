// Stand-in for the WeChat SDK's IWXAPI (README: Stand-ins): sign-in and payment through WeChat are not
// rebuilt here; WeChat is never installed, so no request is sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's handle on WeChat. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    int getWXAppSupportAPI();
}
