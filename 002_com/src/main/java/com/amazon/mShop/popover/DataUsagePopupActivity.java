/*
 * Entry activity for the first data-usage prompt. On creation it checks the stored agreement flag.
 * If the flag is unset, it shows DataUsageTermPopupFragment as a bottom sheet. If the flag is set,
 * it starts StartupActivity in a new task and finishes itself.
 */
package com.amazon.mShop.popover;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.splashscreen.StartupActivity;

public class DataUsagePopupActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Same key string as DataUsagePopup.IS_DATA_USAGE_POPUP_AGREED. A missing value counts as
        // not agreed, so a first run shows the prompt.
        boolean isDataUsagePopupAgreed = AndroidPlatform.getInstance().getDataStore().getBoolean("isDataUsagePopupAgreed", false);
        if (!isDataUsagePopupAgreed){
        DataUsageTermPopupFragment popUpFragment = new DataUsageTermPopupFragment();
        popUpFragment.show(getSupportFragmentManager(), popUpFragment.getTag());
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
        // Returning false keeps the options menu from being displayed.
        return false;
    }
}
