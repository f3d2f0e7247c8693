/*
 * Customizes the Cordova system WebView chrome client for these pages by filtering console output,
 * answering geolocation prompts and routing file inputs. Geolocation is refused inside the
 * embedded browser. Elsewhere it is granted if the declared location permissions are already held;
 * otherwise a runtime request goes through the Cordova interface, and its result answers the
 * prompt. File choosers go to a delegate first and fall back to the default handling.
 */
package com.amazon.mobile.mash;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.amazon.mobile.mash.api.HTMLFileInputDelegate;
import com.amazon.mobile.mash.api.MASHCordovaInterface;
import com.amazon.mobile.mash.embeddedbrowser.EmbeddedBrowserActivity;
import com.amazon.mobile.mash.util.ContextPermissionChecker;
import com.amazon.mobile.mash.util.MASHDebug;
import com.amazon.mobile.mash.util.PermissionChecker;
import com.amazon.mobile.mash.util.ValueCallbackOnce;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * WebChromeClient to override client behavior.
 */
public class MASHWebChromeClient extends SystemWebChromeClient {

    private static final String TAG = MASHWebChromeClient.class.getSimpleName();
    /**
     * Used to request runtime permissions, which requires the instance to be a
     * MASHCordovaInterface, and to build file input delegates.
     */
    private CordovaInterface mCordova;

    public MASHWebChromeClient(CordovaInterface cordova, MASHWebView webView) {
        // The engine cast requires the Cordova web view to run on SystemWebViewEngine; the
        // parentEngine read below comes from this.
        super((SystemWebViewEngine) webView.getCordovaWebView().getEngine());
        mCordova = cordova;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks the message as handled, so it is not passed on. With debug off, a
        // LOG or WARNING message is dropped, but an ERROR still reaches the superclass.
        if (!MASHDebug.isEnabled() && consoleMessage.messageLevel() != ConsoleMessage.MessageLevel.ERROR) {
            return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        Context context = parentEngine.getView().getContext();
        if (context instanceof EmbeddedBrowserActivity) {
            callback.invoke(origin, false, false);
            return;
        }

        PermissionChecker checker = new ContextPermissionChecker();
        // Only location permissions the app actually declares are checked and requested.
        String[] targetPermissions = checker.findDeclaredPermissions(context,
                new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                });
        if (checker.hasPermissions(context, targetPermissions)) {
            callback.invoke(origin, true, false);
        } else {
            CordovaPlugin plugin = new CordovaPlugin() {
                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    // request code 1 is the location permission request made below
                    if (requestCode == 1) {
                        boolean granted = false;
                        // One granted result is enough. For example, coarse granted and fine
                        // denied still allows location, while an empty result array leaves it
                        // denied.
                        for (int result : grantResults) {
                            if (result == PackageManager.PERMISSION_GRANTED) {
                                granted = true;
                            }
                        }
                        if (granted) {
                            callback.invoke(origin, true, false);
                        } else {
                            callback.invoke(origin, false, false);
                        }
                    }
                }
            };
            ((MASHCordovaInterface) mCordova).requestPermissions(plugin,
                    1,
                    targetPermissions);
        }
    }

    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ValueCallbackOnce onceCallback = new ValueCallbackOnce<Uri[]>(filePathCallback);
        HTMLFileInputDelegate fileInputDelegate = new HTMLFileInputDelegate(mCordova, onceCallback, fileChooserParams);
        // A false return means the delegate could not handle the chooser, so the default path
        // receives the same wrapped callback. Returning true tells the WebView that the callback
        // will be answered later.
        if (!fileInputDelegate.onShowFileChooser()) {
            // fallback to default path in case there's no handler to handle the intent
            return super.onShowFileChooser(webView, onceCallback, fileChooserParams);
        }
        return true;
    }
}
