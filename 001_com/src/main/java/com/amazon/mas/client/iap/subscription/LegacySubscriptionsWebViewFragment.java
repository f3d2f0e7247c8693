/*
 * Shows the subscriptions page in a platform WebView that is built once per fragment instance. It
 * sets up the view for the page's origin and passes page start and finish events to the base
 * class, which swaps the loading indicator for the page. It gives the page's script a bridge and
 * then loads the address. Back presses walk the page's history first.
 */
package com.amazon.mas.client.iap.subscription;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.web.LegacyWebChromeClient;
import com.amazon.mas.client.iap.web.LegacyWebViewClient;
import com.amazon.mas.client.iap.web.LegacyWebViewHelper;

/**
 * The subscriptions page in the platform's web view.
 */
@Deprecated
public class LegacySubscriptionsWebViewFragment extends AbstractSubscriptionsWebViewFragment {

    private static final Logger LOG = IapLogger.getLogger(LegacySubscriptionsWebViewFragment.class);

    private WebView webView;

    /**
     * Runs on every start, but the null check builds and loads the view only the first time, so a
     * fragment that is stopped and started again keeps its page and history.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (webView == null) {
            final Activity activity = getActivity();
            webView = new WebView(activity);
            final SubscriptionsUrl url = getUrl();
            try {
                new LegacyWebViewHelper(LOG).configure(activity, webView, url.getOrigin());
            } catch (final CustomerInfoException e) {
                // When configuration fails, the error shows in place of the page, and no clients
                // or bridge are set.
                LOG.e("Failed to configure web view.", e);
                showError();
                return;
            }
            webView.setWebChromeClient(new LegacyWebChromeClient(LOG));
            // Each override calls the superclass first, then passes the event to this fragment so
            // the base class can decide what the screen shows.
            webView.setWebViewClient(new LegacyWebViewClient(LOG) {
                @Override
                public void onPageStarted(final WebView view, final String pageUrl, final Bitmap favicon) {
                    super.onPageStarted(view, pageUrl, favicon);
                    LegacySubscriptionsWebViewFragment.this.onPageStarted();
                }

                @Override
                public void onPageFinished(final WebView view, final String pageUrl) {
                    super.onPageFinished(view, pageUrl);
                    LegacySubscriptionsWebViewFragment.this.onPageFinished();
                }
            });
            // The page's script sees the bridge as a global object named IAP; interfaces take
            // effect from the next load, so this has to come before loadUrl.
            webView.addJavascriptInterface(new SubscriptionsWebViewBridge(this), "IAP");
            webView.loadUrl(url.toString());
        }
    }

    @Override
    void showWebView() {
        final Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so a page that finishes late only
        // logs.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(webView);
                }
            });
        } else {
            LOG.i("activity is null while attempting to show webview");
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
