package com.amazon.mShop.mash.canary;

import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;

/**
 * {@code CSMLatencyMetricsTracker} logs CSM Latency Metrics for each Canary Experiment.  All
 * logged CSM metrics will be linked to a given experiment by the CanaryPageLoadListener
 * that is provided during construction.
 */
class CSMLatencyMetricsTracker {

    private static final String TAG = "CSMLatencyMetricsTracker";

    private CanaryPageLoadListener mCanaryPageLoadListener;

    CSMLatencyMetricsTracker(CanaryPageLoadListener canaryPageLoadListener) {
        mCanaryPageLoadListener = canaryPageLoadListener;
    }

    /**
     * Logs CSM Latency metrics if the provided {@code resourceUrl} is a valid CSM Data Page.  CSM
     * metrics should be logged for the main webpage but should not be logged for any other
     * subsequent requests.
     *
     * @param webViewUrl  The {@code WebView} that the {@code ResourceUrl} was loaded from.  This
     *                    should not be the URL from the received resource.
     * @param resourceUrl The URL of the resource to attempt to extract CSM metrics from.
     * @return True if the {@code resourceUrl} passed was a valid CSM Data Page and latency metrics
     * were logged, false otherwise.
     */
    boolean onLoadResource(final String webViewUrl, final String resourceUrl) {
        boolean isPerceivedLatencyLogged = false;
        try {
            // Metrics are logged only when the CSM prefix, an "m" marker of 1 and an "ld" marker
            // are all present.
            if (!Util.isEmpty(resourceUrl) && isCsmUrl(resourceUrl) && isMainLoaded(resourceUrl)) {

                // These two are kept in variables because clickToInteractive reuses them.
                final int clickToATF = getClickToATF(resourceUrl);
                final int clickToFN = getClickToFN(resourceUrl);

                mCanaryPageLoadListener.logMetrics(
                        webViewUrl, "clickToCF", getClickToCF(resourceUrl));
                mCanaryPageLoadListener.logMetrics(
                        webViewUrl, "clickToATF", clickToATF);
                mCanaryPageLoadListener.logMetrics(
                        webViewUrl, "clickToPageLoad", getClickToPageLoad(resourceUrl));
                mCanaryPageLoadListener.logMetrics(
                        webViewUrl, "clickToFB", getClickToFB(resourceUrl));

                // "Time To Interactive" is the later of ATF and FN.
                mCanaryPageLoadListener.logMetrics(
                        webViewUrl, "clickToInteractive", Math.max(clickToATF, clickToFN));

                if (resourceUrl.contains("accelerated-experience")) {
                    mCanaryPageLoadListener.logMetrics(
                            webViewUrl, "pageStartMode", "cool");
                }
                DebugUtil.Log.d(TAG, "Logged Canary CSM Metrics");
                isPerceivedLatencyLogged = true;
            }
        } catch (final Exception e) {
            // This catch is to prevent the app from crashing in case we are doing anything
            // that could raise exceptions.
            DebugUtil.Log.e(TAG, "Failed to log CSM Metrics for URL: " + resourceUrl, e);
        }
        return isPerceivedLatencyLogged;
    }

    private int getCsmMarkerValue(final String markerName, final String url) {

        int markerValue = 0;
        // "%26" and "%3D" are the URL-encoded "&" and "=". For example,
        // "...%26tc%3D100%26af%3D350..." gives tc=100 and af=350, so clickToATF is 250.
        final String markerToFind = "%26" + markerName + "%3D";

        // Only the first occurrence is read. The leading "%26" keeps a name from matching the tail
        // of a longer marker name.
        int markerStart = url.indexOf(markerToFind);
        if (markerStart != -1) {
            markerStart += markerToFind.length();
            // The value runs up to the next encoded "&", or to the end of the URL.
            int markerEnd = url.indexOf("%26", markerStart);
            if (markerEnd == -1) {
                // We reached the end of the URL. End the parsing.
                markerEnd = url.length();
            }
            // Non-numeric text makes parseInt throw. onLoadResource catches that, and nothing more
            // is logged for the URL.
            markerValue = Integer.parseInt(url.substring(markerStart, markerEnd));
        }

        // A missing marker reads as 0. If "tc" is absent, each difference is the raw marker value.
        return markerValue;
    }

    private int getClickToCF(final String url) {
        return getCsmMarkerValue("cf", url) - getCsmMarkerValue("tc", url);
    }

    private int getClickToATF(final String url) {
        return getCsmMarkerValue("af", url) - getCsmMarkerValue("tc", url);
    }

    private int getClickToPageLoad(final String url) {
        return getCsmMarkerValue("ld", url) - getCsmMarkerValue("tc", url);
    }

    private int getClickToFN(final String url) {
        return getCsmMarkerValue("fn", url) - getCsmMarkerValue("tc", url);
    }

    private int getClickToFB(final String url) {
        final int clickToFB;
        // When ctb is 1, the result is the tc value negated (tc=120 gives -120). Any other value
        // gives 0.
        if (getCsmMarkerValue("ctb", url) == 1) {
            // This value was a CTB.  Log as a negative number.
            clickToFB = getCsmMarkerValue("tc", url) * -1;
        } else {
            // Non CTB metrics are logged as 0.
            clickToFB = 0;
        }
        return clickToFB;
    }

    private boolean isCsmUrl(final String url) {
        final String PREFIX = "$uedata=s:";
        return (url.contains(PREFIX));
    }

    private boolean isMainLoaded(final String url) {
        return (url.contains("%26m%3D1") && url.contains("%26ld%3D"));
    }
}
