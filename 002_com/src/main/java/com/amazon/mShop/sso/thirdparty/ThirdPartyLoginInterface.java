package com.amazon.mShop.sso.thirdparty;

import android.content.Context;

/**
 * A sign-in through a third party's app.
 */
public interface ThirdPartyLoginInterface {

    /**
     * Starts the third party's sign-in.
     *
     * @return false when the third party's sign-in can't be started
     */
    boolean login(Context context, String loginTag);
}
