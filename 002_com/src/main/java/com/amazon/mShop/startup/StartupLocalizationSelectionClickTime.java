package com.amazon.mShop.startup;

public class StartupLocalizationSelectionClickTime {

    /**
     * Zero means no click has been recorded.
     */
    private static long sClickTime;

    /**
     * Returns the time the user clicked the marketplace mapping button and resets it to initial.
     */
    public static long consumeClickTime() {
        // Read-and-reset, so each click time is returned at most once and later calls give 0.
        final long res = sClickTime;
        sClickTime = 0;
        return res;
    }

}
