package com.amazon.mas.client.iap.purchase;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.web.LegacyWebViewClient;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

/**
 * Handles events from the purchase web view.
 */
@Deprecated
class LegacyPurchaseWebViewClient extends LegacyWebViewClient {
    private static final Logger LOG = IapLogger.getLogger(LegacyPurchaseWebViewClient.class);

    private final Logger log;
    private final LegacyPurchaseWebViewFragment fragment;

    /**
     * @param fragment The legacy purchase web view fragment.
     */
    LegacyPurchaseWebViewClient(final LegacyPurchaseWebViewFragment fragment, final Logger logger) {
        super(logger);
        // Falls back to the class logger, so the debug checks below always have a logger.
        this.log = logger == null ? LOG : logger;
        this.fragment = fragment;
    }

    /**
     * Called when a page starts loading.
     *
     * @param view The web view.
     * @param url The URL of the page being loaded.
     * @param favicon The favicon.
     */
    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The finally block ends the profiler scope even if the fragment callback throws.
        final ProfilerScope scope = Profiler.methodScopeStart(LegacyPurchaseWebViewClient.class, "onPageStarted");
        try {
            // The guard skips building the message and reading the clock when debug logging is
            // off.
            if (log.isDebugEnabled()){
                log.d("Page started (" + System.currentTimeMillis() + "): " + url);
            }

            fragment.onPageStarted();
        } finally {
            Profiler.scopeEnd(scope);
        }
    }

    /**
     * Called when an object is loaded (e.g. images).
     *
     * @param view The web view.
     * @param url The URL of the resource being loaded.
     */
    @Override
    public void onLoadResource(final WebView view, final String url) {
        super.onLoadResource(view, url);
        if (log.isDebugEnabled()){
            log.d("Load resource (" + System.currentTimeMillis() + "): " + url);
        }
    }

    /**
     * Called when a page finishes loading.
     *
     * @param view The web view.
     * @param url The URL of the page being loaded.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        final ProfilerScope scope = Profiler.methodScopeStart(LegacyPurchaseWebViewClient.class, "onPageFinished");
        try {
            if (log.isDebugEnabled()){
                log.d("Page finished (" + System.currentTimeMillis() + "): " + url);
            }

            // The fragment records timing here and then shows the web view, so it stays hidden
            // until this fires.
            fragment.onPageFinished();
        } finally {
            Profiler.scopeEnd(scope);
        }
    }
}
