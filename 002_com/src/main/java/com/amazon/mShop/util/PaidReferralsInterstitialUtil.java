/*
 * Decides whether the paid referrals marketing interstitial may be shown, and records each showing
 * in the platform data store. shouldShowMarketingInterstitial reads the stored state and
 * last-shown timestamp and compares the elapsed time with an interval chosen by state. It also
 * requires enough app foregrounds and the referrals checks from PaidReferralsUtil. Each interval
 * and the foreground threshold are read from an override key first, then a regular key, then a
 * hard-coded default, and any value at or below zero falls through to the next.
 * showMarketingInterstitial writes the timestamp that those elapsed-time checks later read.
 */
package com.amazon.mShop.util;

import android.content.Context;

import com.amazon.mShop.platform.AndroidPlatform;

/**
 * Utils class for the paid referrals marketing interstitial. This class uses data store values and their overrides
 * to determine the state of paid referrals interstitial on a given device.
 */

public final class PaidReferralsInterstitialUtil {
    /**
     * Constant names are stored as strings under the state key and read back with valueOf, so
     * renaming a constant leaves earlier stored values unreadable.
     */
    private enum MarketingInterstitialState {
        NEVER_SHOWN,
        REMIND_LATER,
        ABANDONED_FLOW,
        COMPLETED_FLOW,
        DONT_SHOW_AGAIN
    }

    private PaidReferralsInterstitialUtil() {
    }

    public static boolean shouldShowMarketingInterstitial(final int appForegroundCount) {
        final MarketingInterstitialState mState = getMarketingInterstitialState();
        boolean shouldShowInterstitialState = false;

        switch (mState) {
            case NEVER_SHOWN:
                shouldShowInterstitialState = true;
                break;
            case REMIND_LATER:
                // With no stored timestamp, getInterstitialShownTime returns Long.MAX_VALUE, so
                // the difference is negative and the check is false. Otherwise, with the 30-day
                // default, a showing 31 days ago gives 2,678,400,000 ms, which is above
                // 2,592,000,000, so the check is true.
                shouldShowInterstitialState = System.currentTimeMillis() - getInterstitialShownTime() > getRemindMeLaterInterval();
                break;
            case ABANDONED_FLOW:
                shouldShowInterstitialState = System.currentTimeMillis() - getInterstitialShownTime() > getAbandonFlowInterval();
                break;
            case COMPLETED_FLOW:
                shouldShowInterstitialState = System.currentTimeMillis() - getInterstitialShownTime() > getCompletedFlowInterval();
                break;
            case DONT_SHOW_AGAIN:
                shouldShowInterstitialState = false;
                break;
            default:
                break;
        }

        boolean appLaunchInterval;

        // The comparison is strictly greater than, so with the default threshold of 1 the count
        // must be at least 2.
        if (appForegroundCount > getFirstTriggerAppForegroundCount()) {
            appLaunchInterval = true;
        } else {
            appLaunchInterval = false;
        }

        // Because && short-circuits, the referrals checks run only when the state and foreground
        // conditions are both true.
        return shouldShowInterstitialState && appLaunchInterval && marketingInterstitialWeblabCheck();
    }

    public static void showMarketingInterstitial(final Context context) {
        if (marketingInterstitialWeblabCheck()) {
            // The timestamp is saved only when the referrals checks pass, so a call that fails
            // them leaves every stored value unchanged.
            saveLastShownTime();
            // Reset the background count and the pause time
            AndroidPlatform.getInstance().getDataStore().putInt("REFERRALS_APP_BACKGROUND_COUNT_KEY", 0);
            AndroidPlatform.getInstance().getDataStore().putLong("REFERRALS_ON_PAUSE_TIME_KEY", Long.MAX_VALUE);
            PaidReferralsUtil.showMarketingInterstitial(context);
        }
    }

    private static boolean marketingInterstitialWeblabCheck() {
        return PaidReferralsUtil.isReferralsEnabled() && PaidReferralsUtil.isMarketingInterstitialEnabled();
    }

    private static MarketingInterstitialState getMarketingInterstitialState() {
        final String isPopupShown = AndroidPlatform.getInstance().getDataStore().getString("REFERRALS_MARKETING_INTERSTITIAL_STATE_KEY");
        // A missing value means NEVER_SHOWN; a stored string that matches no constant makes
        // valueOf throw IllegalArgumentException.
        return isPopupShown == null ? MarketingInterstitialState.NEVER_SHOWN : MarketingInterstitialState.valueOf(isPopupShown);
    }

    private static void saveLastShownTime() {
        AndroidPlatform.getInstance().getDataStore().putLong("REFERRALS_LAST_SHOWN_TIMESTAMP_KEY", System.currentTimeMillis());
    }

    private static long getInterstitialShownTime() {
        final long lastShownTime = AndroidPlatform.getInstance().getDataStore().getLong("REFERRALS_LAST_SHOWN_TIMESTAMP_KEY");

        // Zero or negative is treated as never recorded and mapped to Long.MAX_VALUE, so every
        // elapsed-time comparison comes out negative.
        return lastShownTime > 0 ? lastShownTime : Long.MAX_VALUE;
    }

    public static int getFirstTriggerAppForegroundCount() {
        int dataStoreBackgroundCount = AndroidPlatform.getInstance().getDataStore().getInt("REFERRALS_BACKGROUND_COUNT_OVERRIDE_KEY");

        // A zero or negative override falls back to the regular key, and then to 1.
        if (dataStoreBackgroundCount <= 0) {
            dataStoreBackgroundCount = AndroidPlatform.getInstance().getDataStore().getInt("REFERRALS_FIRST_TRIGGER_DATASTORE_KEY");
            if (dataStoreBackgroundCount <= 0) { // Default value
                dataStoreBackgroundCount = 1;
            }

        }
        return dataStoreBackgroundCount;
    }

    public static long getRemindMeLaterInterval() {
        long remindMeLaterInterval = AndroidPlatform.getInstance().getDataStore().getLong("REFERRALS_REMIND_LATER_OVERRIDE_KEY");

        if (remindMeLaterInterval <= 0) {
            remindMeLaterInterval = AndroidPlatform.getInstance().getDataStore().getLong("REFERRALS_REMIND_ME_LATER_DATASTORE_KEY");
            if (remindMeLaterInterval <= 0) {
                // The int product 1000*60*60*24 is 86,400,000, which fits in an int before
                // multiplying by 30L widens it to the long 2,592,000,000 ms.
                remindMeLaterInterval = 1000 * 60 * 60 * 24 * 30L; // Default value - 30 days
            }
        }
        return remindMeLaterInterval;
    }

    public static long getAbandonFlowInterval() {
        long abandonFlowInterval = AndroidPlatform.getInstance().getDataStore().getLong("REFERRALS_ABANDON_FLOW_OVERRIDE_KEY");

        if (abandonFlowInterval <= 0) {
            abandonFlowInterval = AndroidPlatform.getInstance().getDataStore().getLong("REFERRALS_ABANDON_FLOW_RESHOW_COUNT_KEY");
            if (abandonFlowInterval <= 0) {
                // From the 365L factor on the arithmetic is long, giving 86,400,000 × 365 × 100 =
                // 3,153,600,000,000 ms.
                abandonFlowInterval = 1000 * 60 * 60 * 24 * 365L * 100; // Default value - 100 year. So that it never shows
            }
        }
        return abandonFlowInterval;
    }

    public static long getCompletedFlowInterval() {
        long completedFlowInterval = AndroidPlatform.getInstance().getDataStore().getLong("REFERRALS_COMPLETED_FLOW_OVERRIDE_KEY");

        if (completedFlowInterval <= 0) {
            completedFlowInterval = AndroidPlatform.getInstance().getDataStore().getLong("REFERRALS_COMPLETE_FLOW_RESHOW_COUNT_KEY");
            if (completedFlowInterval <= 0) {
                completedFlowInterval = 1000 * 60 * 60 * 24 * 30L; // Default value - 30 days
            }
        }
        return completedFlowInterval;
    }
}
