/*
 * Web view client for the subscriptions page that forwards page start and finish events to the
 * owning fragment, wrapped in profiler scopes and optional debug logging. Each override calls the
 * superclass first, then does its own work.
 */
package com.amazon.mas.client.iap.subscription;

import android.graphics.Bitmap;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.web.DefaultWebViewClient;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

/**
 * A web view client for subscriptions page.
 */
class SubscriptionsWebViewClient extends DefaultWebViewClient {
	private static final Logger LOG = IapLogger
		    .getLogger(SubscriptionsWebViewClient.class);
	
    private final Logger log;
    private final SubscriptionsWebViewFragment fragment;

    SubscriptionsWebViewClient(final SubscriptionsWebViewFragment fragment, final Logger log) {
        super(log, fragment);
        // Falls back to the class logger when none is given, so the overrides can call log without
        // null checks.
        this.log = log == null ? LOG : log;
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(final AmazonWebView view, final String url,
            final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        
        // The profiler scope is opened after the superclass call, so only the logging and fragment
        // notification are measured.
        final ProfilerScope methodScope = 
        		Profiler.methodScopeStart(SubscriptionsWebViewClient.class, "onPageStarted");
        try {
            // The debug check avoids building the timestamped message when debug logging is off.
            if (log.isDebugEnabled()) {
                log.d("Page started (" + System.currentTimeMillis() + "): " + url);
            }
            fragment.onPageStarted();
            
        } finally {
            // Ends the scope even if the fragment callback throws.
            Profiler.scopeEnd(methodScope);
        }
    }

    @Override
    public void onLoadResource(final AmazonWebView view, final String url) {
        // Resource loads are only logged. The fragment is not notified.
        super.onLoadResource(view, url);
        if (log.isDebugEnabled()) {
            log.d("Load resource (" + System.currentTimeMillis() + "): " + url);
        }
    }

    @Override
    public void onPageFinished(final AmazonWebView view, final String url) {
        super.onPageFinished(view, url);
        
        final ProfilerScope methodScope = 
        		Profiler.methodScopeStart(SubscriptionsWebViewClient.class, "onPageFinished");
        try {
            if (log.isDebugEnabled()) {
                log.d("Page finished (" + System.currentTimeMillis() + "): " + url);
            }
            // Tells the fragment the page has finished loading. As in onPageStarted, the finally
            // block below closes the profiler scope.
            fragment.onPageFinished();
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }
}
