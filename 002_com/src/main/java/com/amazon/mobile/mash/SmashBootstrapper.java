/*
 * Injects a bootstrap script, read from an app asset, into a WebView through a JavaScript bridge
 * named "smash". The public `register` takes the asset name from manifest metadata. When the page
 * calls `smash.initialize()`, a `javascript:` URL is posted to the main thread; it calls
 * `doInitialize` if `cordova` is undefined and otherwise logs duplicate use. `doInitialize` loads
 * a URL that evals `smash.asset(name)`, and the bridge returns text only for the registered name.
 * Asset text is cached in a static map keyed by name, shared across instances.
 */
package com.amazon.mobile.mash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.mobile.kyc.entity.KycActor;
import com.amazon.mobile.kyc.entity.KycActorType;
import com.amazon.mobile.kyc.entity.KycLoggerEnum;
import com.amazon.mobile.kyc.entity.KycRecord;
import com.amazon.mobile.kyc.logger.KycLoggerFactory;
import com.amazon.mobile.mash.util.ApplicationHelper;
import com.amazon.platform.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class SmashBootstrapper {
    private static final String TAG = "SmashBootstrapper";

    /**
     * Shared by every bootstrapper and never evicted, so each asset is read at most once while the
     * cache holds it.
     */
    private static final Map<String, String> ASSET_CACHE = new HashMap<String, String>();

    private final Context mContext;
    private final UIWorker mHandler;
    private final String mAssetName;

    /**
     * @param webView   A fully configured WebView.
     * @param assetName The name of the smash-bootstrap asset to use when initializing smash.
     */
    private SmashBootstrapper(WebView webView, String assetName) {
        // A null WebView fails here, before the bridge is added.
        Objects.requireNonNull(webView, "webView");
        mContext = webView.getContext();
        mHandler = new UIWorker(webView);
        mAssetName = assetName;

        // The bridge name "smash" must match the `smash.` calls inside the `javascript:` URLs
        // built below.
        webView.addJavascriptInterface(new SMASHBridge(), "smash");
        Log.d(TAG, "Bootstrapping registered with asset " + assetName);
    }

    /**
     * Skips the manifest lookup and takes the asset name as given.
     */
    static SmashBootstrapper register(WebView webView, String assetName){
        return new SmashBootstrapper(webView, assetName);
    }

    /**
     * Register SmashBootstrapper to the given WebView, if smash was enabled through manifest, otherwise return null.
     * @param webView A fully configured WebView.
     */
    public static SmashBootstrapper register(WebView webView){
        // Without the metadata entry, nothing is registered and null is returned.
        final String assetName = ApplicationHelper.getMetaData(webView.getContext(), "com.amazon.mobile.smash.local-loading-asset");
        return assetName != null ? register(webView, assetName) : null;
    }

    /**
     * Loading goes through the main-looper handler because WebView methods must run on the main
     * thread and bridge calls arrive on another one.
     */
    void postLoadUrl(final String url) {
        Objects.requireNonNull(url, "url");
        mHandler.sendMessage(mHandler.obtainMessage(UIWorker.LOAD_URL, url));
    }

    String getAssetName(){
        return mAssetName;
    }

    /**
     * A cache hit returns at once. On a miss, the asset is decoded as UTF-8 one char at a time and
     * stored. The reader is closed in `finally`, and an `IOException` propagates without anything
     * being cached. The logged time is thread time, not wall-clock time.
     */
    static String loadAsset(Context context, String assetName) throws IOException {
        String data = ASSET_CACHE.get(assetName);
        if (data == null) {
            final long start = SystemClock.currentThreadTimeMillis();
            final StringBuilder builder = new StringBuilder();
            final InputStream stream = context.getAssets().open(assetName);
            final Reader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
            try {
                int chr;
                while ((chr = reader.read()) != -1) {
                    builder.append((char) chr);
                }
            } finally {
                reader.close();
            }

            data = builder.toString();
            final long end = SystemClock.currentThreadTimeMillis();
            Log.d(TAG, "Loaded " + assetName + " in " + (end - start) + "ms");
            ASSET_CACHE.put(assetName, data);
        }
        return data;
    }

    String loadAsset() throws IOException {
        return loadAsset(mContext, getAssetName());
    }

    private static final class UIWorker extends Handler {
        private static final int LOAD_URL = 1;

        /**
         * Weak, so pending work does not keep the WebView alive; once it is collected, queued
         * loads are dropped.
         */
        private final WeakReference<WebView> mWebView;

        UIWorker(WebView webView) {
            super(Looper.getMainLooper());
            mWebView = new WeakReference<WebView>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_URL) {
                final WebView webView = mWebView.get();
                if (webView != null) {
                    webView.loadUrl((String) msg.obj);
                }
            } else {
                super.handleMessage(msg);
            }
        }

        /**
         * Posts a task that reads the URL on the main thread and blocks until it finishes. Any
         * failure, including interruption, is logged and gives null.
         */
        public String getUrl() {
            String url = null;
            try {
                final WebView  webView = mWebView.get();
                if (webView != null) {
                    FutureTask<String> future = new FutureTask<>(new Callable<String>() {
                        public String call() {
                            return webView.getUrl();
                        }
                    });

                    post(future);
                    url = future.get();
                }

            } catch (Exception e) {
                Log.e(TAG, "Failed to get Current url", e);
            }

            return url;
        }
    }

    final class SMASHBridge {

        String getBootstrapUrl() {
            // The page evals whatever `asset` returns for the registered name.
            return "javascript:eval(smash.asset('" + mAssetName + "'))";
        }

        @JavascriptInterface
        public String asset(String name) throws IOException {
            // Only the registered asset is served; any other name, or no registration, yields
            // null.
            if (mAssetName == null || !mAssetName.equals(name)) {
                Log.e(TAG, "Refusing to load unregistered asset " + name);
                return null;
            }
            return loadAsset(mContext, name);
        }

        @JavascriptInterface
        public void initialize() {
            // The check runs inside the page: without `cordova` it calls `doInitialize`, otherwise
            // it reports duplicate use.
            postLoadUrl("javascript:if(typeof cordova === 'undefined'){smash.doInitialize();}else{smash.logDuplicateSmashInitUsage();}");
        }

        @JavascriptInterface
        public void doInitialize() {
            Log.d(TAG, "Initializing local loading using " + mAssetName);
            postLoadUrl(getBootstrapUrl());
        }

        @JavascriptInterface
        public void logDuplicateSmashInitUsage() {
            try {
                // The record pairs the current page URL with the `smash.initialize` action; a
                // failure is logged and not thrown back to the page.
                final KycActor context = new KycActor(mHandler.getUrl(), KycActorType.MASH);
                final KycActor action = new KycActor("smash.initialize", KycActorType.MASH);
                final KycRecord record = new KycRecord(context, action);
                KycLoggerFactory.getLogger(KycLoggerEnum.FULL_LOGGER).log(record);
            } catch (Exception e) {
                Log.e(TAG, "Failed to log KYC usage", e);
            }
        }
    }
}
