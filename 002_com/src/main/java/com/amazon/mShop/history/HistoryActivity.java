/*
 * Forwards to the recently viewed items screen on creation, then closes.
 */
package com.amazon.mShop.history;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.mShop.util.ActivityUtils;

public class HistoryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Redirect to the native recently viewed items screen.

        ActivityUtils.startRecentlyViewedItemsActivity(this);
        // Finishing keeps this empty activity off the back stack.
        finish();
    }
}
