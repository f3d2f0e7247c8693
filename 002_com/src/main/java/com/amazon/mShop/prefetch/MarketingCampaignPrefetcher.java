package com.amazon.mShop.prefetch;

import com.amazon.mShop.idle.IdleUserListener;
import com.amazon.mShop.util.DebugUtil;

/**
 * Receives a callback when no user input has been received for a period of time
 * and records that it was called.
 */
public final class MarketingCampaignPrefetcher implements IdleUserListener {
    /**
     * Logging TAG.
     */
    private static final String TAG = MarketingCampaignPrefetcher.class.getSimpleName();

    /**
     * Whether or not we got an idle user call already.
     */
    private boolean mGotCalledOnce;

    /**
     * Method that gets called when an idle user is detected.
     */
    @Override
    public void onIdleUserDetected() {
        DebugUtil.Log.d(TAG, "Idle user detected");
        // Nothing resets this flag, so once set it stays true for this instance's lifetime.
        mGotCalledOnce = true;
    }

    /**
     * Checks if onIdleUserDetected has been called at least once.
     * @return if onIdleUserDetected has been called at least once
     */
	public boolean hasGotCalledOnce() {
		return mGotCalledOnce;
	}

}
