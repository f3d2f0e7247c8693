/*
 * Cordova plugin handling one action, privacyTeamPublish, which shows or hides the non-blocking
 * bottom-sheet chrome extension of the current activity. publish validates
 * "shouldBottomSheetBeVisible" and, when showing, "bottomSheetContentURL". It then finds the
 * extension through the activity's chrome extension manager and either opens a web fragment for
 * the URL or closes the sheet. Each failure sends an error object built by generateError and logs
 * a warning to both the static AppCX logger and the instance metrics. A JSONException from reading
 * arguments is caught once, at the end of publish.
 */
package com.amazon.mShop.appCX.mash.ext;

import android.app.Activity;

import com.amazon.mShop.appCX.bottomsheet.NonBlockingBottomSheet;
import com.amazon.mShop.appCX.chrome.AppCXChromeExtension;
import com.amazon.mShop.appCX.minerva.NonBlockingBottomSheetMetrics;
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

public class PrivacyTeamPublishPlugin extends MASHCordovaPlugin {
    private final NonBlockingBottomSheetMetrics nonBlockingBottomSheetMetrics = new NonBlockingBottomSheetMetrics();

    @Override
    public boolean execute(final String action, final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        if ("privacyTeamPublish".equals(action)) {
            publish(args, callbackContext);
            return true;
        }

        // Any other action returns false, leaving the call unhandled by this plugin.
        return false;
    }

    /**
     * Show or hide the privacy team's bottom sheet contents.
     *
     * @param args          The args sent with the open event
     * @param callbackContext   The current callbackContext to respond
     */
    private void publish(final JSONObject args, final CallbackContext callbackContext) {
        Metrics metrics = getNonBlockingBottomSheetMetrics();

        try {
            // Stays empty when hiding, since the URL is read only when the sheet should be shown.
            String bottomsheetContentUrl = "";
            // On a missing key, validateArgument has already sent the error and logged metrics, so
            // publish only returns.
            if (!validateArgument(args, "shouldBottomSheetBeVisible", callbackContext)) {
                return;
            }

            // getBoolean throws JSONException when the value is neither a boolean nor a
            // "true"/"false" string; that exception lands in the catch at the end.
            final boolean newVisibility = args.getBoolean("shouldBottomSheetBeVisible");
            if (newVisibility) {
                if (!validateArgument(args, "bottomSheetContentURL", callbackContext)) {
                    return;
                }

                bottomsheetContentUrl = args.getString("bottomSheetContentURL");
            }

            final Activity activity = cordova.getActivity();
            // The extension manager is reachable only through an activity implementing
            // ChromeExtensionManagerActivity; any other activity, including null, fails here.
            if (!(activity instanceof ChromeExtensionManagerActivity)) {
                callbackContext.error(generateError(MASHError.UNKNOWN, "Can't retrieve ChromeExtensionManager"));
                com.amazon.mShop.appCX.Metrics.log("%s.WARN:MASH:%s:invalid_activity",
                        com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log(NonBlockingBottomSheetMetrics.MASH_INVALID_ACTIVITY);
                return;
            }

            // Looked up by the enum constant's name and cast. A null result means the extension
            // isn't available and is reported as not enabled.
            final NonBlockingBottomSheet bottomSheetExtension
                    = (NonBlockingBottomSheet) ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager()
                            .getExtension(AppCXChromeExtension.NON_BLOCKING_BOTTOM_SHEET.name());
            if (bottomSheetExtension == null) {
                callbackContext.error(generateError(MASHError.UNKNOWN, "NonBlockingBottomSheet is not enabled"));
                com.amazon.mShop.appCX.Metrics.log("%s.WARN:MASH:%s:feature_not_enabled",
                        com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log(NonBlockingBottomSheetMetrics.MASH_BOTTOMSHEET_NOT_READY);
                return;
            }

            // Visibility is read once before acting, so both branches decide on the state from
            // before this call.
            boolean isVisibleCurrently = bottomSheetExtension.isVisible();
            if (newVisibility) {
                com.amazon.mShop.appCX.Metrics.log("%s.INFO:open:MASH:%s",
                        com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log(NonBlockingBottomSheetMetrics.MASH_OPEN_REQUEST);
                // If the sheet is already visible, nothing is opened and the call falls through to
                // success, so a new URL or height is not applied.
                if (!isVisibleCurrently) {
                    Integer bottomSheetHeightDp = null;
                    // Height is optional and stays null when absent; getInt throws JSONException
                    // for a non-numeric value.
                    if (args.has("bottomSheetHeightDp")) {
                        bottomSheetHeightDp = args.getInt("bottomSheetHeightDp");
                    }

                    // show the NonBlockingBottomSheet if it's not currently shown
                    final NavigationParameters navParams = NavigationParameters.get(bottomsheetContentUrl);
                    final MShopWebFragmentGenerator webFragment = new MShopWebFragmentGenerator(navParams);
                    com.amazon.mShop.appCX.Metrics.log("%s.INFO:open:MASH:%s:callAPI",
                            com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                    metrics.log(NonBlockingBottomSheetMetrics.MASH_CALL_OPEN_API);
                    // A false return from the extension is the only open failure reported here,
                    // and the early return skips the success callback.
                    if (!bottomSheetExtension.showNonBlockingBottomSheet(webFragment, bottomSheetHeightDp)) {
                        callbackContext.error(generateError(MASHError.UNKNOWN, "Fail to show NonBlockingBottomSheet"));
                        com.amazon.mShop.appCX.Metrics.log("%s.WARN:MASH:%s:failed_to_open",
                                com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                        metrics.log(NonBlockingBottomSheetMetrics.MASH_FAILED_TO_OPEN);
                        return;
                    }
                }
            } else {
                // newVisibility == false so close since they want it not shown
                bottomSheetExtension.closeNonBlockingBottomSheet();
                com.amazon.mShop.appCX.Metrics.log("%s.INFO:close:MASH:%s",
                        com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
                metrics.log(NonBlockingBottomSheetMetrics.MASH_CLOSE_REQUEST);
                // Hiding an already hidden sheet answers with a NO_RESULT status rather than the
                // success object.
                if (!isVisibleCurrently) {
                    // the bottom sheet was not shown, so respond without a result
                    PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
                    callbackContext.sendPluginResult(result);
                    return;
                }
            }

            // Reached after a successful open, after an open skipped because the sheet was already
            // visible, and after closing a visible sheet.
            callbackContext.success(new JSONObject());
        } catch (final JSONException e) {
            // Only JSONException is caught here; an IllegalStateException thrown by generateError
            // is not caught.
            callbackContext.error(generateError(MASHError.UNKNOWN, e.getMessage()));
            com.amazon.mShop.appCX.Metrics.log("%s.WARN:MASH:%s:unknown_error",
                    com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
            metrics.log(NonBlockingBottomSheetMetrics.MASH_UNKNOWN);
        }
    }

    /**
     * Starts from the error type's JSON form, or an empty object if that is null, and adds the
     * message under "message". A failed put becomes an unchecked IllegalStateException.
     */
    JSONObject generateError(final MASHError errorType, final String errorMsg) {
        try {
            JSONObject error = errorType.toJSONObject();
            if (error == null) {
                error = new JSONObject();
            }
            error.put("message", errorMsg);
            return error;
        } catch (final JSONException ex) {
            throw new IllegalStateException("Could not append message to error object", ex);
        }
    }

    /**
     * Check that the given value key is found in the args object
     * @param args          The args sent with the open event
     * @param valueKey          Value to find in args object
     * @param callbackContext   The current callbackContext to respond
     * @return boolean to indicate current value is valid, if false then cordova has responded to calling web app and metrics hooks are updated.
     */
    private boolean validateArgument(final JSONObject args, final String valueKey, final CallbackContext callbackContext) {
        // has() only checks presence, so a key holding an unusable value passes here and fails
        // later if getBoolean can't convert it.
        if (!args.has(valueKey)) {
            final String errorMsg = "No value for required argument " + valueKey;
            callbackContext.error(generateError(MASHError.INVALID_ARGUMENTS, errorMsg));
            com.amazon.mShop.appCX.Metrics.log("%s.WARN:MASH:%s:invalid_arguments",
                    com.amazon.mShop.appCX.Metrics.Component.BottomSheet, "PrivacyTeamPublish");
            NonBlockingBottomSheetMetrics metrics = getNonBlockingBottomSheetMetrics();
            metrics.log(NonBlockingBottomSheetMetrics.MASH_INVALID_ARGUMENTS);
            return false;
        }
        return true;
    }

    /**
     * Package-private accessor for the per-instance metrics, used by publish and validateArgument.
     */
    NonBlockingBottomSheetMetrics getNonBlockingBottomSheetMetrics() {
        return nonBlockingBottomSheetMetrics;
    }
}
