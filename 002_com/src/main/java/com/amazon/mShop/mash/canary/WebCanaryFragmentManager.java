/*
 * Adds a hidden CanaryWebFragment for one canary experiment into the page's container and removes
 * it when a fragment stops. pushWebCanaryFragment adds the fragment only when the FragmentManager
 * exists, is not destroyed, and has not saved its state. It logs a success or failure counter
 * keyed by the experiment id, and under treatment "T2" also records the result through the
 * listener. After adding, it registers lifecycle callbacks. The first onFragmentStopped reported
 * by that manager unregisters them, counts the fragment if it is still loading, and removes it. In
 * debug mode, exceptions are rethrown instead of being logged.
 */
package com.amazon.mShop.mash.canary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.canary.api.CanaryMetric;
import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.canary.api.CanaryRequest;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.commons.lang3.StringUtils;

/**
 * Class that wraps the web canary fragment and ensures that it follows the correct lifecycle.
 */
public class WebCanaryFragmentManager {

    private static final String TAG = "WebCanaryFragmentManager";

    /**
     * The callback does not check f, so a stop of any fragment in mFragmentManager triggers
     * removal, not only a stop of the canary fragment.
     */
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentStopped(FragmentManager fm, Fragment f) {
                    WebCanaryFragmentManager.this.onFragmentStopped();
                }
            };

    private CanaryPageLoadListener mCanaryPageLoadListener;
    private String mUrl;
    private int mContainerViewId;
    private FragmentManager mFragmentManager;
    private String mCanaryFragmentTag;
    private MetricsDcmWrapper mMetricsDcmWrapper;
    private String mCanaryExperimentId;
    private boolean mIsDebugEnabled;

    WebCanaryFragmentManager(final CanaryRequest canaryRequest,
                                    final CanaryPageLoadListener canaryPageLoadListener,
                                    final MetricsDcmWrapper metricsDcmWrapper, boolean isDebugEnabled) {
        this.mUrl = canaryRequest.getSource();
        this.mCanaryExperimentId = canaryRequest.getExperimentId();
        final CanaryPage canaryPage = canaryRequest.getCanaryPage();
        this.mFragmentManager = canaryPage.getSupportFragmentManager();
        this.mContainerViewId = canaryPage.getCanaryViewContainerId();
        this.mCanaryPageLoadListener = canaryPageLoadListener;
        this.mMetricsDcmWrapper = metricsDcmWrapper;
        this.mIsDebugEnabled = isDebugEnabled;
        // findFragmentByTag relies on this tag, so two requests with the same experiment id would
        // share it.
        this.mCanaryFragmentTag = "web-canary" + canaryRequest.getExperimentId();
    }

    void pushWebCanaryFragment() {
        try {
            // If state is already saved, commit() would throw, so nothing is added and neither
            // counter is logged.
            if ((mFragmentManager != null) && !mFragmentManager.isDestroyed() && !mFragmentManager.isStateSaved()) {
                final CanaryWebFragment webCanaryFragment = CanaryWebFragment.newInstance(mUrl, mCanaryPageLoadListener);
                // Added hidden so the page loads without being shown.
                mFragmentManager.beginTransaction().add(mContainerViewId, webCanaryFragment, mCanaryFragmentTag).hide(webCanaryFragment).commit();
                logCounterMetric("WEB_CANARY_LAUNCH_SUCCESS", mCanaryExperimentId);
                if (shouldMigrateToMinerva()) {
                    mCanaryPageLoadListener.recordMetric(CanaryMetric.WEB_CANARY_LAUNCH_SUCCESS);
                }
                // Registered only after a successful add; the false flag means child fragments'
                // stops are not observed.
                mFragmentManager.registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false);
            }
        } catch (final Exception e) {
            DebugUtil.Log.e(TAG, "Failed to push Web Canary fragment" + e.getMessage());
            if (mIsDebugEnabled) {
                // In debug mode the rethrow comes before the failure counter, so that counter is
                // not logged.
                throw new RuntimeException(e);
            }
            logCounterMetric("WEB_CANARY_LAUNCH_FAIL", mCanaryExperimentId);
            if (shouldMigrateToMinerva()) {
                mCanaryPageLoadListener.recordMetric(CanaryMetric.WEB_CANARY_LAUNCH_FAIL);
            }
        }
    }

    private void logCounterMetric(String metricName, String experimentId) {
        final MetricEvent metricEvent = mMetricsDcmWrapper.createMetricEvent("WebCanaryExecutor");
        // Joining a one-element array gives just that string; for example,
        // "WEB_CANARY_LAUNCH_FAIL" with id "e1" becomes the counter "WEB_CANARY_LAUNCH_FAIL-e1"
        // with a count of 1.0.
        metricEvent.addCounter(StringUtils.join(new String[]{metricName + "-" + experimentId}), 1.0);
        mMetricsDcmWrapper.logMetricEvent(metricEvent);
    }

    void onFragmentStopped() {
        try {
            // Unregistering first means later stops, including the canary fragment's own stop on
            // removal, do not run this again.
            mFragmentManager.unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks);
            final CanaryWebFragment webCanaryFragment = (CanaryWebFragment) mFragmentManager.findFragmentByTag(mCanaryFragmentTag);
            if (webCanaryFragment != null) {
                // True only if the web view client exists and its page has not finished.
                if (webCanaryFragment.isLoading()) {
                    logCounterMetric("WEB_CANARY_FRAGMENT_REMOVED_BEFORE_LOAD", mCanaryExperimentId);
                }
                // This runs while fragments are stopping, when state may already be saved;
                // commitAllowingStateLoss avoids the exception commit() would throw.
                mFragmentManager.beginTransaction().remove(webCanaryFragment).commitAllowingStateLoss();
            }
        } catch (final Exception e) {
            DebugUtil.Log.e(TAG, "Failed to remove Web Canary fragment" + e.getMessage());
            if (mIsDebugEnabled) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same treatment check as the web view client; the result is looked up each time it is called.
     */
    private boolean shouldMigrateToMinerva() {
        return "T2".equals(ShopKitProvider.getService(WeblabService.class).
                getTreatmentWithTrigger("MASH_ANDROID_589125", "C"));
    }
}
