package com.amazon.mas.client.iap.subscription;

import android.webkit.JavascriptInterface;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * A bridge between Java and JavaScript for the pages rendered via
 * {@link AbstractSubscriptionsWebViewFragment}.
 */
class SubscriptionsWebViewBridge {
	private static final Logger LOG = IapLogger
		    .getLogger(SubscriptionsWebViewBridge.class);
    private final AbstractSubscriptionsWebViewFragment fragment;

    SubscriptionsWebViewBridge(final AbstractSubscriptionsWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called by JavaScript when the page is ready.
     */
    @JavascriptInterface
    public void onPageReady() {
        // JavaScript calls into this method may arrive off the UI thread. fragment.onPageReady
        // therefore runs on that same calling thread.
        LOG.d("Page ready.");
        fragment.onPageReady();
    }
}
