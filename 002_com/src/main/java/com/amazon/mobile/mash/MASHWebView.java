package com.amazon.mobile.mash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mobile.mash.jungo.MessageDispatcher;
import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The web framework's web view: a Cordova web view whose pages reach the app's plug-ins through
 * the core bridge. It rewrites the URLs it loads through its client's rewriter, reports a page that
 * does not start loading in time, and keeps the state its clients and metrics read.
 */
public class MASHWebView extends SystemWebView {
    /**
     * How long a load may take to start before it counts as timed out.
     */
    static final long PAGE_START_TIMEOUT_MILLIS = 30000;
    /**
     * The name under which pages find the core bridge.
     */
    static final String CORE_BRIDGE_NAME = "_cordovaNative";
    private static final String TAG = MASHWebView.class.getSimpleName();

    private final String mOriginalUserAgent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mTimingUrl;
    private final Runnable mPageStartTimeout = new Runnable() {
        @Override
        public void run() {
            MASHWebViewClient client = getWebViewClient();
            if (client != null) {
                client.logPageTimeout(mTimingUrl);
            }
        }
    };
    private CordovaInterface mCordova;
    private boolean mDestroyed;
    private boolean mReceivedError;
    private boolean mWebViewJumpStarted;
    private boolean mCoreBridgeEnabled;
    private boolean mTimeoutEnabled = true;
    private MessageDispatcher mMessageDispatcher;
    private long mRealClickTime;
    private long mUserActionTime;
    private final Metadata mMetadata;

    public MASHWebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MASHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginalUserAgent = getSettings().getUserAgentString();
        mMetadata = new Metadata(UserActionTimeProvider.getLaunchType());
    }

    /**
     * A view connected to Cordova at once, with the app's plug-ins.
     */
    public MASHWebView(Context context, CordovaInterface cordova) {
        this(context);
        init(cordova);
    }

    /**
     * What is known of how the view came to be.
     */
    public Metadata getMetadata() {
        return mMetadata;
    }

    /**
     * How a web view came to be: the app's launch type when it was made.
     */
    public static final class Metadata {
        private final String mLaunchType;

        Metadata(String launchType) {
            mLaunchType = launchType;
        }

        public String getLaunchType() {
            return mLaunchType;
        }
    }

    /**
     * Connects the view to Cordova with the app's plug-ins, run by the MASH service's plug-in manager.
     */
    public void init(CordovaInterface cordova) {
        init(cordova, ShopKitProvider.getService(MShopMASHService.class));
    }

    /**
     * Connects the view to Cordova with the plug-ins of the app's list (res/xml/config.xml), run by
     * the plug-in manager that the service gives.
     */
    public void init(CordovaInterface cordova, MShopMASHService mashService) {
        final ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getContext());
        init(cordova, parser.getPluginEntries(), mashService);
    }

    /**
     * Connects the view to Cordova: its loads go through a {@link MASHWebViewEngine}, and the
     * plug-ins serve its pages through the service's plug-in manager.
     */
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, MShopMASHService mashService) {
        mCordova = cordova;
        CordovaPreferences preferences = new CordovaPreferences();
        MASHCordovaWebView cordovaWebView = new MASHCordovaWebView(new MASHWebViewEngine(this, preferences));
        cordovaWebView.init(cordova, new ArrayList<PluginEntry>(), preferences);
        cordovaWebView.mPluginManager = mashService.getMashPluginManager(this, cordova, cordovaWebView, pluginEntries);
        cordovaWebView.mPluginManager.init();
    }

    /**
     * A Cordova view whose plug-ins are those of the manager that the MASH service gave.
     */
    private static final class MASHCordovaWebView extends CordovaWebViewImpl {
        private PluginManager mPluginManager;

        MASHCordovaWebView(MASHWebViewEngine engine) {
            super(engine);
        }

        @Override
        public PluginManager getPluginManager() {
            return mPluginManager;
        }
    }

    /**
     * Lets the view's pages call the plug-ins, through the object named {@value #CORE_BRIDGE_NAME}.
     * Does nothing before {@link #init(CordovaInterface)} or a second time.
     */
    public void enableCoreBridge() {
        final CordovaWebView cordovaWebView = getCordovaWebView();
        if (mCoreBridgeEnabled || cordovaWebView == null) {
            return;
        }
        mCoreBridgeEnabled = true;
        addJavascriptInterface(new CoreBridge(this, cordovaWebView.getPluginManager()), CORE_BRIDGE_NAME);
    }

    /**
     * Whether the view's pages may call the plug-in's action; every action is open here.
     */
    /**
     * Lets the view's pages send messages to the dispatcher's contracts, through the same object;
     * a view without Cordova gets the messages alone.
     */
    public void enableCoreBridge(MessageDispatcher dispatcher) {
        mMessageDispatcher = dispatcher;
        if (!mCoreBridgeEnabled) {
            final CordovaWebView cordovaWebView = getCordovaWebView();
            mCoreBridgeEnabled = true;
            addJavascriptInterface(new CoreBridge(this, cordovaWebView != null ? cordovaWebView.getPluginManager() : null),
                    CORE_BRIDGE_NAME);
        }
    }

    /**
     * Delivers the message to the page as a window "message" event whose data is the message's
     * JSON.
     */
    public void sendMessage(MessageEvent event) {
        final String script;
        try {
            script = "window.dispatchEvent(new MessageEvent('message', {data: " + JSONObject.quote(event.toJson()) + "}));";
        } catch (JSONException e) {
            throw new IllegalArgumentException("Message " + event.getType() + " cannot be written", e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    public boolean isPluginActionEnabled(String service, String action) {
        return true;
    }

    /**
     * The activity the view serves: Cordova's, else the one it was made in.
     */
    public Activity getActivity() {
        if (mCordova != null && mCordova.getActivity() != null) {
            return mCordova.getActivity();
        }
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    /**
     * The view's client, when it is the web framework's; else null.
     */
    @Override
    public MASHWebViewClient getWebViewClient() {
        WebViewClient client = super.getWebViewClient();
        return client instanceof MASHWebViewClient ? (MASHWebViewClient) client : null;
    }

    /**
     * Loads the URL as the client's rewriter rewrites it, timing the start of the load.
     */
    @Override
    public void loadUrl(String url) {
        if (mDestroyed) {
            return;
        }
        MASHWebViewClient client = getWebViewClient();
        if (client != null && client.getRewriterDelegate() != null) {
            url = client.getRewriterDelegate().rewriteRequestURLForWebViewLoading(client, url);
        }
        if (mTimeoutEnabled && url != null && !url.startsWith("javascript:")) {
            clearTimeout();
            mTimingUrl = url;
            mHandler.postDelayed(mPageStartTimeout, PAGE_START_TIMEOUT_MILLIS);
        }
        letSuperLoadUrl(url);
    }

    /**
     * Loads the URL; with clearNavigationStack, the pages before it leave the history.
     */
    public void loadUrl(String url, boolean clearNavigationStack) {
        loadUrl(url);
        if (clearNavigationStack) {
            clearHistory();
        }
    }

    /**
     * Loads the URL as it is, for the Cordova engine.
     */
    void letSuperLoadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Sets whether a load that does not start in time is reported (it is by default).
     */
    public void enableTimeout(boolean enabled) {
        mTimeoutEnabled = enabled;
    }

    /**
     * Stops waiting for the current load to start.
     */
    public void clearTimeout() {
        mHandler.removeCallbacks(mPageStartTimeout);
    }

    /**
     * Ends the plug-ins' work and destroys the view.
     */
    public void shutdown() {
        final CordovaWebView cordovaWebView = getCordovaWebView();
        if (cordovaWebView != null && cordovaWebView.getPluginManager() != null) {
            cordovaWebView.getPluginManager().onDestroy();
        }
        destroy();
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        clearTimeout();
        super.destroy();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void setReceivedError(boolean receivedError) {
        mReceivedError = receivedError;
    }

    public boolean isReceivedError() {
        return mReceivedError;
    }

    public void setWebViewJumpStarted(boolean webViewJumpStarted) {
        mWebViewJumpStarted = webViewJumpStarted;
    }

    public boolean isWebViewJumpStarted() {
        return mWebViewJumpStarted;
    }

    /**
     * The user agent the view had before the app set its own.
     */
    public String getOriginalUserAgent() {
        return mOriginalUserAgent;
    }

    /**
     * When the user asked for the page shown, for its latency.
     */
    public void setRealClickTime(long realClickTime) {
        mRealClickTime = realClickTime;
    }

    public long getRealClickTime() {
        return mRealClickTime;
    }

    public void setUserActionTime(long userActionTime) {
        mUserActionTime = userActionTime;
    }

    /**
     * What pages call: each call runs a plug-in's action that the view enables, whose result comes
     * back through the callback id.
     */
    private static final class CoreBridge {
        private final MASHWebView mWebView;
        private final PluginManager mPluginManager;

        CoreBridge(MASHWebView webView, PluginManager pluginManager) {
            mWebView = webView;
            mPluginManager = pluginManager;
        }

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            if (mPluginManager != null && mWebView.isPluginActionEnabled(service, action)) {
                mPluginManager.exec(service, action, callbackId, arguments);
            }
        }

        /**
         * A message of the page, for the dispatcher's contracts; replies go back to the page.
         */
        @JavascriptInterface
        public void postMessage(String json) {
            final MessageDispatcher dispatcher = mWebView.mMessageDispatcher;
            if (dispatcher == null) {
                return;
            }
            try {
                final MessageEvent event = MessageEvent.fromJson(json);
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.dispatch(new MessageSender() {
                            @Override
                            public void send(MessageEvent reply) {
                                mWebView.sendMessage(reply);
                            }
                        }, event);
                    }
                });
            } catch (JSONException e) {
                Log.w(TAG, "Unreadable message from the page", e);
            }
        }
    }

    /**
     * The time, in milliseconds since 1970, at which the first content was painted over this
     * view (a placeholder shown while the page loads); 0 until then.
     */
    private long mFirstContentfulPaintTime;

    public void setFirstContentfulPaintTime(final long firstContentfulPaintTime) {
        mFirstContentfulPaintTime = firstContentfulPaintTime;
    }
}
