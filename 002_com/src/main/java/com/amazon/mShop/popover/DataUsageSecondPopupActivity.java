/*
 * Entry activity for the second data-usage prompt. If the stored agreement flag is unset, it shows
 * DataUsageTermSecondPopupFragment. Otherwise it starts StartupActivity in a new task and
 * finishes. Its launching intent may carry a PARAMS extra, which the agree handler reads to choose
 * the next screen.
 */
package com.amazon.mShop.popover;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.splashscreen.StartupActivity;

public class DataUsageSecondPopupActivity extends FragmentActivity {

    /**
     * Extra key that DataUsageSecondPopupOnShowListener reads for an optional deep-link URL.
     */
    public static final String PARAMS = "params";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Same key as DataUsageSecondPopup.IS_DATA_USAGE_POPUP_AGREED. A missing value counts as
        // not agreed.
        boolean isDataUsagePopupAgreed = AndroidPlatform.getInstance().getDataStore().getBoolean("isDataUsagePopupAgreed", false);
        if (!isDataUsagePopupAgreed){
         DataUsageTermSecondPopupFragment dataUsageTermSecondPopupFragment = new DataUsageTermSecondPopupFragment();
         dataUsageTermSecondPopupFragment.show(getSupportFragmentManager(), dataUsageTermSecondPopupFragment.getTag());
        } else {
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, StartupActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Returning false suppresses the options menu.
        return false;
    }
}
