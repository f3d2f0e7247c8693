package com.amazon.mShop.inspireTab;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Decides whether this session may show the Inspire tab. The decision is taken once the app is
 * ready for user interaction and cached, so the tab bar reads the same answer until the next
 * start instead of changing under the user.
 */
@Keep
public class InspireTabGating extends AppStartupListener {
    static final String SHARED_PREFS_FILE = "inspire_tab_gating";
    static final String KEY_ELIGIBLE = "eligible";

    private static InspireTabGating sInstance;

    /**
     * Public, so the startup events extension can create the listener by its class name.
     */
    public InspireTabGating() {
    }

    public static synchronized InspireTabGating getInstance() {
        if (sInstance == null) {
            sInstance = new InspireTabGating();
        }
        return sInstance;
    }

    /**
     * @return the eligibility stored by the last start; false before any start has stored one
     */
    public boolean getInspireEligibilityFromCache() {
        return getPreferences().getBoolean(KEY_ELIGIBLE, false);
    }

    /**
     * Stores the session's eligibility: while the gating weblab is on ("T2"), the tab is gated
     * off; otherwise the tab's own weblab decides.
     */
    @Override
    public void onReadyForUserInteraction() {
        boolean eligible = !WeblabHelper.isInspireGatingWeblabEnabled();
        getPreferences().edit().putBoolean(KEY_ELIGIBLE, eligible).apply();
    }

    private SharedPreferences getPreferences() {
        return ShopKitProvider.getService(ContextService.class).getAppContext()
                .getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }
}
