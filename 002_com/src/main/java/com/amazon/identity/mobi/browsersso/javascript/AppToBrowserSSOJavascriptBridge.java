/*
 * Exposes three calls to page JavaScript in a WebView: listing accounts, fetching an auth code for
 * a directed id and challenge, and opening a URL in an external browser. getAccounts and
 * getAuthCode pass the inherited invoke a handler that receives JSON input and a Promise. The
 * dependency's asynchronous Callback later settles that Promise with a JSON string or an error.
 * openUrlInBrowser uses the other invoke overload, parses the raw argument itself and reports
 * failures through loadCallbackFunction. Every call records counters on the dependency, and some
 * counter names carry the path of the page currently loaded in the WebView.
 */
package com.amazon.identity.mobi.browsersso.javascript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.identity.mobi.browsersso.api.AppToBrowserSSODependency;
import com.amazon.identity.mobi.browsersso.data.AccountInfo;
import com.amazon.identity.mobi.browsersso.ui.ExternalBrowserManager;
import com.amazon.identity.mobi.common.javascript.JavaScriptBridgeCommon;
import com.amazon.identity.mobi.common.javascript.Promise;
import com.amazon.identity.mobi.common.utils.Callback;
import com.amazon.identity.mobi.common.utils.ThreadUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppToBrowserSSOJavascriptBridge extends JavaScriptBridgeCommon {

    //name space of AppToBrowserSSO JavaScript Bridge
    public static final String NAMESPACE_ATB_SSO_JS_BRIDGE = "APPToBrowserSSOJSBridge";

    /**
     * These are the Bundle keys the dependency must use in its success results: a parcelable
     * AccountInfo list for getAccounts and a string for getAuthCode.
     */
    public static final String KEY_ACCOUNTS_INFO_LIST = "key_accounts_info_list";
    public static final String KEY_AUTH_CODE = "key_auth_code";

    public static final String BROWSER_ID_SUFFIX = "#amazon.apptobrowsersso";

    /**
     * Supplies accounts, auth codes and metric counters, and is also passed to the superclass as
     * both of its dependency arguments.
     */
    final AppToBrowserSSODependency mAppToBrowserSSODependency;

    private final Activity mActivity;
    private final ExternalBrowserManager mExternalBrowserManager;

    public AppToBrowserSSOJavascriptBridge(
            final WebView webView,
            final Activity activity,
            AppToBrowserSSODependency appToBrowserSSODependency) {
        // The promise map is synchronized because JavascriptInterface methods are called on a
        // WebView background thread rather than the main thread.
        this(webView,
                activity,
                ExternalBrowserManager.getInstance(activity, BROWSER_ID_SUFFIX),
                appToBrowserSSODependency,
                Collections.synchronizedMap(new HashMap<>()));
    }

    final void emitMetricsWithWebViewUrlPath(String metricsPrefix) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = Uri.parse(mWebView.getUrl());
                mAppToBrowserSSODependency.incrementCounterAndRecord(metricsPrefix + uri.getPath());
            }
        });
    }

    /**
     * optString returns "" for a missing key, so an absent directedId or authChallenge reaches the
     * dependency as an empty string.
     */
    void doGetAuthCode(final JSONObject jsonInput, final Promise promise) {
        final String directedId = jsonInput.optString("directedId");
        final String authChallenge = jsonInput.optString("authChallenge");

        mAppToBrowserSSODependency.getAuthCode(directedId, authChallenge, new Callback() {
            @Override
            public void onError(Bundle bundle) {
                Log.e("AppToBrowserSSOJavascriptBridge", "Failed to get auth code");
                // The error code and message are forwarded unchanged to the promise, and either is
                // null when its key is absent.
                final String errorCode = bundle.getString("error");
                final String errorMessage = bundle.getString("errorMessage");
                mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_GetAuthCode_Error");
                emitMetricsWithWebViewUrlPath("MAP_Android_ATB_GetAuthCode_Error:UIPath:");
                promise.setResultWithError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                final String authCode = bundle.getString(KEY_AUTH_CODE);
                final JSONObject callbackResult = new JSONObject();
                // If building the result fails, the promise is rejected with a fixed General_Error
                // JSON, and the return skips the success counters.
                try {
                    callbackResult.put("authCode", authCode);
                } catch (JSONException e) {
                    Log.e("AppToBrowserSSOJavascriptBridge", "Cannot parse auth code", e);
                    promise.setResultWithError("{\"error\":\"General_Error\",\"errorMessage\":\"An internal MAP error exception occurred\"}", "cannot upload auth code");
                    return;
                }
                mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_GetAuthCode_Success");
                emitMetricsWithWebViewUrlPath("MAP_Android_ATB_GetAuthCode_Success:UIPath:");
                promise.setResult(callbackResult.toString());
            }
        });
    }

    @JavascriptInterface
    public void getAccounts(final String callbackInvocation) {
        mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_GetAccounts");
        emitMetricsWithWebViewUrlPath("MAP_Android_ATB_GetAccounts:UIPath:");
        this.invoke("getAccounts", callbackInvocation, (JSONObject jsonInput, Promise promise) ->
                mAppToBrowserSSODependency.getAccounts(new AppToBrowserSsoJavascriptBridgeCallback(promise)));
    }

    @JavascriptInterface
    public void getAuthCode(final String callbackInvocation) {
        mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_GetAuthCode");
        emitMetricsWithWebViewUrlPath("MAP_Android_ATB_GetAuthCode:UIPath:");
        this.invoke("getAuthCode", callbackInvocation, this::doGetAuthCode);
    }

    @JavascriptInterface
    public void openUrlInBrowser(final String callbackInvocation) {
        // This invoke overload takes a plain Runnable, so the raw argument string is parsed here
        // and errors go straight to the "mapJSCallback" callback.
        this.invoke("openUrlInBrowser", () -> {
            try {
                final JSONObject jsonObject = new JSONObject(callbackInvocation);

                final String browserName = jsonObject.optString("browserName");
                // optJSONArray gives null when the list is absent, and optBoolean gives false, so
                // by default the current screen stays open. A missing url parses as an empty Uri.
                final JSONArray browserSignatureFingerprintList = jsonObject.optJSONArray("browserSignatureFingerprintList");
                final Uri urlToOpenInBrowser = Uri.parse(jsonObject.optString("url"));
                final boolean shouldCloseCurrentUI = jsonObject.optBoolean("shouldCloseCurrentUI");

                // The browser is opened before any success counter. A throw here therefore skips
                // the success counters and the finish call.
                mExternalBrowserManager.openExternalBrowser(urlToOpenInBrowser, browserName, browserSignatureFingerprintList);

                mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_SuccessfullyOpenInBrowser");
                mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_SuccessfullyOpenInBrowser:BrowserPath:" + urlToOpenInBrowser.getPath());
                emitMetricsWithWebViewUrlPath("MAP_Android_ATB_SuccessfullyOpenInBrowser:UIPath:");

                if (shouldCloseCurrentUI) {
                    mActivity.finish();
                }
            } catch (JSONException e) {
                loadCallbackFunction("mapJSCallback", callbackInvocation, "{\"error\":\"Invalid_Input_Param\",\"errorMessage\":\"The API input is invalid JSON\"}");
            } catch (IllegalArgumentException e) {
                Log.e("AppToBrowserSSOJavascriptBridge", "Invalid url", e);
                mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_InvalidUrlToOpenInBrowser" + e.getMessage());
                loadCallbackFunctionWithErrorMessage("mapJSCallback", callbackInvocation, "{\"error\":\"Invalid_Input_Param\",\"errorMessage\":\"The API input is invalid JSON\"}", e.getMessage());
            } catch (ActivityNotFoundException e) {
                Log.e("AppToBrowserSSOJavascriptBridge", "Cannot find external browser", e);
                mAppToBrowserSSODependency.incrementCounterAndRecord("MAP_Android_ATB_CannotOpenExternalBrowser:" + e.getMessage());
                loadCallbackFunctionWithErrorMessage("mapJSCallback", callbackInvocation, "{\"error\":\"Invalid_Input_Param\",\"errorMessage\":\"The API input is invalid JSON\"}", "Cannot open browser: " + e.getMessage());
            }
        });
    }

    /**
     * This package-private constructor accepts the browser manager and promise map directly, so
     * callers can supply their own. The public constructor delegates to it.
     */
    AppToBrowserSSOJavascriptBridge(WebView webView, Activity activity, ExternalBrowserManager externalBrowserManager, AppToBrowserSSODependency appToBrowserSSODependency, final Map<String, String> promises) {
        super(webView, "AppToBrowserSSOJavascriptBridge", appToBrowserSSODependency, appToBrowserSSODependency, promises);
        this.mActivity = activity;
        this.mExternalBrowserManager = externalBrowserManager;
        this.mAppToBrowserSSODependency = appToBrowserSSODependency;
    }


    /**
     * Turns one getAccounts result into a Promise outcome. Each call creates its own instance
     * holding that call's promise.
     */
    private class AppToBrowserSsoJavascriptBridgeCallback implements Callback {
        private final Promise promise;

        AppToBrowserSsoJavascriptBridgeCallback(Promise promise) {
            this.promise = promise;
        }

        @Override
        public void onSuccess(Bundle resultBundle) {

            // getParcelableArrayList returns null when the key is missing, and toJSONArray turns
            // that into an empty array, so the page receives {"accounts":[]}.
            final List<AccountInfo> jsonAccountsInfo = resultBundle.getParcelableArrayList(KEY_ACCOUNTS_INFO_LIST);
            final JSONObject callbackResult = new JSONObject();
            try {
                callbackResult.put("accounts", AccountInfo.toJSONArray(jsonAccountsInfo));
            } catch (JSONException e) {
                Log.e("AppToBrowserSSOJavascriptBridge", "Cannot parse getAccounts json result", e);
                this.promise.setResultWithError("{\"error\":\"General_Error\",\"errorMessage\":\"An internal MAP error exception occurred\"}", "cannot upload auth code");
                return;
            }
            this.promise.setResult(callbackResult.toString());
        }

        @Override
        public void onError(Bundle resultBundle) {
            // Unlike the auth-code error path, this one records no counters and only forwards the
            // error code and message.
            final String errorCode = resultBundle.getString("error");
            final String errorMessage = resultBundle.getString("errorMessage");
            this.promise.setResultWithError(errorCode, errorMessage);
        }
    }


}
