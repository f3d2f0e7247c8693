/*
 * Intercepts Cordova plugin calls before they are dispatched, and checks those for the File and
 * FileTransfer services. For these two services, each call is first logged on the main thread. The
 * call is then either dropped when the MASH_FILE_ACCESS_BLOCK treatment is "T1", or checked with
 * MShopMASHFileAccessController against the page's last loaded URL. A denied command gets an error
 * callback and is not dispatched. Calls for every other service go straight to the base manager.
 * The single main-looper Handler is shared by the URL lookup and the logging, so all web view
 * access runs on the main thread.
 */
package com.amazon.mShop.mash.plugin;

import android.os.Handler;
import android.os.Looper;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.mash.R;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.mobile.mash.api.MASHPluginManager;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;

public class MShopMashPluginManager extends MASHPluginManager {
    private static final String TAG = "MShopMashPluginManager";

    /**
     * Bound to the main looper. getCurrentUrl and logToNexus post their web view work here instead
     * of touching the web view from the calling thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MShopMashPluginManager(
            MASHWebView mashWebView,
            CordovaInterface cordovaInterface,
            CordovaWebView app,
            List<PluginEntry> pluginEntries) {
        super(mashWebView, cordovaInterface, app, pluginEntries);
    }

    @Override
    public void exec(String service, String action, String callbackId, String rawArgs) {
        if ("File".equals(service) || "FileTransfer".equals(service)) {
            // Logging is posted asynchronously, so it happens for every File and FileTransfer
            // call, including ones blocked below, and it does not delay the access check.
            logToNexus(service, action, callbackId, rawArgs);
            // With treatment "T1" the method returns without dispatching and without any callback,
            // so the page gets neither a success nor an error.
            if ("T1".equals(
                    Weblabs.getWeblab(R.id.MASH_FILE_ACCESS_BLOCK)
                            .triggerAndGetTreatment())) return;

            MShopMASHFileAccessController fileAccessController =
                    MShopMASHFileAccessController.getInstance();

            // Builds keys in the controller's format; for example service "File" and action
            // "write" give "File.write".
            String command = service + "." + action;
            // Actions missing from the controller's table skip this check and are dispatched
            // normally. A null current URL makes the controller deny the call.
            if (fileAccessController.isFileAccessCommand(command)
                    && !fileAccessController.isFileAccessCommandAllowed(
                            getCurrentUrl(), command, rawArgs)) {
                // A new CallbackContext for the same callbackId sends the error back to the
                // JavaScript callback that is waiting for this call.
                CallbackContext callbackContext =
                        new CallbackContext(callbackId, mWebView.getCordovaWebView());
                callbackContext.error(
                        "Permission denied for accessing the API, please reach out to the API owner");
                return;
            }
        }

        super.exec(service, action, callbackId, rawArgs);
    }

    private String getCurrentUrl() {
        try {
            FutureTask<String> currentUrlCallable =
                    new FutureTask<>(
                            new Callable<String>() {
                                @Override
                                public String call() {
                                    MASHWebViewClient webViewClient = mWebView.getWebViewClient();
                                    if (webViewClient != null) return webViewClient.getLastLoadedUrl();

                                    return null;
                                }
                            });
            // Runs the lookup on the main looper, and get() blocks the calling thread until it
            // finishes. An interruption or an exception from the task is caught below and yields
            // null.
            mHandler.post(currentUrlCallable);
            return currentUrlCallable.get();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get current url", e);
        }

        return null;
    }

    /**
     * Records the service, action, callback id and raw args with the web view's current URL. Null
     * values become the string "NULL", so every schema key has a value.
     */
    void logToNexus(final String service, final String action, final String callbackId, final String rawArgs) {
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses getUrl() here, while the access check uses the client's last
                            // loaded URL, so the two values can differ.
                            String url = mWebView.getUrl();
                            Map<String, String> schema = new HashMap<>();
                            schema.put("requestUrl", url == null ? "NULL" : url);
                            schema.put("service", service == null ? "NULL" : service);
                            schema.put("action", action == null ? "NULL" : action);
                            schema.put("callbackId", callbackId == null ? "NULL" : callbackId);
                            schema.put("rawArgs", rawArgs == null ? "NULL" : rawArgs);

                            MASHLogger.getInstance()
                                    .recordLog(
                                            "MASHCordovaFileAccess",
                                            "MASHFileAccess",
                                            MLFLogger.MLFLogLevel.NON_CRITICAL,
                                            schema);
                        } catch (Exception e) {
                            // Logging failures are swallowed after a local log, so the plugin call
                            // is never affected by them.
                            Log.e(TAG, "Failed to log to Nexus", e);
                        }
                    }
                });
    }
}
