/*
 * Runs a web canary when the canary weblab treatment is T1. It checks both arguments, then on the
 * UI thread builds a WebCanaryFragmentManager from the request, the listener, the metrics wrapper
 * and the debug flag, and pushes the canary fragment. The platform version it reports is the
 * WebView version.
 */
package com.amazon.mShop.mash.canary;

import com.amazon.mShop.canary.api.CanaryExecutor;
import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.canary.api.CanaryRequest;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.mash.R;
import com.amazon.mShop.mash.WebViewUtils;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.weblab.Weblabs;
import com.google.common.base.Preconditions;

/**
 * WebCanaryFragment Executor
 */

public class WebCanaryExecutor implements CanaryExecutor {
    private static final String TAG = WebCanaryExecutor.class.getSimpleName();

    @Override
    public void executeCanary(final CanaryRequest canaryRequest, final CanaryPageLoadListener canaryPageLoadListener) {
        // Any treatment other than T1 returns before the null checks below. With the weblab off,
        // even null arguments pass without an exception.
        if (!"T1".equals(Weblabs.getWeblab(R.id.MSHOP_WEB_ANDROID_CANARY_EXECUTOR_WEBLAB).getTreatment())) {
            return;
        }

        Preconditions.checkArgument(canaryRequest != null, "canaryRequest request can not be null");
        Preconditions.checkArgument(canaryPageLoadListener != null, "canaryPageLoadListener can not be null");

        DebugUtil.Log.d(TAG, "executeCanary " + canaryRequest.getSource() + "," + canaryRequest.getCanaryPage());
        // Building the manager and pushing the fragment are handed to the UI thread through the
        // platform singleton, as fragment changes belong on that thread.
        AndroidPlatform.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebCanaryFragmentManager webCanaryFragmentManager =
                        new WebCanaryFragmentManager(
                                canaryRequest,
                                canaryPageLoadListener,
                                MetricsDcmWrapper.getInstance(),
                                DebugSettings.DEBUG_ENABLED);

                webCanaryFragmentManager.pushWebCanaryFragment();
            }
        });
    }

    @Override
    public String getPlatformVersion() {
        return WebViewUtils.getWebViewVersion();
    }

}
