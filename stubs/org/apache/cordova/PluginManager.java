// Stand-in for Apache Cordova's PluginManager (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins of a web view, by service name: each is made when first needed (or at once when its
 * entry says so), and JavaScript's calls reach them through {@link #exec}.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";

    private final Map<String, CordovaPlugin> mPluginMap = new LinkedHashMap<>();
    private final Map<String, PluginEntry> mEntryMap = new LinkedHashMap<>();
    private final CordovaInterface mCtx;
    private final CordovaWebView mApp;

    public PluginManager(CordovaWebView cordovaWebView, CordovaInterface cordova, Collection<PluginEntry> pluginEntries) {
        mCtx = cordova;
        mApp = cordovaWebView;
        for (PluginEntry entry : pluginEntries) {
            mEntryMap.put(entry.service, entry);
            if (entry.plugin != null) {
                entry.plugin.privateInitialize(entry.service, mCtx, mApp, mApp.getPreferences());
                mPluginMap.put(entry.service, entry.plugin);
            }
        }
    }

    /** Makes the plugins whose entries ask to be loaded at once. */
    public void init() {
        for (PluginEntry entry : mEntryMap.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /** Runs an action of a plugin; a missing plugin, unknown action or bad arguments answer an error. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        CallbackContext callbackContext = new CallbackContext(callbackId, mApp);
        if (plugin == null) {
            LOG.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            LOG.e(TAG, "Uncaught exception from plugin", e);
            callbackContext.error(e.getMessage());
        }
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = mPluginMap.get(service);
        if (plugin == null) {
            PluginEntry entry = mEntryMap.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new RuntimeException("Error adding plugin " + entry.pluginClass + ".", e);
            }
            plugin.privateInitialize(service, mCtx, mApp, mApp.getPreferences());
            mPluginMap.put(service, plugin);
        }
        return plugin;
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : mPluginMap.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : mPluginMap.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : mPluginMap.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onReset() {
        for (CordovaPlugin plugin : mPluginMap.values()) {
            plugin.onReset();
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : mPluginMap.values()) {
            plugin.onDestroy();
        }
    }
}
