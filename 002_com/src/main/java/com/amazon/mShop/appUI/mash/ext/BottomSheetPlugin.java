package com.amazon.mShop.appUI.mash.ext;

import android.util.Log;

import com.amazon.mShop.appUI.bottomsheet.AppCXBottomSheetController;
import com.amazon.mShop.appUI.bottomsheet.AppCXBottomSheetUtil;
import com.amazon.mShop.appUI.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appUI.minerva.AppCXBottomSheetMetrics;
import com.amazon.mShop.ninjaMetrics.Metrics;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic MASH plugin for interacting with {@link AppCXBottomSheet}s
 */
public class BottomSheetPlugin extends MASHCordovaPlugin {

    private static final String TAG = "BottomSheetPlugin";
    // local AppCXBottomSheetMetrics instance
    private final AppCXBottomSheetMetrics appCXBottomSheetMetrics =
            new AppCXBottomSheetMetrics();

    /**
     * This is package-private so it can be replaced. Callers must handle a null result.
     */
    AppCXBottomSheetController getBottomSheetController() {
        return AppCXBottomSheetController.getInstance();
    }

    /**
     * Main MASH plugin execution routine. This method is the mechanism used for the regular MASH
     * callback API.
     * @param action action being exeuted
     * @param args args for the action
     * @param callbackContext callback context used to communicate success/failure depending on
     *                        result of action execution
     * @return false if the action failed, true otherwise
     */
    @Override
    public boolean execute(final String action, final JSONObject args,
                           final CallbackContext callbackContext) {
        // local metrics instance, used to report metrics to Minerva
        final Metrics metric = getAppCXBottomSheetMetrics();

        if ("present".equals(action)) {
            Log.d(TAG, "present called with args: " + args.toString());
            com.amazon.mShop.appUI.Metrics.log("AppCX", "%s.INFO:open:MASH:%s", com.amazon.mShop.appUI.Metrics.Component.AppCXBottomSheet, TAG);
            // present a BottomSheet, report metrics accordingly
            metric.log("MASH_OPEN_REQUEST");
            // Only IllegalArgumentException and IllegalStateException are caught. Each one sends
            // its message to the error callback and returns false, so success is never also sent.
            try {
                executePresentBottomSheet(args);
            } catch (IllegalArgumentException exception) {
                com.amazon.mShop.appUI.Metrics.log("AppCX", "%s.WARN:MASH:%s:invalid_arguments", com.amazon.mShop.appUI.Metrics.Component.AppCXBottomSheet, TAG);
                // report with an invalid argument error
                metric.log("MASH_INVALID_ARGUMENTS");
                callbackContext.error(exception.getMessage());
                return false;
            } catch (IllegalStateException exception) {
                // Unlike the invalid-arguments metric, this one also records which action hit the
                // bad state.
                com.amazon.mShop.appUI.Metrics.log("AppCX", "%s.WARN:%s:MASH:%s:invalid_bottom_sheet_state", com.amazon.mShop.appUI.Metrics.Component.AppCXBottomSheet, action, TAG);
                // report an invalid bottom sheet state error
                metric.log("MASH_INVALID_BOTTOMSHEET_STATE", action);
                callbackContext.error(exception.getMessage());
                return false;
            }
        } else if ("dismiss".equals(action)) {
            Log.d(TAG, "dismiss called");
            com.amazon.mShop.appUI.Metrics.log("AppCX", "%s.INFO:close:MASH:%s", com.amazon.mShop.appUI.Metrics.Component.AppCXBottomSheet, TAG);
            // dismiss a BottomSheet, report metrics accordingly
            metric.log("MASH_CLOSE_REQUEST");
            try {
                executeDismissBottomSheet();
            } catch (IllegalStateException exception) {
                com.amazon.mShop.appUI.Metrics.log("AppCX", "%s.WARN:%s:MASH:%s:invalid_bottom_sheet_state", com.amazon.mShop.appUI.Metrics.Component.AppCXBottomSheet, action, TAG);
                // report an invalid bottom sheet state error
                metric.log("MASH_INVALID_BOTTOMSHEET_STATE", action);
                callbackContext.error(exception.getMessage());
                return false;
            }
        } else {
            return false;
        }

        // This is reached after a present or dismiss that did not throw.
        callbackContext.success();
        return true;
    }
    /**
     * Routine to execute the MASH-defined "present" action - parses the {@link JSONObject} arguments
     * for information (such as header values, if the {@link AppCXBottomSheet} should be draggable,
     * etc.), configures the fragment that is being displayed in the {@link AppCXBottomSheet}, and
     * presents the {@link AppCXBottomSheet}
     * @param args JSON object of args passed from MASH
     * @throws IllegalArgumentException If the argument JSONObject is not correctly defined in MASH
     * @throws IllegalStateException If the application is in an invalid state for the requested
     *                                 bottom sheet action
     */
    private void executePresentBottomSheet(final JSONObject args) throws IllegalArgumentException, IllegalStateException {
        // single-instance controller for managing BottomSheet state
        final AppCXBottomSheetController controller = getBottomSheetController();

        // A null controller becomes an IllegalStateException, which execute reports as an invalid
        // bottom sheet state.
        if (controller == null) {
            final String errorMessage = "No bottom sheet controller";
            throw new IllegalStateException(errorMessage);
        }

        // parse out the type for our new bottom sheet, throw an exception if none is defined
        final String typeParam;
        try {
            // Uppercasing with Locale.ROOT makes the type match the enum names in any case,
            // whatever the device locale. For example, "standard" becomes "STANDARD".
            typeParam = args.getString("type").toUpperCase(Locale.ROOT);
        } catch (JSONException exception) {
            // A missing "type" key fails here, before the name is matched against the enum.
            throw new IllegalArgumentException("No bottom sheet type provided", exception);
        }

        // attempt to convert the type from our argument param (string) to the enum type, throw
        // and exception if no type is found
        final AppCXBottomSheetConfig.Type type;
        try {
            // valueOf throws for any name that is not a declared constant. It is rethrown with a
            // fixed message so MASH gets "Invalid bottom sheet type".
            type = AppCXBottomSheetConfig.Type.valueOf(typeParam);
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException("Invalid bottom sheet type", exception);
        }

        final AppCXBottomSheetConfig config = AppCXBottomSheetUtil.parseArgsToConfig(type, args)
                .build(AppCXBottomSheetUtil.getFragmentGenerator(args));

        controller.presentBottomSheet(config);
    }

    /**
     * Executes the "dismiss" action
     * @throws IllegalStateException If there was a state exception while trying to dismiss the
     * bottom sheet
     */
    private void executeDismissBottomSheet() throws IllegalStateException {
        // single-instance controller for managing BottomSheet state
        final AppCXBottomSheetController controller = getBottomSheetController();

        if (controller == null) {
            final String errorMessage = "No bottom sheet controller";
            throw new IllegalStateException(errorMessage);
        }

        controller.dismissBottomSheet();
    }

    /**
     * One metrics instance per plugin object, shared by every execute call.
     */
    AppCXBottomSheetMetrics getAppCXBottomSheetMetrics(){
        return appCXBottomSheetMetrics;
    }
}
