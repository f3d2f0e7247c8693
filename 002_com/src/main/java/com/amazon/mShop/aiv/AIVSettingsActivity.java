/*
 * Displays the aiv_settings layout as this activity's view, pushing it once the base activity's
 * creation has run.
 */
package com.amazon.mShop.aiv;

import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;

/**
 * AIV Settings Activity
 */
public class AIVSettingsActivity extends AmazonActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushView(R.layout.aiv_settings);
    }
}
