/*
 * Gives the shared tab icon animation logic the context switcher tab's ref marker prefix, which
 * that logic uses for every pulse and tap marker it logs.
 */
package com.amazon.mShop.chrome.bottomtabs;

import android.os.Handler;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.util.TabIconAnimDataStore;

import java.time.Clock;

/**
 * Pulses the context switcher tab's icon while the tab is new to the user.
 */
public class ContextSwitcherTabAnimationController extends TabIconAnimationController {
    /**
     * All arguments go unchanged to the base class, which reads and writes this store's count,
     * last pulse time and selected flag, so the store passed in holds this tab's history.
     */
    public ContextSwitcherTabAnimationController(final String treatment, final Clock clock,
                                                 final TabIconAnimDataStore dataStore, final Handler handler,
                                                 final LogMetricsUtil logMetricsUtil) {
        super(treatment, clock, dataStore, handler, logMetricsUtil);
    }

    @Override
    String getRefMarkerPrefix() {
        // With a treatment T, a pulse logs cs_tab_anim_T and the first recorded selection logs
        // cs_tab_tap_T.
        return "cs_tab";
    }
}
