package com.amazon.mShop.aiv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mobile.mash.constants.WebConstants;

/**
 * AIV gateway web page.
 */
public class AIVGatewayActivity extends MShopWebActivity {

    @Override
    protected void processSavedInstanceAndInitWebview(final Bundle savedInstanceState) {
        // Intercept the intent and set the web view to the url if it isn't overriden.
        final Intent intent = getIntent();

        // The gateway URL is filled in only when the intent carries no URL or an empty one, so an
        // explicit URL from the caller wins.
        if (TextUtils.isEmpty(intent.getStringExtra(WebConstants.getWebViewUrlKey()))) {
            intent.putExtra(
                    WebConstants.getWebViewUrlKey(), ActivityUtils.getAIVGatewayUrl(this));
        }
        // parent process will continue with modified intent
        super.processSavedInstanceAndInitWebview(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is reapplied on every resume, so the AIV root is selected in the drawer whenever
        // this page returns to the foreground.
        getGNODrawer().focusOn(AIVGNOMenuItemProvider.MENU_ITEM_AIV);
    }
}
