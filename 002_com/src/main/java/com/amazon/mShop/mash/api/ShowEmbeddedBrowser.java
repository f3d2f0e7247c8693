/*
 * Opens an in-app browser for a MASH caller. When the browser closes, it can send the caller's own
 * WebView to a URL the browser hands back. On a later Platform run, execute reads the URL, method,
 * post data and logo flag from args and starts EmbeddedBrowserActivity for a result under request
 * code 17. onActivityResult reads the URL, method and post bytes back from the result Intent,
 * loads or posts that URL in the plugin's WebView, and then removes this handler from the
 * AmazonMASHPlugin.
 */
package com.amazon.mShop.mash.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.AmazonWebActivity;
import com.amazon.mShop.web.EmbeddedBrowserActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowEmbeddedBrowser implements MASHPluginActionHandler {

    private static final String TAG = "ShowEmbeddedBrowser";

    /**
     * Stored so onActivityResult can reach the WebView and can ask the plugin to remove this
     * handler.
     */
    private CordovaPlugin mCordovaPlugin;

    @Override
    public void execute(final CordovaPlugin cordovaPlugin, final JSONArray args,
            final CallbackContext callbackContext) {
        mCordovaPlugin = cordovaPlugin;
        final Platform platform = Platform.Factory.getInstance();
        platform.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // args must be [url, method, postData object, showAmazonLogo]. A missing or
                    // mistyped entry throws JSONException and is reported as INVALID_ARGUMENTS.
                    String targetUrl = args.getString(0);
                    String method = args.getString(1);
                    JSONObject postDataJSON = args.getJSONObject(2);
                    // The post data object is turned into bytes here because the Intent carries it
                    // as a byte array extra.
                    byte[] postDataByteArray = WebUtils.getPostDataAsByteArray(postDataJSON);
                    boolean showAmazonLogo = args.getBoolean(3);
                    startEmbeddedBrowserActivity(targetUrl, method, postDataByteArray, showAmazonLogo);
                    // Success is sent as soon as the activity is started, not when the browser
                    // closes; the later result only affects the WebView.
                    callbackContext.success();

                    if (DEBUG) {
                        Log.i(TAG, "successCallback targetUrl=" + targetUrl + " method=" + method + " showAmazonLogo="
                                + showAmazonLogo);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                    callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObejct());
                }
            }
        });
    }

    /**
     * Start the embedded browser activity
     */
    private void startEmbeddedBrowserActivity(String targetUrl, String method, byte[] postParameters,
            boolean showAmazonLogo) {
        Activity activity = mCordovaPlugin.cordova.getActivity();
        Intent intent = new Intent(activity, EmbeddedBrowserActivity.class);
        intent.putExtra(AmazonWebActivity.WEBVIEW_URL, targetUrl);
        intent.putExtra("postParams", postParameters);
        intent.putExtra("method", method);
        intent.putExtra("showAmazonLogo", showAmazonLogo);
        // 17 is the request code checked in onActivityResult.
        mCordovaPlugin.cordova.startActivityForResult(mCordovaPlugin, intent, 17);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (DEBUG) {
            Log.i(TAG, "onActivityResult reqCode=" + reqCode + " resultCode=" + resultCode);
        }

        if (17 == reqCode) {
            // Only RESULT_OK can lead to navigation; any other code just removes the handler.
            if (Activity.RESULT_OK == resultCode) {
                String targetUrl = data.getStringExtra(AmazonWebActivity.WEBVIEW_URL);
                String method = data.getStringExtra("method");
                byte[] postParameters = data.getByteArrayExtra("postParams");
                // if the target URL is not empty, then load this URL in
                if (!Util.isEmpty(targetUrl)) {
                    this.loadURLAfterExitEmbeddedBrowser(targetUrl, method, postParameters);
                }
            }
            ((AmazonMASHPlugin) mCordovaPlugin).removeAmazonMashApi(this);
        }
    }

    /**
     * Load the target URL after exiting the embedded browser
     */
    private void loadURLAfterExitEmbeddedBrowser(String targetUrl, String method, byte[] postParameters) {
        // The comparison ignores case, so "post" also posts the returned bytes with postUrl. Any
        // other method, including null, falls back to a plain loadUrl.
        if ("POST".equalsIgnoreCase(method)) {
            mCordovaPlugin.webView.postUrl(targetUrl, postParameters);
        } else {
            mCordovaPlugin.webView.loadUrl(targetUrl);
        }
    }

    @Override
    public boolean needWaitForActivityResult() {
        return true;
    }

}
