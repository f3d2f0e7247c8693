/*
 * Country-selection screen that disables the app-start-time flag in onCreate and, on each start,
 * shows a fresh MarketplaceSwitchView, adding an info message when there is no network connection.
 */
package com.amazon.mShop.startup;

import android.os.Bundle;
import android.view.View;

import com.amazon.mShop.localization.MarketplaceSwitchView;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;

@Deprecated
public class StartupSetCountryActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        MASHNavigationTimeUtil.setNeedToUseAppStartTime(false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Built anew on every onStart, so returning to the activity replaces any earlier view and
        // its state.
        final View contentView = new MarketplaceSwitchView(this, false);

        setContentView(contentView);

        if (!NetInfo.hasNetworkConnection())
        {
            UIUtils.info(this, ResourcesUtils
                    .getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/error_network_no_connection_message"));
        }
    }

}
