/*
 * Hooks page load events to tag each loaded MShop page with experiment treatments and to detect a
 * double navigation bar. On page start it triggers two weblabs and caches the app-level treatment
 * in a static field for the life of the process. On page load, an MShopWebView with an http(s) URL
 * gets a javascript: URL that calls window.ue.tag once per treatment. A second script then reports
 * a page counter metric when a search bar wrapper element is present. Exceptions in the load path
 * are logged and swallowed.
 */
package com.amazon.mShop.mash;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.metrics.SMASHMetricEnum;
import com.amazon.mobile.mash.metrics.SMASHMetricsUtil;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Listener for preset things like UE tags per browse page view
 */
@Keep
public class WebPageLoadListener extends NoOpPageLoadListener {
    private final static String TAG = WebPageLoadListener.class.getSimpleName();

    /**
     * Static and set on the first onPageStarted only. If onPageLoaded runs before any page start,
     * string concatenation puts "null" into the tag, giving 'msf_al_aa_app_null'.
     */
    private static String sAlAppWeblabTreatment;
    // Detects a 'Double NavBar' page
    static final String NAV_BAR_SCRIPT = "function isDoubleNavBarPresent() {" +
            "    var element = document.getElementsByClassName('nav-searchbar-wrapper');" +
            "    if (typeof(element) != 'undefined' && element != null && element.length != 0) {" +
            "        return true" +
            "    } else {" +
            "        return false" +
            "    }" +
            "}" +
            "isDoubleNavBarPresent()";

    @Override
    public void onPageStarted(PageLoadEvent pageEvent) {
        if (sAlAppWeblabTreatment == null) {
            // only get sAlAppWeblabTreatment the first time
            sAlAppWeblabTreatment = Weblabs.getWeblab(R.id.MSF_AL_AA_APP).triggerAndGetTreatment();
        }
        // The page-level weblab is triggered on every page start. createCSMUrl later reads it with
        // getTreatment, which does not trigger it.
        Weblabs.getWeblab(R.id.MSF_AL_AA_PAGE).triggerAndGetTreatment();
    }

    @Override
    public void onPageLoaded(final PageLoadEvent event) {
        // Any exception, such as a failed service lookup, is logged, and the remaining steps for
        // this page are skipped.
        try {
            final WebView pageView = event.getView();

            // Web views of any other type, or a null view, get neither the tags nor the nav bar
            // check.
            if (!(pageView instanceof MShopWebView)) {
                return;
            }

            DebugUtil.Log.d(TAG, "onPageLoaded()");

            String url = pageView.getUrl();
            // The "http" prefix admits both http and https, and keeps schemes such as about: or
            // data: from being tagged.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                String mshopUEPageTags = createCSMUrl(url);
                // Loading a javascript: URL runs the snippet inside the current page instead of
                // navigating away from it.
                pageView.loadUrl(mshopUEPageTags);
            }

            // Runs whether or not the URL passed the check above.
            checkNavBar(pageView);
        } catch (Exception ex) {
            DebugUtil.Log.e(TAG,"onPageLoaded", ex);
        }
    }

    String createCSMUrl(final String url) {
        String pageTreatment = Weblabs.getWeblab(R.id.MSF_AL_AA_PAGE).getTreatment();
        final String mashUrlRewriterTreatment = Weblabs.getWeblab(R.id.MASH_URL_REWRITER).getTreatment();
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // Treatments are read in mixed ways: some with a trigger, some without, and two through
        // app-start caching calls.
        final String treatment378455 = weblabService.getTreatmentWithTrigger("ASSETS_CACHE_378455", "C");

        final String cacheSourceMetric = "cacheSourceNormal";
        final String move_nav_metric_treatment = getMoveNavListenerToSubThreadWeblab();
        final String dns_prefetch_treatment = getDNSPrefetchExperimentWeblab();
        final boolean launch_pnn_metric = isUrlLoadFromAlexa(url);
        final String progressBarTreatment = weblabService.getTreatmentWithoutTrigger("MASH_ANDROID_557745", "C");
        final String safeBrowseTreatment = weblabService.getTreatmentWithoutTrigger("MASH_ANDROID_632701", "C");
        // Every tag call sits inside the window.ue.tag guard, so pages without that object run
        // nothing. Example: a voice search URL adds the tag 'alexa_true'.
        String mShopUEPageTags = "javascript: if (window.ue && window.ue.tag) {" +
                "window.ue.tag('msf_al_aa_app_" + sAlAppWeblabTreatment + "'); " +
                "window.ue.tag('msf_al_aa_page_" + pageTreatment + "'); " +
                "window.ue.tag('ipv6_workflow_" + mashUrlRewriterTreatment + "'); " +
                "window.ue.tag('" + cacheSourceMetric + "'); " +
                "window.ue.tag('alexa_" + launch_pnn_metric + "'); " +
                "window.ue.tag('asset_cache_" + treatment378455 + "'); " +
                "window.ue.tag('" + getBlankPageDetectionUETag() + "'); " +
                "window.ue.tag('navigation_listeners_subthread_" + move_nav_metric_treatment + "');" +
                "window.ue.tag('dns_prefetch" + dns_prefetch_treatment + "');" +
                "window.ue.tag('display_progressBar_" + progressBarTreatment + "'); " +
                "window.ue.tag('disable_safe_browse_" + safeBrowseTreatment + "');" +
                "  }";

        DebugUtil.Log.d(TAG, mShopUEPageTags);
        return mShopUEPageTags;
    }

    /**
     * Returns the UE tag carrying the blank page detection weblab treatment
     */
    String getBlankPageDetectionUETag() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        return ("smrt_blank_" + weblabService.getTreatmentWithoutTrigger("MASH_ANDROID_526473", "C"));
    }

    private boolean isUrlLoadFromAlexa(final String url) {
        // Only matches when the parameter follows "?" or "&". For example,
        // "...?k=x&searchMethod=voice" is true.
        return url.contains("&loomReqId=")
                || url.contains("?loomReqId=")
                || url.contains("&searchMethod=voice")
                || url.contains("?searchMethod=voice");
    }

    void checkNavBar(final WebView webview) {
        // evaluateJavascript is asynchronous and passes the script result JSON-encoded, so a
        // boolean true arrives as the string "true".
        webview.evaluateJavascript(NAV_BAR_SCRIPT, value -> {
            if ("true".equals(value)) {
                if (SMASHMetricsUtil.shouldRecordMinervaMetrics()) {
                    // The URL is read again inside the callback, after the script has run. A null
                    // URL records the page type "unknown".
                    String url = webview.getUrl();
                    String pageType = url == null ? "unknown" : PageTypeHelper.getPageType(url);
                    SMASHMetricsUtil.recordPageCounterMetrics(pageType,
                            SMASHMetricEnum.PageDoubleNavBarVisible);
                }
            }
        });
    }

    private String getMoveNavListenerToSubThreadWeblab() {
        String treatmentString;
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // Read with a trigger through the app-start caching call, whereas the DNS prefetch
        // treatment below is read without a trigger.
        treatmentString = weblabService.getTreatmentAndCacheForAppStartWithTrigger("NAV_METRIC_THREAD_493633", "C");
        return treatmentString;
    }

    private String getDNSPrefetchExperimentWeblab() {
        String treatmentString;
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        treatmentString = weblabService.getTreatmentAndCacheForAppStartWithoutTrigger("MSHOP_DNS_PREFETCH_509557", "C");
        return treatmentString;
    }
}
