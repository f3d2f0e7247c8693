/*
 * Shows the purchase URL in a web view that this fragment creates on its first onStart and
 * destroys in onDestroy. Setup picks a background color from the hardware evaluator and
 * initializes the web kit factory. It then configures the view for the URL's origin and attaches a
 * chrome client, a PurchaseWebViewClient and a JavaScript bridge before it loads the URL. The
 * inherited hooks showWebView, loadUrl, onBackPressed and reload all act on the one webView field.
 * showWebView and loadUrl post their work to the activity's UI thread, so callers on other threads
 * still reach the view on that thread.
 */
package com.amazon.mas.client.iap.purchase;

import android.app.Activity;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.hardware.BasicHardwareEvaluator;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.web.DefaultWebChromeClient;
import com.amazon.mas.client.iap.web.DefaultWebViewHelper;

/**
 * A Fragment that shows a Web View with the purchase URL.
 */
public class PurchaseWebViewFragment extends AbstractPurchaseWebViewFragment {
    private static final Logger LOG = IapLogger.getLogger(PurchaseWebViewFragment.class);

    /**
     * Null until the first onStart. Once it is set, setup does not run again on later starts.
     */
    private AmazonWebView webView;

    public PurchaseWebViewFragment() {
        super(LOG);
    }

    /**
     * Initialize Web View and load the purchase URL.
     * <p>
     * Initialize Web View and accept cookies.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Setup runs once per fragment instance. If configuration fails below, webView is already
        // assigned, so later onStart calls do not retry it.
        if (webView == null) {
            final Activity activity = getActivity();

            // Evaluate hardware.
            final HardwareEvaluator hwEvaluator = new BasicHardwareEvaluator(activity);
            final int transparentColor;
            // Devices flagged by isTate, isJem, isJemWan or isOtter2 get
            // android.R.color.transparent, and all others get 0. The value is applied only after
            // the URL load has begun.
            if (hwEvaluator.isTate() || hwEvaluator.isJem() || hwEvaluator.isJemWan() || hwEvaluator.isOtter2()) {
                transparentColor = android.R.color.transparent;
            } else {
                transparentColor = 0;
            }

            // Initialize web view.
            final AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
            // If initialize throws IllegalStateException, the cookie setting on the next line is
            // skipped too, and setup still goes on to create the web view.
            try {
                factory.initialize(activity);
                factory.getCookieManager().setAcceptCookie(true);
            } catch (IllegalStateException exception) {
                LOG.w("Duplicate initialization of AmazonWebKitFactory?", exception);
            }

            // Create web view.
            webView = factory.createWebView(activity, 0, null, false);

            // Configure web view.
            final PurchaseUrl url = getUrl();
            // On CustomerInfoException the error is shown and the method returns before any
            // client, bridge or URL is set, so nothing is loaded into the created view.
            try {
                new DefaultWebViewHelper(LOG).configure(activity, webView, url.getOrigin());
            } catch (CustomerInfoException e) {
                LOG.e("Failed to configure web view.", e);
                showError();
                return;
            }

            // Set web chrome client.
            webView.setContentDescription(null);
            webView.setWebChromeClient(new DefaultWebChromeClient(LOG));

            // Set web view client to intercept requests.
            webView.setWebViewClient(new PurchaseWebViewClient(this, LOG));

            // Set up a way for JavaScript to communicate with SDK.
            final PurchaseWebViewBridge bridge = new PurchaseWebViewBridge(this);
            // Page scripts reach the bridge under the name IAP. It is registered before loadUrl,
            // together with both clients, so they are in place for the first request.
            webView.addJavascriptInterface(bridge, "IAP");

            // Load URL.
            webView.loadUrl(url.toString());

            // Set background and focus.
            webView.setBackgroundColor(transparentColor);
            webView.requestFocus();
            webView.getSettings().setDoubleTapToZoomEnabled(false);
        }
    }

    @Override
    void showWebView() {
        final Activity activity = getActivity();
        if (activity != null) {
            // show and requestFocus touch the view, so they run on the UI thread. If the fragment
            // has no activity, the request is only logged and dropped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(webView);
                    if (!webView.hasFocus()) {
                        webView.requestFocus();
                    }
                }
            });
        } else {
            LOG.i("activity is null while attempting to show webview");
        }
    }

    @Override
    void loadUrl(final String url) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        } else {
            LOG.i("activity is null while attempting to load url");
        }
    }

    @Override
    boolean onBackPressed() {
        // Returns true when the back press was used to go back in web history. False leaves the
        // press to the caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is released only if onStart created it.
        if (webView != null) {
            webView.destroy();
        }
    }
}
