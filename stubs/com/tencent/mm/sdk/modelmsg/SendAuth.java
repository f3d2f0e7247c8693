// Stand-in for the WeChat SDK's SendAuth (README: Stand-ins): sign-in and payment through WeChat are not
// rebuilt here; WeChat is never installed, so no request is sent.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Sign-in through WeChat. */
public class SendAuth {
    /** A sign-in request: the scope asked for and the caller's state. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
