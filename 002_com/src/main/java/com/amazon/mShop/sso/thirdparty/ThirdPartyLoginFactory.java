package com.amazon.mShop.sso.thirdparty;

import com.amazon.mShop.payment.wechat.WechatDelegate;

/**
 * Maps a third-party login type to its login implementation. Only "WeChat" is recognised.
 */
public class ThirdPartyLoginFactory {

    /**
     * Get ThirdPartyLoginInterface based on third party login type.
     *
     * @param thirdPartyType ThirdParty type
     * @return ThirdPartyLoginInterface
     */
    public static ThirdPartyLoginInterface getLoginObject(final String thirdPartyType) {
        final ThirdPartyLoginInterface loginObj;
        // The match is exact and case-sensitive. A null type throws NullPointerException, and any
        // other type returns null.
        if (thirdPartyType.equals("WeChat")) {
            loginObj = WechatDelegate.getInstance();
        } else {
            loginObj = null;
        }
        return loginObj;
    }

}
