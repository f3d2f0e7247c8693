package com.amazon.mShop.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;

/**
 * Outer container of webViews Used to host different versions of web pages
 */
public class AmazonWebActivity extends AmazonActivity implements AmazonWebViewTransitionManager, CordovaInterface, MASHInterface {

    public static final String TAG = "AmazonWebActivity";

    public static final String WEBVIEW_URL = UUID.randomUUID().toString();

    public static final String WEB_CONTENT_VIEW_DEFAULT_TITLE = "webContentViewDefaultTitle";

    public static final String POST_PARAMS = "postParams";

    public static final String METHOD = "method";

    protected AmazonWebViewContainer mWebViewContainer;

    // BackButton animation source bottom view
    protected ImageView mPicture;
    // Forward transition should be in progress
    private boolean mForwardTransitionPending;
    // Back transition should be in progress
    private boolean mBackTransitionPending;
    // Thread pool used for cordova plugins
    private ExecutorService mThreadPool;
    // Callback to receive activity results. Used by cordova plugins
    private CordovaPlugin mActivityResultCallback;


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // In cordova if you receive a new intent, the intent on the activity is the intent passed to onCreate.
        // The new intent is not passed to .getIntent() by default. You must call setIntent to do so.
        setIntent(intent);

        Config.init(this);

        final String url = intent.getStringExtra(WEBVIEW_URL);

        if (!Util.isEmpty(url)) {
            getWebView().loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cordovaOnCreate();

        super.onCreate(savedInstanceState);

        processSavedInstanceAndInitWebview(savedInstanceState);
    }

    /**
     * processSavedInstanceAndInitWebview method handles application kills and resorts during webview's execution.
     * We dont have any state saved if savedInstanceState != null. So we just finish the current activity.
     * 
     * @param savedInstanceState
     */
    protected void processSavedInstanceAndInitWebview(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            finish();
        } else {
            initWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((AmazonWebView)getWebView()).handlePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AmazonWebView)getWebView()).handleResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebView webview = getWebView();
        removeAllViews();

        if (webview != null) {
            webview.destroy();
        }
    }

    protected void initWebView() {

        mWebViewContainer = createWebViewContainer();

        mWebViewContainer.setTitle(getIntent().getStringExtra(WEB_CONTENT_VIEW_DEFAULT_TITLE));

        loadUrl();

        initLayout();
    }

    protected void loadUrl() {
        getWebView().loadUrl(getUrl());
    }

    protected void initLayout() {
        setRootView(mWebViewContainer);
    }

    public WebView getWebView() {
        return mWebViewContainer != null ? mWebViewContainer.getWebView() : null;
    }

    /**
     * @return WebViewContainer with no contents
     */
    protected AmazonWebViewContainer createWebViewContainer() {
        return new AmazonWebViewContainer(this);
    }

    /**
     * @return WebViewClient custom webViewClient may be returned from derived class to override default behavior
     */
    protected AmazonWebViewClient createWebViewClient() {
        return new AmazonWebViewClient(this);
    }

    /**
     * @return AmazonWebViewContainer hosting the AmazonWebView This view should contain only one web view
     */
    public AmazonWebViewContainer getWebViewContainer() {
        return mWebViewContainer;
    }

    public String getUrl() {
        return getIntent().getStringExtra(WEBVIEW_URL);
    }

    /**
     * @return byte[] representing the post parameters as provided through getIntent().putExtra(POST_PARAMS, postParams);
     */
    public byte[] getPostParameters() {
        return getIntent().getByteArrayExtra(POST_PARAMS);
    }

    /**
     * Determines if the HTTP request method is "POST", otherwise assume it is "GET"
     * 
     * @return boolean True if HTTP method is "POST"
     */
    public boolean isMethodPOST() {
        final String httpMethod = getIntent().getStringExtra(METHOD);
        return "POST".equalsIgnoreCase(httpMethod);
    }

    protected String getCurrentUrl() {
        return getWebView().getUrl();
    }

    public void refresh() {
        WebView webView = getWebView();
        webView.stopLoading();
        webView.reload();
    }

    /**
     * Creates a static Snapshot of WebView and Pushes it into the RootView stack
     * This view is used as the source view for doing animation.
     */
    protected void captureTopView() {
        if (mPicture == null && getWebView().getUrl() != null) {
            Bitmap bitmap = getCaptureTopView();
            mPicture = new ImageView(this);
            mPicture.setImageBitmap(bitmap);
            pushView(mPicture, false);
            if (DEBUG) {
                Log.i(TAG, "captureTopView");
            }
        }
    }

    /**
     * @return A static Snapshot of the AmazonWebContainer that is being captured in the ContainerView and returned to
     *         be used for back transition
     */
    protected Bitmap getCaptureTopView() {
        Bitmap bitmap = null;
        if (mWebViewContainer != null) {

            mWebViewContainer.setDrawingCacheEnabled(true);
            Bitmap webViewDrawingCache = mWebViewContainer.getDrawingCache();
            if (webViewDrawingCache != null) {
                try {
                    // Copy the cache so no reference to the drawing cache bitmap lingers
                    bitmap = Bitmap.createBitmap(webViewDrawingCache);
                } catch (OutOfMemoryError oome) {
                    mPicture = null;
                    if (DEBUG) {
                        Log.e(TAG, "OOM happend in captureTopView", oome);
                    }
                }
            }
            mWebViewContainer.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Push the WebViewContainer into the RootView's stack.
     * This triggers the transition animatiom.
     * Dismiss the source view used in transition animation.
     */
    protected void goForwardTransition() {
        if (mPicture != null) {
            removeView(mWebViewContainer, false);
            pushView(mWebViewContainer);
            removeView(mPicture, false);
            mPicture = null;
            if (DEBUG) {
                Log.i(TAG, "goForwardTransition");
            }
        }
    }

    /**
     * goBackTransition Pop the top view from the RootView stack,
     * thus triggering a reverse animation and then
     * dismisses the captured view used as the source view for transition animation.
     * 
     */
    private void goBackTransition() {
        if (mPicture != null) {
            popView();
            mPicture = null;
        }
    }

    @Override
    public void beginForwardTransition(final String requestUrl) {
        // BackButton animation is disabled for app-action urls
        if (requestUrl != null) {
            Uri uri = Uri.parse(requestUrl);
            // null check on "uri" is done because for few webkit urls given by 3rd party library,
            // we get "null" as the Uri returning from parse() method which eventually causes NPE.
            if (uri != null && uri.isHierarchical()) {
                String appActionUri = uri.getQueryParameter("app-action");
                if (!Util.isEmpty(appActionUri)) {
                    return;
                }
            }
        }
        // No forward animation while the progress dialog is showing
        if (!mWebViewContainer.isShowingAmazonProgressDialog()) {
            mForwardTransitionPending = true;
            captureTopView();
            if (!Util.isEmpty(requestUrl)) {
                if (!WebUtils.isFragmentUrl(requestUrl)) {
                    getWebView().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void beginBackwardTransition(final String currentUrl) {

        // BackButton animation is enabled for all the urls.
        mBackTransitionPending = true;
        captureTopView();
        if (!WebUtils.isFragmentUrl(currentUrl)) {
            getWebView().clearView();
        }
    }

    @Override
    public boolean isForwardTransitionPending() {
        return mForwardTransitionPending;
    }

    @Override
    public boolean isBackTransitionPending() {
        return mBackTransitionPending;
    }

    @Override
    public void doTransitionAnimation() {
        if (mForwardTransitionPending && !isPushAnimationInProgress()) {
            goForwardTransition();
            mForwardTransitionPending = false;
        }
        if (mBackTransitionPending) {
            goBackTransition();
            mBackTransitionPending = false;
        }
    }

    // Cordova specific code.
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        mActivityResultCallback = command;
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        /*
         * Run onActivityResult on any cordova plugin which started this activity. Cordova uses the requestCodes to determine who will handle the onActivityResult. This
         * makes infinite startActivityForResult callbacks impossible. Additionally, only one startActivityForResult call should be running at a time to ensure that the right
         * onActivityResult is called.
         */
        if (mActivityResultCallback != null) {
            mActivityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        mActivityResultCallback = plugin;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = Executors.newCachedThreadPool();
        }
        return mThreadPool;
    }

    private void cordovaOnCreate() {
        if (DEBUG) {
            LOG.setLogLevel(LOG.VERBOSE);
        }
        Config.init(this);
    }

    @Override
    public boolean isInEmbeddedBrowserMode() {
        return false;
    }

    @Override
    public boolean isMASHAPIAccessible(String mashAPIName) {
        return true;
    }

}
