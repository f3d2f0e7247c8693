/*
 * Modal web activity for marketplace selection at startup that, after normal creation, tells
 * MASHNavigationTimeUtil not to use the app start time.
 */
package com.amazon.mShop.startup;

import android.os.Bundle;

import com.amazon.mShop.web.MShopModalWebMigrationActivity;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;

public class StartupLocalizationSelectionActivity extends MShopModalWebMigrationActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        MASHNavigationTimeUtil.setNeedToUseAppStartTime(false);
    }
}
