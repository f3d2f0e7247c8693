// Stand-in for the WeChat SDK's OpenWebview (README: Stand-ins): sign-in and payment through WeChat are not
// rebuilt here; WeChat is never installed, so no request is sent.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Opens a page in WeChat. */
public class OpenWebview {
    /** The request: the page's URL. */
    public static class Req extends BaseReq {
        public String url;
    }
}
