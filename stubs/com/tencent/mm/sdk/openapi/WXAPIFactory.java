// Stand-in for the WeChat SDK's WXAPIFactory (README: Stand-ins): sign-in and payment through WeChat are not
// rebuilt here; WeChat is never installed, so no request is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Makes the handle on WeChat; with WeChat absent it registers nothing and sends nothing. */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }
        };
    }
}
