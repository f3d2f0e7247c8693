/*
 * Cordova plugin that lets web content present or dismiss the app's bottom sheet through the
 * shared controller singleton. execute dispatches on the action name, logs an open or close
 * request to two metric sinks, and calls a private helper. The helpers signal a missing controller
 * with IllegalStateException and bad arguments with IllegalArgumentException; execute turns either
 * into an error callback and a false return. For present, the "type" argument is upper-cased and
 * matched to a config type, then parsed into a config builder that is built with a fragment
 * generator taken from the same arguments.
 */
package com.amazon.mShop.appCX.mash.ext;

import android.util.Log;

import com.amazon.mShop.appCX.bottomsheet.AppCXBottomSheetController;
import com.amazon.mShop.appCX.bottomsheet.AppCXBottomSheetUtil;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appCX.minerva.AppCXBottomSheetMetrics;
import com.amazon.mShop.ninjaMetrics.Metrics;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomSheetPlugin extends MASHCordovaPlugin {
    private static final String TAG = BottomSheetPlugin.class.getSimpleName();
    /**
     * One metrics object per plugin instance, reached only through the accessor below.
     */
    private final AppCXBottomSheetMetrics appCXBottomSheetMetrics = new AppCXBottomSheetMetrics();

    @Override
    public boolean execute(final String action, final JSONObject args, final CallbackContext callbackContext) {
        final Metrics metrics = getAppCXBottomSheetMetrics();
        if ("present".equals(action)) {
            Log.d(TAG, "present called with args: " + args.toString());
            // Each event is recorded twice: a formatted string through the static AppCX logger and
            // a named event on the instance metrics.
            com.amazon.mShop.appCX.Metrics.log("AppCX", "%s.INFO:open:MASH:%s",
                    com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, TAG);
            metrics.log(AppCXBottomSheetMetrics.MASH_OPEN_REQUEST);
            try {
                executePresentBottomSheet(args);
            } catch (final IllegalStateException ex) {
                com.amazon.mShop.appCX.Metrics.log("AppCX", "%s.WARN:%s:MASH:%s:invalid_bottom_sheet_state",
                        com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, action, TAG);
                metrics.log(AppCXBottomSheetMetrics.MASH_INVALID_BOTTOMSHEET_STATE, action);
                // Sends the exception's message to the web caller, and the early return skips the
                // success callback at the end.
                callbackContext.error(ex.getMessage());
                return false;
            } catch (final IllegalArgumentException ex) {
                com.amazon.mShop.appCX.Metrics.log("AppCX", "%s.WARN:MASH:%s:invalid_arguments",
                        com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, TAG);
                metrics.log(AppCXBottomSheetMetrics.MASH_INVALID_ARGUMENTS);
                callbackContext.error(ex.getMessage());
                return false;
            }
        } else if ("dismiss".equals(action)) {
            Log.d(TAG, "dismiss called");
            com.amazon.mShop.appCX.Metrics.log("AppCX", "%s.INFO:close:MASH:%s",
                    com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, TAG);
            metrics.log(AppCXBottomSheetMetrics.MASH_CLOSE_REQUEST);
            try {
                executeDismissBottomSheet();
            } catch (final IllegalStateException ex) {
                com.amazon.mShop.appCX.Metrics.log("AppCX", "%s.WARN:%s:MASH:%s:invalid_bottom_sheet_state",
                        com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, action, TAG);
                metrics.log(AppCXBottomSheetMetrics.MASH_INVALID_BOTTOMSHEET_STATE, action);
                callbackContext.error(ex.getMessage());
                return false;
            }
        }

        // Also reached for any action other than present or dismiss, which then reports success
        // and returns true without doing anything.
        callbackContext.success();
        return true;
    }

    /**
     * Present a bottom sheet built from the plugin arguments
     * @param args cordova arguments for the plugin
     * @throws IllegalArgumentException if no bottom sheet type is provided or is provided but is not a valid type
     * @throws IllegalStateException if there is no bottom sheet controller
     */
    private void executePresentBottomSheet(final JSONObject args) throws IllegalArgumentException, IllegalStateException {
        final AppCXBottomSheetController bottomSheetController = getBottomSheetController();
        if (bottomSheetController == null) {
            throw new IllegalStateException("No bottom sheet controller");
        }

        final String typeStr;
        try {
            // getString throws JSONException when the key is absent. Locale.ROOT keeps the
            // upper-casing independent of the device language before the enum lookup.
            typeStr = args.getString("type").toUpperCase(Locale.ROOT);
        } catch (final JSONException ex) {
            throw new IllegalArgumentException("No bottom sheet type provided", ex);
        }

        final AppCXBottomSheetConfig.Type type;
        try {
            // valueOf matches exact constant names and throws IllegalArgumentException for any
            // other string; it is rethrown here with a fixed message for the caller.
            type = AppCXBottomSheetConfig.Type.valueOf(typeStr);
        } catch (final IllegalArgumentException ex) {
            throw new IllegalArgumentException("Invalid bottom sheet type", ex);
        }

        // Both the config and the fragment generator are derived from the same args object.
        final AppCXBottomSheetConfig config = AppCXBottomSheetUtil.parseArgsToConfig(type, args).build(
                AppCXBottomSheetUtil.getFragmentGenerator(args));
        bottomSheetController.presentBottomSheet(config);
    }

    /**
     * Dismiss the bottom sheet
     * @throws IllegalStateException if bottom sheet controller is not present
     */
    private void executeDismissBottomSheet() throws IllegalStateException {
        final AppCXBottomSheetController bottomSheetController = getBottomSheetController();
        if (bottomSheetController == null) {
            throw new IllegalStateException("No bottom sheet controller");
        }
        bottomSheetController.dismissBottomSheet();
    }

    /**
     * Package-private hooks that return the singleton controller and the metrics field; every path
     * in this class goes through them.
     */
    AppCXBottomSheetController getBottomSheetController() {
        return AppCXBottomSheetController.getInstance();
    }

    AppCXBottomSheetMetrics getAppCXBottomSheetMetrics() {
        return appCXBottomSheetMetrics;
    }
}
