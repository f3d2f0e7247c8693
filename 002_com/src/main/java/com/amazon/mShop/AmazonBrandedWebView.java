package com.amazon.mShop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page shown inside the app's own screen, under its title.
 */
public class AmazonBrandedWebView extends LinearLayout {

    /**
     * Links the page leads to open in the browser.
     */
    public AmazonBrandedWebView(final Context context, final String url, final String title) {
        this(context, url, title, false);
    }

    /**
     * @param keepLinksInside whether links the page leads to open in this view rather than in the browser
     */
    public AmazonBrandedWebView(final Context context, final String url, final String title,
            final boolean keepLinksInside) {
        super(context);
        setOrientation(VERTICAL);
        if (title != null) {
            final TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setPadding(16, 16, 16, 16);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        final WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                if (keepLinksInside) {
                    return false;
                }
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        webView.loadUrl(url);
    }
}
