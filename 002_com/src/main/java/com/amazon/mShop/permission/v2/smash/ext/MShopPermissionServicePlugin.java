/*
 * Routes a page's Cordova command to one of three injected executors by comparing the action with
 * each executor's method name, in a fixed order. The first executor that matches gets the
 * arguments, the callback and the Cordova interface, and its result is returned.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;

import javax.inject.Inject;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * The permission service for web pages: each action runs the executor of the same name.
 */
public class MShopPermissionServicePlugin extends MASHCordovaPlugin {
    @Inject
    RequestPermissionExecutor requestPermissionExecutor;
    @Inject
    IsGrantedExecutor isGrantedExecutor;
    @Inject
    IsLocationPreciseExecutor isLocationPreciseExecutor;

    public MShopPermissionServicePlugin() {
        // The injected fields are filled here, so all three executors exist before Cordova first
        // calls execute.
        MShopPermissionComponentProvider.getComponent().inject(this);
    }

    @Override
    public boolean execute(final String action, final JSONObject args, final CallbackContext callbackContext) {
        // If two executors report the same method name, only the earlier one in this array runs.
        for (final CordovaCommandExecutor executor : new CordovaCommandExecutor[] {
                requestPermissionExecutor, isGrantedExecutor, isLocationPreciseExecutor}) {
            if (executor.getMethodName().equals(action)) {
                return executor.execute(args, callbackContext, cordova);
            }
        }
        // No executor matched, and by Cordova's convention false reports the action as unknown.
        return false;
    }
}
