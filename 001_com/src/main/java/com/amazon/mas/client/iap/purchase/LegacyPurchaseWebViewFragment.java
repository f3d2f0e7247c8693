/*
 * Shows the legacy purchase page in a WebView created on the first onStart. The view gets a chrome
 * client, a page client that reports page start and finish back to this fragment, and a JavaScript
 * bridge the page sees as IAP. showWebView and loadUrl post their work to the activity's UI
 * thread, so they may be called from any thread, and they are skipped when no activity is
 * attached. When the preferences ask for it, JavaScript timers are resumed when the view is
 * created and on each resume, and paused on each pause.
 */
package com.amazon.mas.client.iap.purchase;

import android.app.Activity;
import android.webkit.WebView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.web.LegacyWebChromeClient;
import com.amazon.mas.client.iap.web.LegacyWebViewHelper;

import javax.inject.Inject;

/**
 * Fragment for displaying the purchase dialog.
 */
@Deprecated
public class LegacyPurchaseWebViewFragment extends AbstractPurchaseWebViewFragment {

    private static final Logger LOG = IapLogger.getLogger(LegacyPurchaseWebViewFragment.class);

    /**
     * onResume and onPause read this, so it must be injected before the lifecycle starts, which
     * the constructor does.
     */
    @Inject IAPClientPreferences iapClientPreferences;
    private WebView webView;

    /**
     * Constructor.
     */
    public LegacyPurchaseWebViewFragment() {
        super(LOG);
        // Injecting here makes iapClientPreferences available as soon as the object exists, even
        // when it is built without the provider.
        DaggerAndroid.inject(this);
    }

    /**
     * Fragment has become visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The view is created and loaded at most once per fragment instance. Because the field is
        // assigned before configuration, a CustomerInfoException still leaves it set, so later
        // starts skip setup.
        if (webView == null) {
            final Activity activity = this.getActivity();
            this.webView = new WebView(activity);

            final PurchaseUrl purchaseUrl = getUrl();
            try {
                // Configure web view.
                new LegacyWebViewHelper(LOG).configure(activity, webView, purchaseUrl.getOrigin());
            } catch (final CustomerInfoException e) {
                // On failure the error UI is shown and setup stops, so no clients, bridge or URL
                // are attached.
                LOG.e("Failed to configure web view.", e);
                showError();
                return;
            }
            this.webView.setWebChromeClient(new LegacyWebChromeClient(LOG));
            this.webView.setWebViewClient(new LegacyPurchaseWebViewClient(this, LOG));
            this.webView.addJavascriptInterface(new PurchaseWebViewBridge(this), "IAP");

            // pauseTimers and resumeTimers act on every WebView in the process, not just this one.
            if (iapClientPreferences.shouldControlJSTimers()) {
                // this preference controls saving and restoring javascript timer state
                webView.resumeTimers();
            }

            this.webView.loadUrl(purchaseUrl.toString());
            // ARGB with zero alpha, so whatever is behind the view shows through.
            this.webView.setBackgroundColor(0x00000000); // transparent
            this.webView.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // this preference controls saving and restoring javascript timer state
        if (iapClientPreferences.shouldControlJSTimers()) {
            LOG.i("Resuming javascript timers");
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // this preference controls saving and restoring javascript timer state
        if (iapClientPreferences.shouldControlJSTimers()) {
            LOG.i("Pausing javascript timers");
            webView.pauseTimers();
        }
    }

    /* (non-Javadoc)
     * @see com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment#showWebView()
     */
    @Override
    void showWebView() {
        final Activity activity = this.getActivity();
        if (activity != null) {
            // WebView methods must run on the UI thread. The null activity check covers calls made
            // after the fragment is detached.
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

    /* (non-Javadoc)
     * @see com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment#loadUrl(java.lang.String)
     */
    @Override
    void loadUrl(final String url) {
        // The base class passes javascript: URLs here to call page functions, so loading one runs
        // script in the current page.
        final Activity activity = this.getActivity();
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

    /* (non-Javadoc)
     * @see com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment#onBackPressed()
     */
    @Override
    boolean onBackPressed() {
        final boolean handled;
        // Returning false lets the caller apply default back handling when there is no history or
        // no view yet.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Reload the web view.
     */
    @Override
    public void reload() {
        // Unlike loadUrl, this runs on the calling thread and assumes onStart already created the
        // view.
        webView.reload();
    }
}
