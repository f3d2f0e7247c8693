package com.amazon.mShop.web;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.api.AbsMASHJavaScriptClient;
import com.amazon.mobile.mash.api.CommandAdapter;
import com.amazon.mobile.mash.api.command.GoBackCommand;
import com.amazon.mobile.mash.api.command.NavigationCommand;
import com.amazon.mobile.mash.mshop.MASHNavDelegate;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mobile.mash.transition.TransitionType;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.net.URI;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * The "webclient" object of a page in a web fragment: its commands run in the activity, navigations
 * go through the app's navigation rules, and results reach the page's callbacks as Cordova results.
 */
public class MShopWebViewJavaScriptClient extends AbsMASHJavaScriptClient<MShopWebView> {
    private static final String TAG = MShopWebViewJavaScriptClient.class.getSimpleName();

    private final AmazonActivity mActivity;
    private final MASHWebFragment mFragment;
    private final MASHNavDelegate mNavManager;
    private final String mLocationUrl;

    /**
     * A client for the page that the container's web view shows.
     */
    public MShopWebViewJavaScriptClient(AmazonActivity activity, MASHWebFragment fragment,
            MShopWebViewContainer container, MASHNavDelegate navManager) {
        this(activity, fragment, container, navManager, null);
    }

    /**
     * A client whose page's relative locations resolve against the given URL.
     */
    public MShopWebViewJavaScriptClient(AmazonActivity activity, MASHWebFragment fragment,
            MShopWebViewContainer container, MASHNavDelegate navManager, String locationUrl) {
        super(container.getWebView());
        mActivity = activity;
        mFragment = fragment;
        mNavManager = navManager;
        mLocationUrl = locationUrl;
    }

    @Override
    protected CommandAdapter getCommandAdapter(String internalCallbackId) {
        return new PageAdapter(internalCallbackId);
    }

    /**
     * Runs a command of the page and answers the page's callback, when it gave one.
     */
    private final class PageAdapter implements CommandAdapter, GoBackCommand.Host, NavigationCommand.Host {
        private final String mCallbackId;

        PageAdapter(String callbackId) {
            mCallbackId = callbackId;
        }

        @Override
        public Context getContext() {
            return mActivity;
        }

        @Override
        public void setSuccess() {
            send(new PluginResult(PluginResult.Status.OK));
        }

        @Override
        public void setSuccess(int result) {
            send(new PluginResult(PluginResult.Status.OK, result));
        }

        @Override
        public void setSuccess(boolean result, boolean keepCallback) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(keepCallback);
            send(pluginResult);
        }

        @Override
        public void setFailure(String reason) {
            send(new PluginResult(PluginResult.Status.ERROR, reason));
        }

        private void send(PluginResult result) {
            if (mCallbackId != null) {
                getWebView().loadUrl("javascript:cordova.callbackFromNative(" + JSONObject.quote(mCallbackId) + ","
                        + (result.getStatus() == PluginResult.Status.OK.ordinal()) + "," + result.getStatus() + ",["
                        + result.getEncodedMessage() + "]," + result.getKeepCallback() + ");");
            }
        }

        /**
         * Back in the page's own history first, then in the app's navigation; at the first page
         * the fragment decides.
         */
        @Override
        public void goBack() {
            if (getWebView().canGoBack()) {
                getWebView().goBack();
                return;
            }
            MASHNavigationDelegate navigation = mFragment.getNavigationDelegate();
            try {
                if (navigation != null && navigation.canGoBack()) {
                    navigation.goBack();
                    return;
                }
            } catch (NavigationFailedException e) {
                Log.e(TAG, "Failed to go back", e);
            }
            mFragment.onUnhandledGoback();
        }

        /**
         * The app's navigation rules take the location first; the page loads it when none does.
         * The transition comes from the rule that opens the location.
         */
        @Override
        public void navigate(String url, TransitionType transitionEffect) {
            String base = mLocationUrl != null ? mLocationUrl : getWebView().getUrl();
            Uri uri = Uri.parse(url);
            if (base != null && uri.getScheme() == null) {
                try {
                    uri = Uri.parse(URI.create(base).resolve(url).toString());
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Cannot resolve " + url + " against " + base, e);
                }
            }
            NavigationRequest request = new NavigationRequest(uri, NavigationType.USER_NAV, System.currentTimeMillis(),
                    getWebView());
            if (!mNavManager.handle(request)) {
                getWebView().loadUrl(uri.toString());
            }
        }
    }
}
