/*
 * Shows the deep-link client runtime config as text in an editable field on a debug screen, or an
 * error message when the config cannot be obtained.
 */
package com.amazon.mShop.deeplink;

import android.os.Bundle;
import android.widget.EditText;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.httpUrlDeepLink.R;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.platform.service.ShopKitProvider;

public class DeepLinkDebugActivity extends AmazonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be pushed before findViewById, because the config_text field comes from
        // this layout.
        pushView(R.layout.activity_deep_link_debug);

        EditText configDetails = (EditText) findViewById(R.id.config_text);

        try {
            // Fetches the config by its fixed key through the shared service provider; a missing
            // config raises RuntimeConfigNotFoundException, which is handled below.
            String str = ShopKitProvider.getService(RuntimeConfigService.class).getConfig(
                    "com.amazon.mshop.deeplink.v1");
            configDetails.setText(str);
        } catch (RuntimeConfigNotFoundException e) {
            configDetails.setText("Could not find/download deeplink client runtime config");
        }

    }
}
