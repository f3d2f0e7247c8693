package com.amazon.mShop.payment.wechat;

import android.content.Context;

/**
 * Sign-in through WeChat, which the app loads by name when the WeChat build is present.
 */
public interface WechatDelegateInterface {

    /**
     * Asks WeChat to sign the customer in; the result comes back to {@code callbackUrl}.
     *
     * @return whether WeChat accepted the request
     */
    boolean login(Context context, String callbackUrl);
}
