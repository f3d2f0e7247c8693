/*
 * On each page load, this asks the registered CanaryService to launch a canary, but only when the
 * canary weblab's treatment is T1 and the event's context implements CanaryPage. Any failure,
 * including one from the weblab lookup or the service lookup, is logged and swallowed, unless
 * debug is enabled, in which case it is rethrown wrapped in a RuntimeException.
 */
package com.amazon.mShop.canary;

import android.content.Context;

import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.canary.api.CanaryService;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

/**
 * A NoOpPageLoadListener impl that launches canary when a canary page has loaded.
 */

public class MShopPageLoadListener extends NoOpPageLoadListener {
    private static final String TAG = MShopPageLoadListener.class.getSimpleName();
    private final boolean mIsDebugEnabled;

    /**
     * Constructs MShopPageLoadListener
     */
    public MShopPageLoadListener() {
        // The public constructor takes the flag from DebugSettings, and the package-private
        // constructor accepts it directly.
        this(DebugSettings.DEBUG_ENABLED);
    }

    /**
     * Constructs MShopPageLoadListener
     * @param isDebugEnabled flag indicating if debug is enabled; failures are rethrown when set
     */
    MShopPageLoadListener(boolean isDebugEnabled) {
        mIsDebugEnabled = isDebugEnabled;
    }

    @Override
    public void onPageLoaded(PageLoadEvent event) {
        try {
            // Every other treatment, including control, skips the launch without logging.
            if ("T1".equals(Weblabs.getWeblab(R.id.MSHOP_CANARY_WEBLAB).getTreatment())) {
                Context context = event.getContext();
                // A context that does not implement CanaryPage is ignored silently.
                if (context instanceof CanaryPage) {
                    CanaryService canaryService =
                            ShopKitProvider.getService(CanaryService.class);
                    canaryService.launchCanary((CanaryPage) context);
                }
            }
        } catch (Throwable e) {
            DebugUtil.Log.e(TAG, "Failed to launch Canary " + e.getMessage());
            // Catching Throwable keeps canary failures out of page-load handling when debug is
            // off.
            if (mIsDebugEnabled) {
                throw new RuntimeException(e);
            }
        }
    }
}
