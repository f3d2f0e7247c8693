/*
 * Gates the referral language feature behind a config flag and passes two startup events,
 * experience load and referral broadcast, to the shared LOPReferralFeature singleton. Whichever
 * event marks the state first decides the outcome: a broadcast before load saves language and
 * tracking id so the later load can switch locale, while a broadcast after load only logs metrics.
 */
package com.amazon.shopkit.service.localization.impl.referrer;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.VisibleForTesting;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.referrer.MShopLOPReferralHandler;
import com.amazon.shopkit.service.localization.referrer.ReferrerState;

/**
 * This class provides functionality for campaign to be launched on the shop.
 */
@Keep
public final class MShopLOPReferralHandlerImpl implements MShopLOPReferralHandler {

    private static final String TAG = "lopReferralCampaign:" + MShopLOPReferralHandlerImpl.class.getSimpleName();

    /**
     * Starter method to call when CX has loaded
     */
    @Override
    public void listenCXLoad() {

        DebugUtil.Log.d(TAG, "listenCXLoad() called");

        // The switch runs only on a cold boot, so a warm start never changes the locale.
        if(isEnabled() && StartupSequenceProvider.getModeManager().isColdBoot()) {
            // The state must be set before switching, because switching reads it; it changes only
            // while still default, so an earlier broadcast keeps EVENT_BROADCAST and the stored
            // values are used.
            LOPReferralFeature.getInstance().setState(ReferrerState.EVENT_CX);
            LOPReferralFeature.getInstance().switchLanguageBasedOnReferral();
        }
        else {
            DebugUtil.Log.d(TAG, "feature is not enabled or startup is not first start");
        }
    }

    /**
     * Starter method to call when the referral broadcast is received
     */
    @Override
    public void listenBroadcast(final String referralValue) {

        DebugUtil.Log.d(TAG, "listenBroadcast() called");

        if(!isEnabled()) {
            DebugUtil.Log.d(TAG, "listenBroadcast(), feature is not enabled");
        }
        else {
            // Set before saving so a prior load is seen: if the state is already EVENT_CX, the
            // value is only logged as metrics.
            LOPReferralFeature.getInstance().setState(ReferrerState.EVENT_BROADCAST);
            LOPReferralFeature.getInstance().saveReferralLanguage(referralValue);
        }
    }

    /**
     * Method to do feature cleanup.
     */
    @Override
    public void featureCleanUp() {

        DebugUtil.Log.d(TAG, "featureCleanUp() called");

        if(!isEnabled()) {
            DebugUtil.Log.d(TAG, "featureCleanUp(), feature is not enabled");
        }
        else {
            LOPReferralFeature.getInstance().featureCleanUp();
        }
    }

    @VisibleForTesting
    static boolean isEnabled() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        // Read on every call, so all three entry points follow the current config value.
        return ConfigUtils.isEnabled(context, R.string.config_lop_referrer);
    }

    @VisibleForTesting
    void resetReferrerState() {
        LOPReferralFeature.getInstance().resetReferrerState();
    }
}
