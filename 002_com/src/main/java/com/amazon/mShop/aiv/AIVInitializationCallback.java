package com.amazon.mShop.aiv;

/**
 * Callback to notify when AIV's initialization is complete.
 */
public interface AIVInitializationCallback {

    /**
     * Called on completion of AIV initialization
     * @param isAIVAvailable true if AIV is available
     */
    public void onAIVInitialized(boolean isAIVAvailable);
}
