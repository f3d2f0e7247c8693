package com.amazon.mShop.sso;

import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;

/**
 * The sign-in debug settings screen that the debug menu opens.
 */
public class SSODebugSettingsActivity extends AmazonActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sso_debug_settings_title);
    }
}
