package com.amazon.mobile.mash.api;

import com.amazon.mobile.mash.MASHWebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;

import java.util.List;

/**
 * The plug-ins of one web framework web view: Cordova's plug-in manager that also knows the web
 * view it serves, for subclasses that check its page before running an action.
 */
public class MASHPluginManager extends PluginManager {
    protected final MASHWebView mWebView;

    public MASHPluginManager(MASHWebView mashWebView, CordovaInterface cordovaInterface, CordovaWebView app,
            List<PluginEntry> pluginEntries) {
        super(app, cordovaInterface, pluginEntries);
        mWebView = mashWebView;
    }
}
