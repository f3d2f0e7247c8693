package com.amazon.mShop.mash;

import android.content.Intent;

import com.amazon.mShop.debug.DebugSettings;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

/**
 * Implementations in com.amazon.mShop.mash.api need a public no-argument constructor. Each execute
 * call gets a fresh instance.
 */
public interface MASHPluginActionHandler {
    /**
     * This is read once, when the interface is first initialized.
     */
    final boolean DEBUG = DebugSettings.isDebugEnabled();
    public void execute(CordovaPlugin plugin, JSONArray args, CallbackContext callbackContext);

    /**
     * if need activity to deliver result via onActivityResult function
     */
    public boolean needWaitForActivityResult();

    /**
     * pass result to MASHPluginActionHandler to do the callback function
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data);
}
