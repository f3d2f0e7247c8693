package com.amazon.mShop.weblab;

import android.content.Context;

/**
 * Supplies the weblab client with the app's context and the current session, customer and site.
 */
public interface WeblabDataProvider {

    Context getApplicationContext();

    String getAppVersion();

    String getSessionId();

    String getDirectedId();

    String getMShopUrl();
}
