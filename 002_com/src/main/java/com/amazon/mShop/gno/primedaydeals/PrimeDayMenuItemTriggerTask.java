package com.amazon.mShop.gno.primedaydeals;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.ExecutionException;

/**
 * The task to trigger Prime Day Deals GNO item in background thread.
 */
public class PrimeDayMenuItemTriggerTask extends AsyncTask<Void, Void, MobileWeblabTriggerResult> {
    public static final String TAG = PrimeDayMenuItemTriggerTask.class.getSimpleName();
    private final GNODrawer mDrawer;

    public PrimeDayMenuItemTriggerTask(final GNODrawer drawer) {
        // The drawer is only touched in onPostExecute, on the main thread.
        mDrawer = drawer;
    }

    @Override
    protected MobileWeblabTriggerResult doInBackground(Void... params) {
        // Stays null if recording fails, and onPostExecute then leaves the drawer alone.
        MobileWeblabTriggerResult triggerResult = null;
        try {
            // get() blocks until the trigger completes, which is why this runs in doInBackground
            // rather than on the main thread.
            triggerResult = Weblab.APPNAV_PRIME_DAY_DEALS.getWeblab().recordTrigger().get();
        } catch (final ExecutionException e) {
            Log.d(PrimeDayMenuItemTriggerTask.TAG, "execution exception while recording trigger", e);
        } catch (InterruptedException e) {
            Log.d(PrimeDayMenuItemTriggerTask.TAG, "interrupted exception while recording trigger", e);
        }
        return triggerResult;
    }
    /**
     * Refreshes the drawer when the trigger was rejected for an allocation mismatch.
     * @param triggerResult
     *            The result from triggering the weblab.
     */
    @Override
    protected void onPostExecute(MobileWeblabTriggerResult triggerResult) {
        // A null result never matches, so only a real allocation mismatch redraws the menu.
        if (MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH == triggerResult) {
            mDrawer.refresh();
        }
    }
}
