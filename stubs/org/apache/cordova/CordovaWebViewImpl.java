// Stand-in for Apache Cordova's CordovaWebViewImpl (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

import java.util.List;

/** A {@link CordovaWebView} over a system web view engine. */
public class CordovaWebViewImpl implements CordovaWebView {
    private final SystemWebViewEngine mEngine;
    private CordovaPreferences mPreferences;
    private PluginManager mPluginManager;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        mEngine = engine;
    }

    /** Binds the engine to this view and makes the plugin manager of the entries. */
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        mPreferences = preferences;
        mPluginManager = new PluginManager(this, cordova, pluginEntries);
        mEngine.init(this, cordova);
        mPluginManager.init();
    }

    @Override
    public Context getContext() {
        return mEngine.getView().getContext();
    }

    @Override
    public View getView() {
        return mEngine.getView();
    }

    @Override
    public SystemWebViewEngine getEngine() {
        return mEngine;
    }

    @Override
    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return mPreferences;
    }

    @Override
    public String getUrl() {
        return mEngine.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        mEngine.loadUrl(url, false);
    }

    @Override
    public void handleDestroy() {
        if (mPluginManager != null) {
            mPluginManager.onDestroy();
        }
        mEngine.getView().post(() -> mEngine.loadUrl("about:blank"));
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        mEngine.evaluateJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + result.isSuccess() + "," + result.getStatus() + ",[" + result.getEncodedMessage() + "],"
                + result.getKeepCallback() + ");");
    }
}
