package com.amazon.mobile.contextualActions.smash.ext;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.contextualActions.ContextualActionsService;
import com.amazon.mShop.model.auth.User;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that routes contextual-actions MASH calls from JS to ContextualActionsService. An
 * unknown action or a disabled feature sends an error callback and makes execute return false.
 */
public class SMASHContextualActionsPlugin extends MASHCordovaPlugin {

    private static final String TAG = SMASHContextualActionsPlugin.class.getSimpleName();

    /**
     * The actions that JS may call, by the names it calls them.
     */
    enum ActionStrings {
        GET_WEBLAB_TREATMENT("getContextualWeblabTreatment"),
        RENDER_HEART_FAB("renderHeartFAB"),
        RENDER_NATIVE_TOAST("renderNativeToast"),
        RENDER_NATIVE_ERROR_TOAST("renderNativeErrorToast"),
        TOGGLE_FAB_VIEW_VISIBILITY("toggleFabViewVisibility"),
        GET_VISIBLE_FABS("getVisibleFabs"),
        GET_REMOTE_CONFIG_PARAMS("getRemoteConfigParams");

        private final String mAction;

        ActionStrings(String action) {
            mAction = action;
        }

        /**
         * @return the action that JS calls by this name, or null when there is none.
         */
        @Nullable
        static ActionStrings getInstance(String action) {
            for (ActionStrings actionStrings : values()) {
                if (actionStrings.mAction.equals(action)) {
                    return actionStrings;
                }
            }
            return null;
        }
    }

    @Nullable
    private ContextualActionsService service;

    public SMASHContextualActionsPlugin() {
        // Stays null when the service is not registered. execute checks it before any handler
        // runs, which is why the handlers call service without their own null check.
        this.service = ShopKitProvider.getServiceOrNull(ContextualActionsService.class);
    }

    @Override
    public boolean execute(String action, JSONObject data, CallbackContext callbackContext) throws JSONException {

        // getInstance returns null for action names it does not recognise.
        ActionStrings actionStrings = ActionStrings.getInstance(action);
        if (actionStrings == null) {
            handleErrorCallback("Invalid ContextualActions MASH API", callbackContext);
            return false;
        }

        // Checked after the action lookup, so an unknown action is reported as invalid even when
        // the feature is off.
        if (service == null || !service.isContextualActionsEnabled()) {
            handleErrorCallback("ContextualActions is not enabled", callbackContext);
            return false;
        }

        switch (actionStrings) {
        case GET_WEBLAB_TREATMENT:
            handleGetWeblabTreatment(data, callbackContext);
            break;
        case RENDER_HEART_FAB:
            renderHeartFAB(data, callbackContext);
            break;
        case RENDER_NATIVE_TOAST:
            renderNativeToast(data, callbackContext);
            break;
        case RENDER_NATIVE_ERROR_TOAST:
            renderNativeErrorToast(data, callbackContext);
            break;
        case TOGGLE_FAB_VIEW_VISIBILITY:
            toggleFabViewVisibility(data, callbackContext);
            break;
        case GET_VISIBLE_FABS:
            getVisibleFabs(data, callbackContext);
            break;
        case GET_REMOTE_CONFIG_PARAMS:
            handleGetRemoteConfigParams(data, callbackContext);
        default:
            break;
        }
        // Every recognised action returns true, even when its handler sent an error callback. The
        // real outcome reaches JS only through callbackContext.
        return true;
    }

    /**
     * Handles the GetWeblabTreatment request from JS
     *
     * @param data request data
     * @param callbackContext Callback response context
     */
    void handleGetWeblabTreatment(JSONObject data, CallbackContext callbackContext) throws JSONException {
        if (data == null) {
            callbackContext.error("Request args can not be empty");
            return;
        }

        // getString throws JSONException when weblabName is absent, and that propagates out of
        // execute. Only a present but empty value reaches the check below.
        String weblabName = data.getString("weblabName");

        if (TextUtils.isEmpty(weblabName)) {
            callbackContext.error("WeblabName can not be empty");
            return;
        }

        handleGetWebTreatmentCallback(callbackContext, service.getContextualWeblabTreatment(weblabName));
        return;
    }

    /**
     * Handles the callback response to getContextualWelabTreatment MASH request for JS
     *
     * @param treatment The WebLab treatment
     * @param callbackContext Callback response context
     */
    void handleGetWebTreatmentCallback(CallbackContext callbackContext, String treatment) {
        // A null or empty treatment becomes an error instead of a success with an empty value.
        if (TextUtils.isEmpty(treatment)) {
            callbackContext.error("Invalid weblab treatment");
            return;
        }
        try {
            JSONObject jsonReturnedObject = new JSONObject();
            jsonReturnedObject.put("treatment", treatment);
            callbackContext.success(jsonReturnedObject);
        } catch (JSONException e) {
            callbackContext.error("JSON decoding "
                            + " - " + e.getMessage());
        }
    }

    /**
     * Renders the heart FAB received
     * @param data The data object with required parameters to render a heart FAB
     * @param callbackContext Callback response context
     */
    void renderHeartFAB(JSONObject data, CallbackContext callbackContext) throws JSONException {
        if (!service.isHeartFabAvailable()) {
            handleErrorCallback("Save Fab is not available", callbackContext);
            return;
        }

        // Signed-in users must supply asin and isHearted
        User user = User.getUser();
        // Signed-out users (no User) may omit both keys, but data itself is still required.
        if (data == null || (user != null && (!data.has("asin") || !data.has("isHearted")))) {
            handleErrorCallback("asin, isHearted are mandatory parameters for rendering native FAB",
                    callbackContext);
            return;
        }

        // These fallbacks only apply to signed-out callers, since signed-in callers had to send
        // both keys. A missing startTimeMs becomes 0.
        String asin = data.has("asin") ? data.getString("asin") : "dummy";
        boolean isHearted = data.has("isHearted") ? data.getBoolean("isHearted") : false;
        long startTimeMs = data.has("startTimeMs") ? data.getLong("startTimeMs") : 0;

        boolean isSuccess = service.renderHeartFab(asin, isHearted, startTimeMs, webView);
        if (isSuccess) {
            handleSuccessCallback("Successfully rendered heartFAB", callbackContext);
        } else {
            handleErrorCallback("Unknown error while rendering heart FAB", callbackContext);
        }

        return;
    }

    /**
     * Renders the native toast received
     * @param data The data object with required parameters to render a native toast
     * @param callbackContext Callback response context
     */
    void renderNativeToast(JSONObject data, CallbackContext callbackContext) throws JSONException {
        if (!service.isHeartFabAvailable()) {
            handleErrorCallback("Save Fab is not available", callbackContext);
            return;
        }

        // Unlike renderHeartFAB, all three keys are required whatever the sign-in state.
        if (data == null || !data.has("asin") || !data.has("isHearted") || !data.has("listName")) {
            handleErrorCallback("asin, isHearted, listName are mandatory parameters for rendering native toast",
                    callbackContext);
            return;
        }

        String asin = data.getString("asin");
        boolean isHearted = data.getBoolean("isHearted");
        String listName = data.getString("listName");
        long startTimeMs = data.has("startTimeMs") ? data.getLong("startTimeMs") : 0;
        // isReusableHearts and startTimeMs are optional and default to false and 0.
        boolean isReusableHearts = data.has("isReusableHearts") ? data.getBoolean("isReusableHearts") : false;

        boolean isSuccess = service.renderNativeToast(asin, isHearted, listName, isReusableHearts, startTimeMs);
        if (isSuccess) {
            handleSuccessCallback("Successfully rendered native toast", callbackContext);
        } else {
            handleErrorCallback("Unknown error while rendering native toast", callbackContext);
        }

        return;
    }

    /**
     * Render the native error toast received
     * @param data The data object with required parameters to render a native error toast
     * @param callbackContext Callback response context
     */
    void renderNativeErrorToast(JSONObject data, CallbackContext callbackContext) throws JSONException {
        if (!service.isHeartFabAvailable()) {
            handleErrorCallback("Save Fab is not available", callbackContext);
            return;
        }

        if (data == null || !data.has("asin")) {
            handleErrorCallback("asin are mandatory parameters for rendering native error toast",
                    callbackContext);
            return;
        }

        String asin = data.getString("asin");
        long startTimeMs = data.has("startTimeMs") ? data.getLong("startTimeMs") : 0;

        boolean isSuccess = service.renderNativeErrorToast(asin, startTimeMs);
        if (isSuccess) {
            handleSuccessCallback("Successfully rendered native error toast", callbackContext);
        } else {
            handleErrorCallback("Unknown error while rendering native error toast", callbackContext);
        }

        return;
    }

    /**
     * Make Fab visible or invisible
     * @param data The data object with required parameters to make Fab visible or invisible
     * @param callbackContext Callback response context
     */
    void toggleFabViewVisibility(JSONObject data, CallbackContext callbackContext) throws JSONException {
        // The missing-parameter path logs the metric "axf_fab_ta_pa_exp". The bad-type path below
        // logs "axf_fab_ta_pa_er".
        if (data == null || data.length() < 2 || !data.has("fabType") || !data.has("visibility")) {
            handleErrorCallback("fabType and visibility are required parameters for toggle fab's visibility",
                    callbackContext);
            service.logContextualMetric(String.format("axf_fab_ta_%s", "pa_exp"));
            return;
        }

        String fabType;
        boolean visibility;
        String teamId;
        try {
            fabType = data.getString("fabType");
            visibility = data.getBoolean("visibility");
            teamId = data.optString("teamId");
        } catch (Exception e) {
            handleErrorCallback("Fabtype needs to be string. visibility needs to be boolean.", callbackContext);
            service.logContextualMetric(String.format("axf_fab_ta_%s", "pa_er"));
            return;
        }
        service.toggleFabViewVisibility(fabType, visibility, webView);

        // Example: visibility true with teamId "abc" logs "axf_fab_ta_v_1_t_abc".
        String metricsVisibility = visibility ? "v_1_" : "v_0_";
        String metricsTeamId = "t_" + teamId;
        service.logContextualMetric(String.format("axf_fab_ta_%s",
                        metricsVisibility + metricsTeamId));
    }

    /**
     * Get all visible fabs
     *
     * @param data The data object with required parameters to get all visible fabs
     * @param callbackContext Callback response context
     */
    void getVisibleFabs(JSONObject data, CallbackContext callbackContext) throws JSONException {
        // The service result is turned into a string, so JS receives visibleFabs as a string
        // field, not as nested JSON.
        handleGetVisibleFabsCallback(service.getVisibleFabs(webView).toString(), callbackContext);
    }

    /**
     * Handles the callback response to getVisibleFabs MASH request for JS
     *
     * @param visibleFabs visibleFabs from response.
     * @param callbackContext Callback response context
     */
    public void handleGetVisibleFabsCallback(String visibleFabs, CallbackContext callbackContext) {
        try {
            JSONObject jsonReturnedObject = new JSONObject();
            // A null value becomes "", so the response always carries the key.
            jsonReturnedObject.put("visibleFabs", visibleFabs == null ? "" : visibleFabs);
            callbackContext.success(jsonReturnedObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            callbackContext.error("JSONException: " + e.getMessage());
        }
    }

    /**
     * Sends a success response to JS
     *
     * @param success Success message.
     * @param callbackContext Callback response context
     */
    void handleSuccessCallback(String success, CallbackContext callbackContext) {
        try {
            JSONObject jsonReturnedObject = new JSONObject();
            // Success messages go to JS wrapped as {"success": message}.
            jsonReturnedObject.put("success", success == null ? "" : success);
            callbackContext.success(jsonReturnedObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            callbackContext.error("JSONException: " + e.getMessage());
        }
    }

    /**
     * Sends an error response to JS
     *
     * @param error Error message.
     * @param callbackContext Callback response context
     */
    void handleErrorCallback(String error, CallbackContext callbackContext) {
        try {
            JSONObject jsonReturnedObject = new JSONObject();
            jsonReturnedObject.put("error", error == null ? "" : error);
            // Errors go to JS wrapped as {"error": message}. The weblab and remote-config handlers
            // instead send plain strings.
            callbackContext.error(jsonReturnedObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            callbackContext.error("JSONException: " + e.getMessage());
        }
    }

    /**
     * Handles the GetRemoteConfigParams request from JS
     *
     * @param data request data.
     * @param callbackContext Callback response context
     */
    void handleGetRemoteConfigParams(JSONObject data, CallbackContext callbackContext) {

        // This handler sends plain-string errors and catches a missing resourceId itself instead
        // of letting it propagate.
        if (data == null) {
            callbackContext.error("Request args can not be empty");
            return;
        }

        String resourceId;
        try {
            resourceId = data.getString("resourceId");
        } catch (JSONException e) {
            callbackContext.error("JSONException: " + e.getMessage());
            return;
        }
        if (TextUtils.isEmpty(resourceId)) {
            callbackContext.error("Resource ID can not be empty");
            return;
        }

        if (service == null) {
            callbackContext.error("Contextual Service isn't available");
            return;
        }

        // A null map means the resource id is unknown. Otherwise each map entry becomes a
        // top-level key in the response.
        Map<String, String> remoteConfigParams = service.getRemoteConfigParams(resourceId);
        if (remoteConfigParams != null) {
            callbackContext.success(new JSONObject(remoteConfigParams));
        } else {
            callbackContext.error("Invalid Resource Identifier");
        }
    }
}
