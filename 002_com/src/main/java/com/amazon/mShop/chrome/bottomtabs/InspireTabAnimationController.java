/*
 * Supplies the Inspire tab's ref marker prefix; the inherited logic decides when to pulse, records
 * each pulse and logs the markers.
 */
package com.amazon.mShop.chrome.bottomtabs;

import android.os.Handler;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.util.TabIconAnimDataStore;

import java.time.Clock;

/**
 * Pulses the Inspire tab's icon while the tab is new to the user.
 */
public class InspireTabAnimationController extends TabIconAnimationController {
    public InspireTabAnimationController(final String treatment, final Clock clock, final TabIconAnimDataStore dataStore,
                                         final Handler handler, final LogMetricsUtil logMetricsUtil) {
        super(treatment, clock, dataStore, handler, logMetricsUtil);
    }

    @Override
    String getRefMarkerPrefix() {
        // With a treatment T, a pulse logs inspire_tab_anim_T and the first recorded selection
        // logs inspire_tab_tap_T.
        return "inspire_tab";
    }
}
