package com.amazon.identity.auth.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.amazon.identity.auth.device.authorization.AuthorizationHelper;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.env.LWAEnvironment;
import com.amazon.identity.auth.device.thread.ThreadUtils;
import com.amazon.identity.auth.device.utils.LWAConstants;
import com.amazon.identity.auth.device.utils.MAPUtils;
import com.amazon.identity.auth.device.view.animation.PeekingAnimation;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.UUID;

public abstract class WebUIActivity extends Activity {
    private static final String DEFAULT_WEBVIEW_USER_AGENT_PREFIX = "AmazonWebView/LWAAndroidSSO/3.5.8/Android/";

    /**
     * Built from the fixed prefix followed by the OS release and the device model, separated by
     * "/"; onCreate sets it as the WebView's user agent.
     */
    public static final String DEFAULT_LWA_WEBVIEW_USER_AGENT = DEFAULT_WEBVIEW_USER_AGENT_PREFIX + Build.VERSION.RELEASE
            + "/" + Build.MODEL;

    private static final String LOG_TAG = WebUIActivity.class.getName();
    private static final String LOG_TAG_CLIENT = WebUIWebViewClient.class.getName();
    /**
     * Last state requested through showProgressBar; only a change from this value starts an
     * animation.
     */
    private boolean mShowProgressBar = false;
    /**
     * Last state requested through showWaitSpinner; only a change from this value shows or hides
     * the dialog.
     */
    private boolean mShowWaitSpinner = false;
    /**
     * Stays null when the request turns off SHOW_PROGRESS, and then showProgressBar returns at
     * once.
     */
    private ViewGroup mProgressBarContainer;
    /**
     * Stays null under the same condition as the progress container, and then showWaitSpinner
     * returns at once.
     */
    private Dialog mWaitDialog;
    private RelativeLayout mWebUIContainer;
    /**
     * Set true when a finished page reveals the container, and false in onCreate and onPause;
     * hideActivity does nothing while it is false.
     */
    private boolean mVisible;
    private WebUIWebViewClient mWebViewClient;
    /**
     * Copied from the request at the end of onCreate, so it stays null when no request was found
     * for the intent.
     */
    protected UUID mRequestId;
    protected WebUIRequest mWebUIRequest;

    /**
     * onCreate builds a new WebView only if this field is still null.
     */
    public WebView mWebView;

    /**
     * Called last in onCreate, after every view and dialog exists.
     */
    protected abstract void startRequest(WebUIRequest request);
    protected abstract void processRedirectUrl(String redirectUrl);
    /**
     * Called when back is pressed and the WebView has no history left to go back to.
     */
    protected abstract void onHardwareBackButtonExitWebUI();
    /**
     * Message for the ProgressDialog that onCreate builds when no LWAConfig is available.
     */
    protected abstract String getWaitDialogMessage();

    private class WebUIWebViewClient extends WebViewClient {
        private boolean returnToUrlSeen = false;

        @Override
        public void onPageFinished(final WebView view, final String url) {
            MAPLog.pii(LOG_TAG_CLIENT, "onPageFinished", "url=" + url);
            super.onPageFinished(view, url);
            /*
             * Show the webview only when there is no amzn:// redirect pending.
             */
            if (!returnToUrlSeen) {
                MAPLog.d(LOG_TAG_CLIENT, "ReturnToURL is not seen, show the webview");
                WebUIActivity.this.setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                mWebUIContainer.setVisibility(View.VISIBLE);
                WebUIActivity.this.mWebView.requestFocus();
                WebUIActivity.this.mVisible = true;
                // Once the page is on screen, both the loading strip and the wait dialog are no
                // longer needed.
                showProgressBar(false);
                showWaitSpinner(false);
            }
            // Reset on every finished page, whether or not it was shown.
            returnToUrlSeen = false;
        }

        /**
         * Page is loading so show the progress bar
         */
        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            MAPLog.pii(LOG_TAG_CLIENT, "onPageStarted", "url=" + url);
            super.onPageStarted(view, url, favicon);
            // The progress strip is raised at every page start; it comes down only when a page is
            // revealed or a load fails.
            showProgressBar(true);
            if(null != url && url.startsWith("amzn://"))
            {
                returnToUrlSeen = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            MAPLog.pii(LOG_TAG_CLIENT, "shouldOverrideUrlLoading", "url=" + url);
            if (null != url && url.startsWith("amzn://"))
            {
                MAPLog.i(LOG_TAG_CLIENT, "Processing redirectUrl");
                processRedirectUrl(url);
                returnToUrlSeen = true;
                return true;
            }
            else if(!MAPUtils.isMAPUrl(url))
            {
                // Returning false lets the WebView load the URL itself, and the progress strip is
                // left as it is.
                MAPLog.pii(LOG_TAG_CLIENT, "Loading Non LWA URL", "url=" + url);
                return false;
            }

            // For the remaining URLs the base class decides; the strip is shown only when the
            // WebView will load the page. For example, if super returns false, then
            // showProgressBar(true) is called.
            boolean retVal = super.shouldOverrideUrlLoading(view, url);
            showProgressBar(!retVal);
            MAPLog.d(LOG_TAG_CLIENT, "Returning " + retVal);
            return retVal;
        }

        /**
         * Catch a page load failure. Report an error to the listener and
         * dismiss the activity.
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                                    final String failingUrl) {
            MAPLog.e(LOG_TAG_CLIENT, "onReceivedError=" + errorCode + " desc=" + description);
            MAPLog.i(LOG_TAG, "Returning back failure");
            // Because getUIListener ends with handleFinish, any load error reported here also
            // closes the activity.
            getUIListener().onError(new AuthError("Failure connecting to Amazon endpoints",
                    AuthError.ERROR_TYPE.ERROR_IO));

            showProgressBar(false);
        }

        /**
         * Returned in the case of an SSL failure. Only catch this if in
         * production
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            MAPLog.i(LOG_TAG_CLIENT, "onReceivedSslError");
            if (false == LWAEnvironment.isProd()) {
                MAPLog.d(LOG_TAG_CLIENT, "Hitting devo");
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
                // Cancelling stops the load, and the error is reported through getUIListener,
                // which also finishes the activity.
                handler.cancel();
                MAPLog.e(LOG_TAG_CLIENT, "On Receviced SSL Error");
                getUIListener().onError(
                        new AuthError("SSL Error", AuthError.ERROR_TYPE.ERROR_WEBVIEW_SSL));

                showProgressBar(false);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        final Bundle params;

        // Window features must be requested before setContentView, which runs later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (mWebView == null) {
            mWebView = new WebView(this, null);
        }

        // Passing true also clears the disk cache, so each session starts without cached pages.
        mWebView.clearCache(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebViewClient = new WebUIWebViewClient();
        mWebView.setWebViewClient(mWebViewClient);

        // onProgressChanged below turns JavaScript back on if anything has turned it off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setSavePassword(false);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        mWebView.getSettings().setSupportMultipleWindows(true);

        //File based content is not allowed, all resources need to be fetched over web
        mWebView.getSettings().setAllowFileAccess(false);

        // setAllowFileAccessFromFileURLs exists only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setAllowContentAccess(false);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged (WebView view, int progress) {
                MAPLog.i(LOG_TAG_CLIENT, "onWebChromeClient - onProgressChanged");
                // Checked on every progress callback, so JavaScript stays enabled for the whole
                // session.
                if(!mWebView.getSettings().getJavaScriptEnabled()) {
                    mWebView.getSettings().setJavaScriptEnabled(true);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onJsAlert(final WebView view, final String url,
                                     final String message, final JsResult result) {
                MAPLog.i(LOG_TAG_CLIENT, "onWebChromeClient - onJsAlert");
                // Confirms the alert at once and returns true, so no dialog appears and the page
                // script continues as if the user pressed OK.
                result.confirm();
                return true;
            }
        });

        mWebView.setVisibility(View.VISIBLE);

        //Always override user agent
        mWebView.getSettings().setUserAgentString(DEFAULT_LWA_WEBVIEW_USER_AGENT);

        // The white container holds the WebView and the optional progress strip; it stays GONE
        // until onPageFinished reveals it.
        mWebUIContainer = new RelativeLayout(this);
        mWebUIContainer.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams uiContainerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mWebUIContainer.setLayoutParams(uiContainerParams);
        mWebUIContainer.addView(mWebView);
        setContentView(mWebUIContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebUIContainer.setVisibility(View.GONE);

        // Returns null when the controller no longer holds the request for the intent's ID, for
        // example after addRequest evicted it.
        mWebUIRequest = WebUIRequestController.getRequestForIntent(getIntent());

        if (null == mWebUIRequest) {
            MAPLog.i(LOG_TAG, "Redirecting to error page since SSO has been killed and needs to be restarted.");
            String oauthErrorUrl = AuthorizationHelper.getOAuth2ErrorUrl(getApplicationContext());
            // Loads the error page and returns early: mRequestId stays unset, startRequest is
            // never called, and getRequestListener will return null.
            mWebView.loadUrl(oauthErrorUrl);
            return;
        }

        params = mWebUIRequest.getParams();
        // SHOW_PROGRESS defaults to true when the key is missing from the request's params.
        if(params.getBoolean(LWAConstants.AUTHORIZE_BUNDLE_KEY.SHOW_PROGRESS.val,true))
        {
            ProgressBar mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // setScaleY exists from API 11; it triples the bar's drawn height inside its
                // container.
                mProgressBar.setScaleY(3f);
            }
            mProgressBar.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(this)
                    .color(Color.parseColor("#F89A21"))
                    .colors(new int[] {Color.parseColor("#FFF89A21"), Color.parseColor("#FFFFD659")})
                    .gradients(true)
                    .interpolator(new LinearInterpolator())
                    .mirrorMode(false)
                    .progressiveStart(false)
                    .reversed(false)
                    .sectionsCount(1)
                    .speed(2f)
                    .separatorLength(1)
                    .strokeWidth(4)
                    .build());

            mProgressBarContainer = new RelativeLayout(this);
            // A height of 6 dp converted to pixels, for example 12 px at a display density of 2.0;
            // the cast truncates any fraction.
            int progressBarHeight =  (int)(6 * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams progressBarContainerParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    progressBarHeight);
            mProgressBarContainer.setLayoutParams(progressBarContainerParams);
            // Starts hidden; showProgressBar slides it in and out with a PeekingAnimation.
            mProgressBarContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProgressBar.setLayoutParams(progressBarParams);
            mProgressBarContainer.addView(mProgressBar);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Added after the WebView, so in the RelativeLayout it is drawn on top of the page.
            mWebUIContainer.addView(mProgressBarContainer);

            LWAConfig config = LWAConfig.getLWAConfig();
            if (config == null) {
                // Without an LWAConfig, a non-cancelable ProgressDialog is built; its later
                // STYLE_SPINNER call replaces the earlier horizontal style. With a config, a plain
                // Dialog is built from the config's style and layout resource.
                mWaitDialog = new ProgressDialog(this);
                ((ProgressDialog) mWaitDialog).setIcon(0);
                ((ProgressDialog) mWaitDialog).setMessage(getWaitDialogMessage());
                ((ProgressDialog) mWaitDialog).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                ((ProgressDialog) mWaitDialog).setIndeterminate(true);
                mWaitDialog.setCancelable(false);
                ((ProgressDialog) mWaitDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            else
            {
                mWaitDialog = new Dialog(this, config.getDialogStyle());
                mWaitDialog.setCancelable(false);
                mWaitDialog.setContentView(config.getDialogResourceId());
            }
            // The dialog stays up until the first page is revealed in onPageFinished.
            showWaitSpinner(true);
        }
        else
        {
            // In this branch there is no progress strip or wait dialog, so both show methods
            // return early, and the window behind the still-hidden container is transparent.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mVisible = false;

        mRequestId = mWebUIRequest.getRequestId();

        // Called last so the subclass starts the flow only once the WebView, container and dialogs
        // exist.
        startRequest(mWebUIRequest);
    }

    /**
     * Posts teardown to the main thread; the runnable throws IllegalStateException if it finds
     * itself on any other thread.
     */
    protected void handleFinish() {
        MAPLog.d(LOG_TAG, "Finishing WebUIActivity");

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!ThreadUtils.isRunningOnMainThread())
                {
                    MAPLog.e(LOG_TAG, "Web UI NOT started on main thread");
                    throw new IllegalStateException("Web UI NOT started on main thread");
                }

                mWebUIContainer.clearAnimation();
                mWebUIContainer.removeAllViews();
                mWebView.stopLoading();
                mWebView.removeAllViews();
                // Swapping in a plain WebViewClient before destroy means this activity's client no
                // longer receives callbacks, such as onReceivedError, which would call
                // getUIListener and handleFinish again.
                mWebView.setWebViewClient(new WebViewClient());
                mWebView.destroy();
                if(null != mWaitDialog)
                {
                    // dismiss, unlike the hide used by showWaitSpinner, removes the dialog window
                    // for good.
                    mWaitDialog.dismiss();
                }

                // The container's parent is the window's content view; all of its children are
                // removed.
                final ViewGroup parent = (ViewGroup) mWebUIContainer.getParent();
                if (parent != null)
                {
                    parent.removeAllViews();
                }
                // finishAndRemoveTask exists from API 21 and also removes the task from the
                // recent-apps list; older versions fall back to finish. Both paths first drop the
                // request from the controller.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    WebUIRequestController.removeRequest(mWebUIRequest);
                    finishAndRemoveTask();
                }
                else
                {
                    WebUIRequestController.removeRequest(mWebUIRequest);
                    WebUIActivity.this.finish();
                }
            }
        });
    }

    /**
     * Returns early when there is no progress container, and acts only when bShow differs from the
     * last applied state.
     */
    protected void showProgressBar(final boolean bShow)
    {
        if (null == mProgressBarContainer) {
            return;
        }
        MAPLog.d(LOG_TAG, "showProgressBar=" + bShow);

        if(mShowProgressBar != bShow) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MAPLog.d(LOG_TAG, "showProgressBar=animating");
                    // The animation is built around the strip container but started on the whole
                    // web UI container; once it ends, clear() is called on it.
                    final PeekingAnimation peekingViewAnimation = new PeekingAnimation(mProgressBarContainer, bShow);
                    peekingViewAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            peekingViewAnimation.clear();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    WebUIActivity.this.mWebUIContainer.startAnimation(peekingViewAnimation);
                    // The flag is updated inside the posted runnable, once the animation has
                    // started.
                    mShowProgressBar = bShow;
                }
            });
        }
    }

    /**
     * The flag is set before posting, so later calls with the same value post nothing; hide keeps
     * the dialog so it can be shown again, while handleFinish dismisses it.
     */
    public void showWaitSpinner(final boolean bShow) {
        if (null == mWaitDialog) {
            return;
        }
        MAPLog.d(LOG_TAG, "showWaitSpinner=" + bShow);
        /**
         * Either way, ensure that the dialog is the correct state to present
         * the Login UI.
         */
        if(mShowWaitSpinner != bShow) {
            mShowWaitSpinner = bShow;
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(bShow)
                    {
                        mWaitDialog.show();
                    }
                    else
                    {
                        mWaitDialog.hide();
                    }
                }
            });
        }
    }

    protected void hideActivity() {
        // Does nothing unless a page has been shown and the activity has not been paused since.
        if (mVisible) {
            MAPLog.d(LOG_TAG, "hideActivity");
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    WebUIActivity.this.setVisible(false);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        MAPLog.i(LOG_TAG, "OnKeyDown");
        // Back first lowers the progress strip. It steps back in the WebView history when possible
        // and consumes the event; otherwise it tells the subclass and still passes the key to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MAPLog.i(LOG_TAG, "KeyEvent.KEYCODE_BACK");
            showProgressBar(false);
            if (null != mWebView && mWebView.canGoBack()) {
                MAPLog.i(LOG_TAG, "Going back in webview");
                mWebView.goBack();
                /**
                 * Do not perform the default action, webview went back and that
                 * is enough
                 */
                return true;
            } else {
                MAPLog.i(LOG_TAG, "onKeyDown Dismissing webview");
                onHardwareBackButtonExitWebUI();
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /*
     * Use onPause/onResume to keep track of the visibility of the current
     * activity internally.
     */
    @Override
    protected void onPause() {
        // Paused means not visible; onPageFinished sets this back to true on the next revealed
        // page.
        mVisible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resumeTimers applies to every WebView in the process; it is skipped when
        // willResumeTimersCauseCrash reports a risk.
        if (mWebView != null && !willResumeTimersCauseCrash()) {
            MAPLog.d(LOG_TAG, "Resuming timers for WebView");
            mWebView.resumeTimers();
        }

        // Makes the activity window visible again on every resume, undoing any hideActivity call.
        setVisible(true);
    }

    /**
     * On API 10 and above this always returns false. Below that, it returns false only if the
     * WebView cache database opens and is closed again; a null database or any Throwable leaves it
     * true.
     */
    private boolean willResumeTimersCauseCrash() {
        boolean willCauseCrash = true;
        if (Build.VERSION.SDK_INT >= 10) {
            willCauseCrash = false;
        }
        else {
            try {
                final Context context = getApplicationContext();
                String cacheFile = "webviewCache.db";
                SQLiteDatabase database = context.openOrCreateDatabase(cacheFile, Context.MODE_PRIVATE, null);
                if (database != null) {
                    // No error. Close it now.
                    database.close();
                    willCauseCrash = false;
                }
            } catch (Throwable t) {
                MAPLog.v(LOG_TAG, "WebView is probably corrupted: " + t.getMessage());
            }
        }
        return willCauseCrash;
    }


    /**
     * Null when onCreate found no request for the intent; callers such as getUIListener must check
     * for that.
     */
    protected AuthorizationListener getRequestListener() {
        if(null == mWebUIRequest) {
            MAPLog.e(LOG_TAG, "WebUIRequest is null, will not trigger any other listeners from service");
            return null;
        }
        return mWebUIRequest.getListener();
    }

    /**
     * Each call returns a new wrapper around the listener as it was at call time. Every outcome
     * forwards to that listener when it is non-null and then always calls handleFinish, so any
     * result closes the activity.
     */
    public AuthorizationListener getUIListener() {
        final AuthorizationListener listener = getRequestListener();
        return new AuthorizationListener() {
            @Override
            public void onSuccess(final Bundle response) {
                MAPLog.d(LOG_TAG, "Workflow successful");
                if (listener != null) {
                    listener.onSuccess(response);
                }
                handleFinish();
            }

            @Override
            public void onError(final AuthError ae) {
                MAPLog.e(LOG_TAG, "ERROR: Workflow failed");
                if (listener != null) {
                    listener.onError(ae);
                }
                handleFinish();
            }

            @Override
            public void onCancel(final Bundle cause) {
                MAPLog.d(LOG_TAG, "Workflow cancelled");
                if (listener != null) {
                    listener.onCancel(cause);
                }
                handleFinish();
            }
        };
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when the activity closes through
        // finish().
        overridePendingTransition(0,0);
    }
}
