/*
 * Shows subscription management in an Amazon WebView inside the fragment, signed in with the
 * account's cookies. onStart builds and configures the web view once, then hands the page URL to
 * MapCookieSetter. On a background thread, MapCookieSetter fetches the account's cookies for the
 * preferred marketplace's domain and stores them, and only then loads the URL on the UI thread.
 * Failures in configuring the view or setting cookies end in showError instead of a load. The
 * webView field is shared by onStart, showWebView, onBackPressed and the task, and stays null
 * until onStart runs.
 */
package com.amazon.mas.client.iap.subscription;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.iap.web.DefaultWebChromeClient;
import com.amazon.mas.client.iap.web.DefaultWebViewHelper;
import com.amazon.mas.client.metrics.clickstream.ClickStreamLogger;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

/**
 * Fragment of subscriptions management.
 */
public class SubscriptionsWebViewFragment extends AbstractSubscriptionsWebViewFragment implements LoadingFragment.OnWebViewEventListener {

    private static final Logger LOG = IapLogger.getLogger(SubscriptionsWebViewFragment.class);

    /**
     * The four injected fields are set by the inject adapter; the cookie task reads all four of
     * them.
     */
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    MAPAccountManager mapAccountManager;
    @Inject
    TokenManagement tokenManagement;
    @Inject
    IapConfig config;

    /**
     * Created in onStart and null until then, which is why onBackPressed checks it.
     */
    private AmazonWebView webView;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // log the MASClientManSubs metric
            boolean recreated = getArguments().getBoolean("recreated", false) || savedInstanceState != null;
            if (!recreated) {
                // The ref-suffix argument, empty when absent, is logged together with the metric
                // name.
                ClickStreamLogger.logClickStreamMetric(getArguments().getString("ref-suffix", ""), "MASClientManSubs");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This guard keeps a restarted fragment from building a second web view and loading the
        // page again.
        if (webView == null) {
            final Activity activity = getActivity();
            AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
            try {
                factory.initialize(activity);
                factory.getCookieManager().setAcceptCookie(true);
            } catch (final IllegalStateException e) {
                // An IllegalStateException from initialization is logged and ignored, and setup
                // continues with the factory as it is.
                LOG.w("Duplicate initialization of AmazonWebKitFactory?", e);
            }
            webView = factory.createWebView(activity, 0, null, false);
            SubscriptionsUrl url = getUrl();
            try {
                new DefaultWebViewHelper(LOG).configure(activity, webView, url.getOrigin());
            } catch (final CustomerInfoException infoException) {
                LOG.e("Failed to configure web view.", infoException);
                // Returns before any client or bridge is attached and before cookies are fetched,
                // so no page loads.
                showError();
                return;
            }
            webView.setWebChromeClient(new DefaultWebChromeClient(LOG));
            webView.setWebViewClient(new SubscriptionsWebViewClient(this, LOG));
            // Pages reach the bridge through the JavaScript name IAP.
            webView.addJavascriptInterface(new SubscriptionsWebViewBridge(this), "IAP");
            webView.getSettings().setDoubleTapToZoomEnabled(false);

            // Start loading the web view URL upon success with set of cookies
            if (Build.VERSION.SDK_INT >= 11) {
                new MapCookieSetter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } else {
                new MapCookieSetter().execute(url);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void showWebView() {
        Activity activity = getActivity();
        if (activity != null) {
            // show works on views, so it is posted to the UI thread, and this lets showWebView be
            // called from any thread.
            getActivity().runOnUiThread(new Runnable() {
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
        // Returns true when it used the press to go back in web history; false lets the caller
        // handle the press itself.
        if ((webView != null) && webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Remove this fragment if there is error when loading webview
     */
    @Override
    public void onWebViewErrorReceived() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Sets the account's cookies for the marketplace domain on a worker thread, then loads the
     * given URL on the UI thread; a null result from doInBackground signals failure.
     */
    class MapCookieSetter extends AsyncTask<SubscriptionsUrl, Void, SubscriptionsUrl> {
        
        protected SubscriptionsUrl doInBackground(SubscriptionsUrl... urls) {
            SubscriptionsUrl url = null;
            try {
                // Exactly one URL is accepted; any other count leaves url null.
                if (urls != null && urls.length == 1) {
                    String pfm = accountSummaryProvider.getAccountSummary().getPreferredMarketplace();
                    // The cookie domain comes from the preferred marketplace, not from the URL
                    // passed in.
                    String domain = config.marketPlaceToOriginDomain(pfm);
                    AmazonCookieManager cookieManager = AmazonCookieManager.getInstance();
                    String[] cookies = getCookies(domain);
                    cookieManager.setAcceptCookie(true);
                    // Every cookie string is set against the same domain.
                    for (String cookie : cookies) {
                        cookieManager.setCookie(domain, cookie);
                    }
                    url = urls[0];
                } else {
                    LOG.e("MapCookieSetter expects only one origin.");
                }
            } catch (Exception e) {
                LOG.e("Could not set MAP cookies for webview");
            }
            return url;
        }

        @Override
        protected void onPostExecute(SubscriptionsUrl result) {
            if (result != null) {
                // Runs on the UI thread once cookies are in place, so the first request carries
                // them.
                webView.loadUrl(result.toString());
            } else {
                LOG.e("Failed to set MAP cookies.");
                showError();
            }
        }

        /**
         * Blocks on the MAP future, so it must run off the UI thread, as it does from
         * doInBackground. Returns null when the future is null or the result bundle carries an
         * error code.
         */
        private String[] getCookies(String domain) throws MAPCallbackErrorException,
                InterruptedException, ExecutionException {
            String directedId = mapAccountManager.getAccount();

            Bundle option = new Bundle();
            // Asks for the existing cookies without forcing a refresh.
            option.putBoolean("com.amazon.identity.auth.device.api.cookiekeys.options.forcerefresh", false);
            String[] cookies = null;

            MAPFuture<Bundle> mapFuture = tokenManagement.getCookies(directedId, domain, option, null);

            if (mapFuture != null) {
                Bundle bundle = mapFuture.get();
                if (bundle.containsKey("com.amazon.dcp.sso.ErrorCode")) {
                    int errorCode = bundle.getInt("com.amazon.dcp.sso.ErrorCode");
                    String errorMessage = bundle.getString("com.amazon.dcp.sso.ErrorMessage");
                    LOG.e("Error retrieving cookies. errorCode: " + errorCode + ", errorMessage: " + errorMessage);
                } else {
                    // All cookie strings for the domain come back as one array under a single key.
                    cookies = bundle.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
                }
            }

            return cookies;
        }
    }

}
