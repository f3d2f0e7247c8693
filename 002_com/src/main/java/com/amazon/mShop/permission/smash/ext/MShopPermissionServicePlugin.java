/*
 * Exposes one "RequestPermissions" action to web content. execute routes it to requestPermissions,
 * which turns the JSON arguments into a RequestPermissionsRequest and hands it to the injected
 * MShopPermissionService. A usage counter is recorded through the injected MetricsFactory before
 * the remaining arguments are parsed. The caller hears back through callbackContext: argument
 * failures are reported at once as an INVALID_ARGUMENTS error. Grant or denial arrives later
 * through PluginRequestPermissionCallback, which reports both through success with a numeric
 * resultCode. Both injected fields are filled inside the constructor, so they are set before
 * execute can run.
 */
package com.amazon.mShop.permission.smash.ext;

import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.permission.MShopPermissionService;
import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.mobile.mash.error.MASHError;
import com.google.common.base.Strings;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smash plugin used to surface the core permission service API methods to platform-specific code. This plugin only
 * supports the "RequestPermissions" action which provides access to
 * {@link MShopPermissionService#requestPermissions(RequestPermissionsRequest)}.
 */
public class MShopPermissionServicePlugin extends MASHCordovaPlugin {
    /**
     * Used when the arguments carry no "requestId" key, so such requests reach the service with a
     * null request id.
     */
    private static final String DEFAULT_REQUEST_ID = null;
    @Inject
    MShopPermissionService mPermissionService;
    @Inject
    MetricsFactory metricsFactory;

    /**
     * Fills mPermissionService and metricsFactory from the shared permission component, so both
     * are set before any execute call.
     */
    public MShopPermissionServicePlugin() {
        MShopPermissionComponentProvider
                      .getComponent()
                      .inject(this);
    }

    @Override
    public boolean execute(final String action,
                           final JSONObject args,
                           final CallbackContext callbackContext) throws JSONException {
        // Only "RequestPermissions" yields true, and any other action returns false without
        // touching callbackContext. The request completes asynchronously, so true means the action
        // was taken up, not that anything was granted.
        boolean handled = false;
        if ("RequestPermissions".equals(action)) {
            requestPermissions(args, callbackContext);
            handled = true;
        }
        return handled;
    }

    // --- RequestPermissionService ---

    private void requestPermissions(final JSONObject params, final CallbackContext callbackContext) {
        // Holds whichever parse exception was caught. Both catch blocks assign it, and the
        // successful path returns before it is read.
        Exception failure;
        try {
            // Ensure that a success callback was passed in otherwise this service is useless
            boolean hasSuccessCallback = params.getBoolean("hasSuccessCallback");
            // A missing key throws from getBoolean and a false value throws here, so both end in
            // the INVALID_ARGUMENTS error below.
            if (!hasSuccessCallback) {
                throw new JSONException("No value for required argument successCallback");
            }

            // Runs before any other argument is parsed, so a request later rejected for bad
            // arguments is still counted.
            recordMetric(params);

            // Parse out arguments
            final JSONArray rawPermissionsRequested = params.getJSONArray("permissions");
            // A set collapses duplicates, so ["a","a"] becomes one entry. An empty array gives an
            // empty set, which is passed on unchecked.
            final Set<String> permissionsRequested = new HashSet<>();
            for (int i = 0; i < rawPermissionsRequested.length(); i++) {
                permissionsRequested.add(rawPermissionsRequested.getString(i));
            }
            // Enum.valueOf throws IllegalArgumentException for a name that is not a PermissionType
            // constant; it is caught below and reported as invalid arguments.
            final PermissionType permissionType = PermissionType.valueOf(params.getString("permissionType"));
            final String requestId = params.has("requestId") ? params.getString("requestId") : DEFAULT_REQUEST_ID;
            // Required: a missing object or a missing string field throws JSONException, and an
            // unknown template name throws IllegalArgumentException from valueOf.
            final JSONObject informationInterstitialConfigurationObject =
                    params.getJSONObject("informationInterstitialConfiguration");
            final InterstitialConfiguration informationInterstitialConfiguration =
                    new InterstitialConfiguration
                            .Builder()
                            .template(InterstitialConfiguration.Template.valueOf(
                                    informationInterstitialConfigurationObject.getString("template")))
                            .title(informationInterstitialConfigurationObject.getString("title"))
                            .description(informationInterstitialConfigurationObject.getString("description"))
                            .allowButtonTitle(informationInterstitialConfigurationObject.getString("allowButtonTitle"))
                            .build();
            final JSONObject fallbackInterstitialConfigurationObject =
                    params.getJSONObject("fallbackInterstitialConfiguration");
            // Unlike the information interstitial, the fallback one is built without an
            // allowButtonTitle.
            final InterstitialConfiguration fallbackInterstitialConfiguration =
                    new InterstitialConfiguration
                            .Builder()
                            .template(InterstitialConfiguration.Template.valueOf(
                                    fallbackInterstitialConfigurationObject.getString("template")))
                            .title(fallbackInterstitialConfigurationObject.getString("title"))
                            .description(fallbackInterstitialConfigurationObject.getString("description"))
                            .build();

            // Build the request object
            final RequestPermissionsRequest request =
                    new RequestPermissionsRequest
                            .Builder()
                            .requestPermissionCallback(new PluginRequestPermissionCallback(callbackContext))
                            .activity(cordova.getActivity())
                            .requestId(requestId)
                            .permissionType(permissionType)
                            .permissions(permissionsRequested)
                            .informationInterstitialConfiguration(informationInterstitialConfiguration)
                            .fallbackInterstitialConfiguration(fallbackInterstitialConfiguration)
                            .build();

            // Finally, ask the service to do its job
            mPermissionService.requestPermissions(request);
            // Returning here skips the error reporting below; the eventual result comes through
            // PluginRequestPermissionCallback.
            return;
        } catch (final JSONException e) {
            failure = e;
        } catch (final IllegalArgumentException e) {
            failure = e;
        }

        // We could not construct the request from the arguments, return an error
        final String stacktrace = Log.getStackTraceString(failure);
        // The full stack trace, not just the exception message, is sent as the error's "message"
        // field.
        callbackContext.error(generateError(MASHError.INVALID_ARGUMENTS, stacktrace));
    }

    private void recordMetric(JSONObject params) throws JSONException {
        JSONObject uept = params.optJSONObject("uept");
        if (uept == null) {
            uept = new JSONObject();
        }
        // A missing uept or missing field falls back to "nil". With uept {"pageType":"Search"} the
        // counter key is "smash:Search:nil", and with no uept it is "smash:nil:nil".
        final String pageType = uept.optString("pageType", "nil");
        final String subPageType = uept.optString("subPageType", "nil");
        final String conterKey = "smash" + ":" + pageType + ":" + subPageType;

        final MetricEvent event =
                metricsFactory.createMetricEvent("TorriFenPhoneApp", "PermissionService");
        // Each call records a new event that adds 1.0 to that key.
        event.addCounter(conterKey, 1.0);
        metricsFactory.record(event);
    }

    // --- Utility ---

    /**
     * Helper function to build a JSONObject error with supplied error code and message.
     *
     * @param mashError MASH error
     * @param message   Exception string
     * @return the error object
     */
    private static JSONObject generateError(final MASHError mashError, final String message) {
        // If the error has no JSON form, null is returned as is. A null or empty message leaves
        // the object without a "message" field.
        final JSONObject errorObject = mashError.toJSONObject();
        if (errorObject != null && !Strings.isNullOrEmpty(message)) {
            try {
                errorObject.put("message", message);
            } catch (final JSONException e) {
                // A failure to add the message becomes an unchecked exception, so the caller never
                // receives a partly built error.
                throw new IllegalStateException("Could not append message to error object", e);
            }
        }
        return errorObject;
    }

    // --- Nested Classes ---

    private static class PluginRequestPermissionCallback implements RequestPermissionCallback {
        /**
         * Kept so the service's later grant or denial goes back to the same caller that made the
         * request.
         */
        private final CallbackContext mCallbackContext;

        public PluginRequestPermissionCallback(final CallbackContext callbackContext) {
            mCallbackContext = callbackContext;
        }

        @Override
        public void onPermissionsGranted() {
            final JSONObject response;
            try {
                response = new JSONObject();
                // resultCode 0 marks a grant. Grant and denial both use success, so the caller
                // tells them apart by this code.
                response.put("resultCode", 0);
                mCallbackContext.success(response);
            } catch (final JSONException e) {
                // If the response can't be built, the JSON error message goes back through error
                // instead.
                mCallbackContext.error(e.getMessage());
            }
        }

        @Override
        public void onPermissionsDenied(final Set<String> deniedPermissions) {
            try {
                final JSONObject response = new JSONObject();
                // resultCode 1 marks a denial and lists the denied permissions, e.g.
                // {"resultCode":1,"permissionsDenied":["x"]}.
                response.put("resultCode", 1);
                response.put("permissionsDenied", new JSONArray(deniedPermissions));
                mCallbackContext.success(response);
            } catch (final JSONException e) {
                mCallbackContext.error(e.getMessage());
            }
        }
    }
}
