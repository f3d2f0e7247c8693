package com.amazon.mShop.appUI.mash.ext;

import android.app.Activity;

import com.amazon.mShop.appUI.bottomsheet.NonBlockingBottomSheet;
import com.amazon.mShop.appUI.chrome.AppCXChromeExtension;
import com.amazon.mShop.appUI.minerva.NonBlockingBottomSheetMetrics;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.ninjaMetrics.Metrics;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.error.MASHError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for publishing non-blocking bottom sheet commands to the MASH bridge
 */
public class PrivacyTeamPublishPlugin extends MASHCordovaPlugin {

    private final NonBlockingBottomSheetMetrics nonBlockingBottomSheetMetrics =
            new NonBlockingBottomSheetMetrics();

    /**
     * Main MASH plugin execution routine. This method is the mechanism used by the regular MASH
     * callback API.
     *
     * @param action          action being exeuted
     * @param args            args for the action
     * @param callbackContext callback context used to communicate success/failure depending on
     *                        result of action execution
     * @return true if action was handled, anything else if not
     * @throws JSONException if error executing action
     */
    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        // Other actions return false without touching the callback, so Cordova treats them as
        // unhandled.
        if ("privacyTeamPublish".equals(action)) {
            publish(args, callbackContext);
            return true;
        }

        return false;
    }

    /**
     * Executes the publish action
     *
     * @param args            Arg JSONObject from MASH page
     * @param callbackContext callback context used to communicate success/failure depending on
     *                        result of action execution
     */
    private void publish(final JSONObject args, final CallbackContext callbackContext) {
        // The same instance that validateArgument logs to.
        Metrics metrics = getNonBlockingBottomSheetMetrics();

        try {
            // The URL is read only when the sheet should be shown. On the close path it stays
            // empty and unused.
            String url = "";
            // validateArgument has already sent the error and logged metrics, so the caller only
            // returns.
            if (!validateArgument(args, "shouldBottomSheetBeVisible", callbackContext)) {
                return;
            }
            // A value that cannot be read as a boolean throws JSONException. The catch below
            // reports it as MASH_UNKNOWN.
            boolean shouldBeVisible = args.getBoolean("shouldBottomSheetBeVisible");
            // Validate URL if bottom sheet needs to be opened
            if (shouldBeVisible) {
                // The content URL is required only for opening. A close request may omit it.
                if (!validateArgument(args, "bottomSheetContentURL", callbackContext)) {
                    return;
                }
                url = args.getString("bottomSheetContentURL");
            }

            // Check if Activity is ChromeExtensionManager
            Activity currentActivity = cordova.getActivity();
            // The extension manager exists only on this activity type. A null activity also fails
            // this check.
            if (!(currentActivity instanceof ChromeExtensionManagerActivity)) {
                String message = "Can't retrieve ChromeExtensionManager";
                callbackContext.error(generateError(MASHError.UNKNOWN, message));
                com.amazon.mShop.appUI.Metrics.log("%s.WARN:MASH:%s:invalid_activity", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log("MASH_INVALID_ACTIVITY");
                return;
            }

            // The extension is looked up by the enum constant's name. A null result means the
            // feature is not enabled for this activity.
            NonBlockingBottomSheet nonBlockingBottomSheet = (NonBlockingBottomSheet) ((ChromeExtensionManagerActivity)currentActivity).getChromeExtensionManager().getExtension(AppCXChromeExtension.NON_BLOCKING_BOTTOM_SHEET.name());
            // Verify that NonBlockingBottomSheet feature is enabled for the current Activity
            // Dependency: the user of this Native-MASH Bridge needs to make sure NonBlockingBottomSheet is enabled
            if (nonBlockingBottomSheet == null) {
                String errorMessage = "NonBlockingBottomSheet is not enabled";
                callbackContext.error(generateError(MASHError.UNKNOWN, errorMessage));
                com.amazon.mShop.appUI.Metrics.log("%s.WARN:MASH:%s:feature_not_enabled", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log("MASH_BOTTOMSHEET_NOT_READY");
                return;
            }

            // Determine if NonBlockingBottomSheet is visible, and take corresponding action
            boolean isCurrentlyVisible = nonBlockingBottomSheet.isVisible();

            if (shouldBeVisible) {
                com.amazon.mShop.appUI.Metrics.log("%s.INFO:open:MASH:%s", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log("MASH_OPEN_REQUEST");
                // If the sheet is already visible, the open request does nothing further, ignores
                // the URL and height, and still reports success.
                if (!isCurrentlyVisible) {
                    // Open NonBlockingBottomSheet for the provided URL
                    // If no height is provided in the args, null is passed as the height.
                    Integer bottomSheetHeightValue = null;
                    // The height is optional and null means none was given. A value that is
                    // present but not an integer throws JSONException, which is caught below.
                    if (args.has("bottomSheetHeightDp")) {
                        bottomSheetHeightValue = args.getInt("bottomSheetHeightDp");
                    }

                    MShopWebFragmentGenerator fragmentGenerator = new MShopWebFragmentGenerator(NavigationParameters.get(url));

                    com.amazon.mShop.appUI.Metrics.log("%s.INFO:open:MASH:%s:callAPI", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                    metrics.log("MASH_CALL_OPEN_API");
                    // If opening fails, the error is sent and the method returns without also
                    // sending success.
                    boolean successfullyOpened = nonBlockingBottomSheet.showNonBlockingBottomSheet(fragmentGenerator, bottomSheetHeightValue);
                    if (!successfullyOpened) {
                        String errorMessage = "Fail to show NonBlockingBottomSheet";
                        callbackContext.error(generateError(MASHError.UNKNOWN, errorMessage));
                        com.amazon.mShop.appUI.Metrics.log("%s.WARN:MASH:%s:failed_to_open", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                        metrics.log("MASH_FAILED_TO_OPEN");
                        return;
                    }
                }
            } else {
                // Close NonBlockingBottomSheet
                nonBlockingBottomSheet.closeNonBlockingBottomSheet();
                // The close call is made whatever the sheet's state. isCurrentlyVisible was
                // captured before it, which decides between success and NO_RESULT.
                com.amazon.mShop.appUI.Metrics.log("%s.INFO:close:MASH:%s", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log("MASH_CLOSE_REQUEST");

                // Verify that NonBlockingBottomSheet is not already closed.
                if (!isCurrentlyVisible) {
                    // If this method is called while the NonBlockingBottomSheet is closed, send a PluginResult to know that usage was wrong
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
                    return;
                }
            }
            // An empty object is sent for an open, including when the sheet was already visible,
            // and for closing a visible sheet.
            callbackContext.success(new JSONObject());
        } catch (JSONException e) {
            // Every JSONException from reading the arguments ends here. None of these reach the
            // caller.
            callbackContext.error(generateError(MASHError.UNKNOWN, e.getMessage()));
            com.amazon.mShop.appUI.Metrics.log("%s.WARN:MASH:%s:unknown_error", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
            metrics.log("MASH_UNKNOWN");
        }
    }

    /**
     * Generate MASH Error json object
     *
     * @params error   MASHError error type
     *            message error message
     * @return MASH error json object
     */
    JSONObject generateError(final MASHError error, final String message) {
        try {
            // The base error may be null, so a fresh object is used. The message is then always
            // present in what is returned.
            JSONObject baseError = error.toJSONObject();
            if (baseError == null) {
                baseError = new JSONObject();
            }
            // This replaces any "message" key the base error already had.
            baseError.put("message", message);
            return baseError;
        } catch (final JSONException e) {
            // Unchecked, so it is not caught by publish's JSONException handler and leaves the
            // plugin call.
            throw new IllegalStateException("Could not append message to error object", e);
        }
    }

    /**
     * If argument doesn't exit, generate error to callback context and return false
     *
     * @param args            JSONObject with arguments from MASH page
     * @param key             key to validate in args
     * @param callbackContext callback context used to communicate success/failure depending on
     *                        result of action execution
     * @return True if argument exits, false otherwise
     */
    private boolean validateArgument(final JSONObject args, final String key, final CallbackContext callbackContext) {
        // Only the key's presence is checked, not its type. The type is enforced when the value is
        // read.
        if (!args.has(key)) {
            String title = "No value for required argument " + key;
            callbackContext.error(generateError(MASHError.INVALID_ARGUMENTS, title));
            com.amazon.mShop.appUI.Metrics.log("%s.WARN:MASH:%s:invalid_arguments", com.amazon.mShop.appUI.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
            getNonBlockingBottomSheetMetrics().log("MASH_INVALID_ARGUMENTS");
            return false;
        }
        return true;
    }

    /**
     * Package-private, so the metrics instance can be replaced.
     */
    NonBlockingBottomSheetMetrics getNonBlockingBottomSheetMetrics() {
        return nonBlockingBottomSheetMetrics;
    }
}
