/*
 * Web view client for the purchase page that maps game controller keys and reports page load
 * progress to PurchaseWebViewFragment. Button A is sent on as Enter and button B as Escape, and
 * the original event is consumed; other keys go to DefaultWebViewClient. Page start and finish
 * each call the superclass first, then notify the fragment inside a profiler scope, with
 * timestamps logged only at debug level.
 */
package com.amazon.mas.client.iap.purchase;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.web.DefaultWebViewClient;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

class PurchaseWebViewClient extends DefaultWebViewClient {
    private static final Logger LOG = IapLogger.getLogger(PurchaseWebViewClient.class);

    private final Logger log;
    private final PurchaseWebViewFragment fragment;

    PurchaseWebViewClient(PurchaseWebViewFragment fragment, Logger logger) {
        super(logger, fragment);
        // A null logger falls back to this class's logger for the messages written here, while the
        // superclass still gets the value passed in, which may be null.
        log = logger != null ? logger : LOG;
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideKeyEvent(AmazonWebView view, KeyEvent event) {
        boolean consumed = true;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            // The new event keeps only the action, so a press gives an Enter down and a release an
            // Enter up; repeat count and meta state are dropped.
            view.dispatchKeyEvent(new KeyEvent(event.getAction(),
                                               KeyEvent.KEYCODE_ENTER));
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            view.dispatchKeyEvent(new KeyEvent(event.getAction(),
                                               KeyEvent.KEYCODE_ESCAPE));
        } else {
            consumed = super.shouldOverrideKeyEvent(view, event);
        }
        return consumed;
    }

    @Override
    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProfilerScope pageStartedScope = Profiler.methodScopeStart(PurchaseWebViewClient.class, "onPageStarted");
        try {
            if (log.isDebugEnabled()) {
                log.d("Page started (" + System.currentTimeMillis() + "): " + url);
            }
            fragment.onPageStarted();
        } finally {
            Profiler.scopeEnd(pageStartedScope);
        }
    }

    @Override
    public void onLoadResource(AmazonWebView view, String url) {
        super.onLoadResource(view, url);
        if (log.isDebugEnabled()) {
            log.d("Load resource (" + System.currentTimeMillis() + "): " + url);
        }
    }

    @Override
    public void onPageFinished(AmazonWebView view, String url) {
        super.onPageFinished(view, url);
        ProfilerScope pageFinishedScope = Profiler.methodScopeStart(PurchaseWebViewClient.class, "onPageFinished");
        try {
            if (log.isDebugEnabled()) {
                log.d("Page finished (" + System.currentTimeMillis() + "): " + url);
            }
            fragment.onPageFinished();
        } finally {
            Profiler.scopeEnd(pageFinishedScope);
        }
    }
}
