/*
 * Builds the embedded browser screen: it inflates the header layout, creates a web view loaded
 * from the hosting activity's intent, and attaches clients that drive the progress bar, host
 * label, connection icon and page-load metrics. Treatment lookups decide whether the layout is
 * inflated before or after loading starts, whether links may open native apps, and which font the
 * host label uses. SSL errors on subresources are cancelled silently, while a main-page SSL error
 * shows a dialog that cancels the load. The intent must carry a "params" extra, and destroy tears
 * down the web view.
 */
package com.amazon.mobile.mash.embeddedbrowser;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mobile.inappbrowser.metrics.InAppBrowserMetric;
import com.amazon.mobile.mash.MASHWebChromeClient;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.mobile.mash.R;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mobile.mash.util.NetworkUtil;
import com.amazon.mobile.mash.weblab.WebLabUtil;
import com.amazon.mobile.mash.weblab.WeblabClientFactory;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The EmbeddedBrowserContainer presents the header UI and web container for the
 * embedded browser.
 */
class EmbeddedBrowserContainer extends FrameLayout {

    protected static final String TAG = EmbeddedBrowserContainer.class.getSimpleName();
    private EmbeddedBrowserActivity mActivity;
    private ProgressBar mProgressBar;
    private EmbeddedBrowserWebView mWebView;
    /**
     * May be null; every metric call checks it first, so null simply turns metrics off.
     */
    private InAppBrowserRequestParameters mInAppBrowserRequestParameters;
    private EmbeddedBrowserMetricRecorder mEmbeddedBrowserMetricRecorder;

    /**
     * Construct a new embedded browser container view
     * @param activity          Activity that is hosting this view
     * @param inAppBrowserRequestParameters  In App Browser Request parameters
     * @param embeddedBrowserMetricRecorder Metric recorder for embedded browser
     */
    public EmbeddedBrowserContainer(EmbeddedBrowserActivity activity,
                                    final InAppBrowserRequestParameters inAppBrowserRequestParameters,
                                    final EmbeddedBrowserMetricRecorder embeddedBrowserMetricRecorder) {
        super(activity);

        mActivity = activity;
        mInAppBrowserRequestParameters = inAppBrowserRequestParameters;
        mEmbeddedBrowserMetricRecorder = embeddedBrowserMetricRecorder;

        // Holds the inflated layout from whichever branch inflates it; it must be non-null by the
        // time the web view container is looked up below.
        View layoutView = null;
        // When true, the header is inflated before loadInto starts the page; otherwise loading
        // starts first and inflation follows.
        if (shouldLayoutInflateBeforePageLoad()) {
            layoutView = mActivity.getLayoutInflater().inflate(R.layout.embedded_browser_container, this);
        }

        Intent intent = mActivity.getIntent();

        // If the "params" extra is missing, this is null and loadInto throws a
        // NullPointerException.
        NavigationParameters parameters = intent.getParcelableExtra("params");
        boolean enableDeeplinking = intent.getBooleanExtra("enableDeeplinking", false);
        // The web view and its clients must exist before loadInto, so that the first page's
        // callbacks reach these clients.
        initalizeWebView(enableDeeplinking);
        parameters.loadInto(mWebView);

        if (!shouldLayoutInflateBeforePageLoad()) {
            layoutView = mActivity.getLayoutInflater().inflate(R.layout.embedded_browser_container, this);
        }

        // Hidden at first; onPageStarted shows it and onPageFinished hides it again.
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        mProgressBar.setVisibility(GONE);

        // The web view is sized to fill the container it is added to.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        ViewGroup containerLayout = (ViewGroup) layoutView.findViewById(R.id.webview_container);
        containerLayout.addView(mWebView);


        // Both look up views in the inflated layout, so they must run after inflation.
        initializeButtons();
        initializeUrlTexViewCustomFontFamily();
    }

    /* Generic View event handlers for buttons, web client callbacks, etc. */
    protected void initalizeWebView(final boolean enableDeeplinking) {
        // init needs the activity before the chrome and view clients are attached.
        mWebView = new EmbeddedBrowserWebView(mActivity);
        mWebView.init(mActivity);
        // Progress callbacks only update the bar's value; showing and hiding the bar is left to
        // the view client.
        mWebView.setWebChromeClient(new MASHWebChromeClient(mActivity, mWebView) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // WebChromeClient reports newProgress from 0 to 100.
                    mProgressBar.setProgress(newProgress);
                }
            });

        // Set web view client
        mWebView.setWebViewClient(new MASHWebViewClient(mActivity, mWebView) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Treatment T2 replaces the default link handling: with deeplinking on, the
                    // link may open a native app, and with it off the web view loads the link
                    // itself. Any other treatment falls back to the base client.
                    String override = ShopKitProvider.getService(WeblabService.class)
                            .getTreatmentWithTrigger("MASH_ANDROID_673349", "C");
                    if ("T2".equals(override)) {
                        if (enableDeeplinking) {
                            Context context = view.getContext();
                            // From API R the system can be told, through an intent flag, to refuse
                            // browser targets; older releases have to compare handler lists by
                            // hand.
                            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? launchNativeApp_API_R(context, url)
                                    : launchNativeApp_BeforeAPI_R(context, url);
                        } else {
                            return false;
                        }
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                /**
                 * Launches an external non-browser activity for the url using the web browsing Intent.
                 *
                 * Returns true if the intent was handled.
                 */
                private boolean launchNativeApp_API_R(Context context, String url) {
                    // Web browsing intent that only a non-browser activity may handle.
                    final Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(url))
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                    // With FLAG_ACTIVITY_REQUIRE_NON_BROWSER, the system throws
                    // ActivityNotFoundException when only browsers could handle the URL, so false
                    // makes the web view load it instead.
                    try {
                        context.startActivity(webBrowserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Returning false hands the URL back to the web view to load.
                        Log.i(EmbeddedBrowserContainer.TAG, "Ignoring as the app is not interested in the intent" + e);
                        return false;
                    }
                    return true;
                }

                /**
                 * Launches an external activity using the Activity web browsing Intent and Uri,
                 * but only if an app other than a web browser can handle it.
                 *
                 * Returns true if the intent was handled.
                 */
                private boolean launchNativeApp_BeforeAPI_R(Context context, String url) {
                    // Get the PackageManager.
                    final PackageManager packageManager = context.getPackageManager();

                    // Define a target intent.
                    final Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setData(Uri.parse(url));
                    target.addCategory(Intent.CATEGORY_BROWSABLE);

                    // Intent to be used to query the device's default web browser.
                    final Intent web = new Intent(Intent.ACTION_VIEW)
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                            .setData(Uri.fromParts("http", "", null));

                    // Find targets capable of handling the web intent and the original intent.
                    final List<ResolveInfo> webHandlers = packageManager.queryIntentActivities(web, 0);
                    // Lists every activity for this URL, browsers included.
                    final List<ResolveInfo> handlers = packageManager.queryIntentActivities(target, 0);

                    // Extract the set of intent handler names.
                    final Set<String> webHandlerNames = extractPackageNames(webHandlers);
                    final Set<String> handlerNames = extractPackageNames(handlers);

                    // Remove intent handlers capable of handling HTML from the list of intent handlers.
                    // Only those intent handlers which remain are worth attempting to use to handle the intent.
                    handlerNames.removeAll(webHandlerNames);
                    // For example, if one non-browser app and two browsers claim the URL and the
                    // http probe resolves to those two browsers, one package remains and the
                    // intent is launched; if only browser packages remain, it returns false.
                    final boolean hasNonWebHandlers = handlerNames.size() > 0;

                    // Launch the intent only if a non-web handler exists.
                    if (hasNonWebHandlers) {
                        try {
                            // NEW_TASK opens the target in its own task rather than inside this
                            // browser's task.
                            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(target);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            Log.i(EmbeddedBrowserContainer.TAG, "Ignoring as the app is not interested in the intent" + e);
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                /**
                 * Returns a set of package names provided by the incoming list of ResolveInfo objects.
                 */
                private Set<String> extractPackageNames(final List<ResolveInfo> resolveInfoList) {
                    final Set<String> packageNames = new HashSet<String>();
                    for (final ResolveInfo ri : resolveInfoList) {
                        // Handlers are collected by package, so several activities from one app
                        // count once.
                        packageNames.add(ri.activityInfo.packageName);
                    }
                    return packageNames;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mInAppBrowserRequestParameters != null) {
                        // mIsFirstPageLoad comes from the base client, and about:blank is excluded
                        // so that a blank page never records the render-start timer.
                        if (mIsFirstPageLoad && !"about:blank".equals(url)) {
                            mEmbeddedBrowserMetricRecorder.recordTimerMetric(InAppBrowserMetric.PageDidStartRender, mInAppBrowserRequestParameters);
                        }
                    }

                    super.onPageStarted(view, url, favicon);

                    EmbeddedBrowserActivity activity = EmbeddedBrowserContainer.this.mActivity;

                    // UI updates are skipped once the view is destroyed or the activity is
                    // finishing.
                    if (isDestroyed(view) || activity.isFinishing()) {
                        return;
                    }

                    Uri currentUri = Uri.parse(url);

                    // The header shows only the URI's host, not the full URL.
                    showCurrentUrl(currentUri);
                    // Progress is reset to zero before the bar is shown, so a new page never
                    // starts with the previous page's value.
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(VISIBLE);
                    // The icon follows the secure-connection check of this page's URL, and a later
                    // SSL error replaces it with the broken icon.
                    if (MASHUtil.isSecureConnection(currentUri)) {
                        setSecureConnectionIcon(SecureConnectionIconType.SECURE_CONNECTION);
                    } else {
                        setSecureConnectionIcon(SecureConnectionIconType.INSECURE_CONNECTION);
                    }
                    // Applied again at each page start, since a newly started page has a fresh
                    // JavaScript context.
                    overrideGetUserMedia();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (mInAppBrowserRequestParameters != null) {
                        // Only main-frame failures are recorded; subresource errors are ignored
                        // for metrics.
                        if (request != null && request.isForMainFrame()) {
                            // Offline gives CS1; online with error code -9 gives CS10; any other
                            // online error gives CS2.
                            if (NetworkUtil.isConnected(view.getContext())) {
                                if (error != null && error.getErrorCode() == -9) {
                                    mEmbeddedBrowserMetricRecorder.recordPageLoadErrorMetric(mInAppBrowserRequestParameters, "PageErrorCS10");
                                } else {
                                    mEmbeddedBrowserMetricRecorder.recordPageLoadErrorMetric(mInAppBrowserRequestParameters, "PageErrorCS2");
                                }
                            } else {
                                mEmbeddedBrowserMetricRecorder.recordPageLoadErrorMetric(mInAppBrowserRequestParameters, "PageErrorCS1");
                            }
                        }
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (mInAppBrowserRequestParameters != null) {
                        if (request != null && request.isForMainFrame()) {
                            // Any HTTP error status on the main frame is recorded as CS11,
                            // whatever the status code.
                            mEmbeddedBrowserMetricRecorder.recordPageLoadErrorMetric(mInAppBrowserRequestParameters, "PageErrorCS11");
                        }
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
                    Log.e(EmbeddedBrowserContainer.TAG, "SSL certificate authentication error: " + error.toString());
                    // An error whose URL differs from the page URL is cancelled with no dialog,
                    // metric or icon change; only main-page errors go further.
                    if (handleSslErrorOnResourceURL(view, sslErrorHandler, error)) {
                        return;
                    }
                    if (mInAppBrowserRequestParameters != null) {
                        // Recorded only for main-page SSL errors, because subresource errors
                        // returned above.
                        mEmbeddedBrowserMetricRecorder.recordPageLoadErrorMetric(mInAppBrowserRequestParameters, "PageErrorCS3");
                    }
                    setSecureConnectionIcon(SecureConnectionIconType.BROKEN_SSL_CONNECTION);
                    // Cancelling the dialog or pressing its button both cancel the handler, and no
                    // path here calls proceed, so the load stops at the error.
                    final Dialog sslErrorDialog = new Dialog(EmbeddedBrowserContainer.this.mActivity);
                    sslErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // These two settings send back presses and outside taps to the cancel listener
                    // below.
                    sslErrorDialog.setCancelable(true);
                    sslErrorDialog.setCanceledOnTouchOutside(true);
                    sslErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            sslErrorHandler.cancel();
                        }
                    });
                    sslErrorDialog.setContentView(R.layout.ssl_error_dialog);

                    final Button errorDialogButton = (Button) sslErrorDialog.findViewById(R.id.error_dialog_button);
                    errorDialogButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            sslErrorHandler.cancel();
                            sslErrorDialog.dismiss();
                        }
                    });

                    sslErrorDialog.show();
                }

                private boolean isSSLErrorOnMainPageURL(final WebView view, final SslError error) {
                    // A missing URL on either side counts as a mismatch, so the error is treated
                    // as a subresource error and cancelled silently.
                    if (view == null || error == null || view.getUrl() == null || error.getUrl() == null) {
                        return false;
                    } else {
                        // This is an exact string comparison; for example, URLs that differ only
                        // by a trailing slash are treated as a subresource error.
                        return view.getUrl().equals(error.getUrl());
                    }
                }
                private boolean handleSslErrorOnResourceURL(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
                    if (!isSSLErrorOnMainPageURL(view, error)) {
                        sslErrorHandler.cancel();
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (mInAppBrowserRequestParameters != null) {
                        // Records the load-success timer under the same first-load and not-blank
                        // conditions as the render-start timer.
                        if (mIsFirstPageLoad && !"about:blank".equals(url)) {
                            mEmbeddedBrowserMetricRecorder.recordTimerMetric(InAppBrowserMetric.PageLoadSuccess, mInAppBrowserRequestParameters);
                        }
                    }
                    super.onPageFinished(view, url);

                    if (isDestroyed(view)) {
                        return;
                    }

                    // Hidden only while the view still exists; unlike onPageStarted, this does not
                    // check whether the activity is finishing.
                    mProgressBar.setVisibility(GONE);
                }
            });

        if (Build.VERSION.SDK_INT > 16) {
            mWebView.enableCoreBridge();
        }
    }


    private void overrideGetUserMedia() {
        // Replace getUserMedia with a no-op on the loaded page
        String url = "javascript: " +
                "try {" +
                "navigator.mediaDevices.__proto__.getUserMedia = function() {}" +
                "} catch (e) {" +
                "}";
        // Setting the function on the prototype covers every MediaDevices object on the page, and
        // the try/catch keeps pages without mediaDevices from throwing.
        mWebView.loadUrl(url);
    }

    private void showCurrentUrl(Uri uri) {
        TextView urlTextView = (TextView) findViewById(R.id.url_textview);
        if (urlTextView != null) {
            urlTextView.setText(uri.getHost());
            // A host that wraps is cut to the first line minus three characters, plus an ellipsis;
            // for example, if the first line ends at index 30, characters 0 to 26 are kept and
            // then one ellipsis character is added.
            if (urlTextView.getLineCount() > 1) {
                int lastPosition = urlTextView.getLayout().getLineEnd(0);
                // Keep the host to the first line and end it with an ellipsis
                urlTextView.setText(urlTextView.getText().subSequence(0, lastPosition - 3) + "\u2026");
            }
        }
    }

    private void setSecureConnectionIcon(SecureConnectionIconType iconType) {
        ImageView secureConnectionButton = (ImageView) findViewById(R.id.secure_connection_icon);
        if (secureConnectionButton != null) {
            // INSECURE_CONNECTION leaves the drawable null, which clears the icon.
            Drawable drawable = null;

            if (iconType == SecureConnectionIconType.SECURE_CONNECTION) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.mash_ebrowser_secure_connection);
            } else if (iconType == SecureConnectionIconType.BROKEN_SSL_CONNECTION) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.mash_ebrowser_broken_ssl_connection);
            }

            secureConnectionButton.setImageDrawable(drawable);
        }
    }

    private enum SecureConnectionIconType {
        SECURE_CONNECTION,
        INSECURE_CONNECTION,
        BROKEN_SSL_CONNECTION
    }

    /**
     * Go back to the previous web page
     *
     * @return true if there was a page to go back to
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            // When the web view has history, it consumes the back action; false leaves the back
            // action to the caller.
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    private void initializeButtons() {

        findViewById(R.id.done_button).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The done button reports result code 10002 to the caller and closes the activity.
                mActivity.setResult(10002);
                mActivity.finish();
            }
        });
    }

    public void initializeUrlTexViewCustomFontFamily() {
        Typeface amazonEmberTF = null;
        // Treatment T1 picks the v2 font asset and any other value picks the earlier one; any
        // exception in the lookup or in loading the asset leaves the default typeface in place.
        try {
            String font = WeblabClientFactory.getWeblabClient().getTreatmentAssignment("MSHOP_ANDROID_NEW_FONT_194024");
            if ("T1".equals(font)) {
                amazonEmberTF = Typeface.createFromAsset(mActivity.getAssets(), "fonts/amazonember_rg_v2.ttf");
            } else {
                amazonEmberTF = Typeface.createFromAsset(mActivity.getAssets(), "fonts/amazonember_rg.ttf");
            }

        } catch (Exception ex) {
        }

        if(amazonEmberTF != null) {
            TextView textView = (TextView) findViewById(R.id.url_textview);
            textView.setTypeface(amazonEmberTF);
        }
    }

    /**
     * Removing the views first detaches the web view from the layout; then, if present, its
     * Cordova web view is told to destroy. It tolerates a null web view.
     */
    public void destroy() {
        removeAllViews();
        if (mWebView != null && mWebView.getCordovaWebView() != null) {
            mWebView.getCordovaWebView().handleDestroy();
        }
    }

    /**
     * The constructor calls this twice and relies on both calls giving the same answer, so that
     * exactly one branch inflates the layout.
     */
    private boolean shouldLayoutInflateBeforePageLoad() {
        return WebLabUtil.isWeblabEqualToTreatment("MASH_EMBEDDED_BROWSER_CONTAINER_358785",
                "T1");
    }
}
