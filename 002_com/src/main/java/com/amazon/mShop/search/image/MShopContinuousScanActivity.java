/*
 * Runs the library's continuous scanner with a termination receiver registered from onCreate to
 * onDestroy, and keeps the search key from opening search: onSearchRequested reports it handled
 * and dispatchKeyEvent consumes its key-down.
 */
package com.amazon.mShop.search.image;

import android.os.Bundle;
import android.view.KeyEvent;

import com.amazon.mShop.ActivityTerminationReceiver;
import com.galveto.android.contscan.library.ContinuousScanActivity;

public class MShopContinuousScanActivity extends ContinuousScanActivity {
    private ActivityTerminationReceiver mTerminationReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTerminationReceiver = new ActivityTerminationReceiver();
        registerReceiver(mTerminationReceiver, ActivityTerminationReceiver.INTENT_FILTER);
    }

    @Override
    public boolean onSearchRequested() {
        return true;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the ACTION_DOWN of the search key is consumed; its key-up and every other key still
        // reach the normal dispatch.
        if((KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_DOWN)
            return true;
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTerminationReceiver);
        mTerminationReceiver = null;
    }
}
