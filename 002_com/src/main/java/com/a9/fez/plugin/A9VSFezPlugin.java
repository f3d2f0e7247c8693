/*
 * Answers JavaScript calls from a mobile web product page about an in-app AR product preview.
 * execute records AR session metrics and then runs one of three actions. The first is a legacy
 * check that always answers false. The second is an enhanced check that parses product details and
 * tests device capability: ARCore support (waived for lipstick try-on), OpenGL ES 3 and a weblab
 * gate. The third is a launch that parses the same details and navigates to the AR activity. The
 * static HAS_LAUNCHED_ARVIEW flag is set on launch and blocks further launch actions while it
 * stays true.
 */
package com.a9.fez.plugin;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import com.a9.fez.ARCoreShimMigrationActivity;
import com.a9.fez.ARViewFragmentGenerator;
import com.a9.fez.R;
import com.a9.fez.arcore.ARCoreHelper;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.WeblabHelper;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.metrics.MetricsProvider;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.ARFezMetrics;
import com.google.common.base.Strings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A9VS plugin can be used in AR/AugmentedReality mode Defines Javascript
 * interface to support Augmented Reality on MSite.
 */
public class A9VSFezPlugin extends MASHCordovaPlugin
{
    /**
     * Shared by every plugin instance; once launchProductPreview sets it, execute stops accepting
     * launchProductPreview for as long as it stays true.
     */
    public static boolean HAS_LAUNCHED_ARVIEW;

    /**
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into
     *                        JavaScript.
     */
    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        // Metrics are set up and the AR-session flag is raised on every call, before the action is
        // known, so even unhandled actions mark the session.
        A9VSMetricsHelper.init(VSearchApp.getInstance().getContext(), new MetricsProvider());
        ARFezMetrics.getInstance().setInARSession(true);
        if ("isProductPreviewEnabled".equals(action)) {
            isProductPreviewEnabled(args, callbackContext);
            return true;
        } if("launchProductPreview".equals(action) && !HAS_LAUNCHED_ARVIEW){
            launchProductPreview(args, callbackContext);
            return true;
        } if("isProductPreviewEnabledEnhanced".equals(action)) {
            isProductPreviewEnabledEnhanced(args, callbackContext);
            return true;
        }
        // Returning false tells the caller that the action was not handled.
        return false;
    }

    private void isProductPreviewEnabled(JSONObject options, CallbackContext callbackContext) {
        // Always reports the preview as disabled.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, false));
    }

    /**
     * Lipstick try-on passes without ARCore; every other product type, including unrecognised
     * ones, needs ARCore support on the device.
     */
    boolean isARCoreRequirementSatisfied(String arProductType) {
        return ARExperienceType.forExperience(arProductType) == ARExperienceType.VTO_LIPSTICK_EXPERIENCE ||
                supportsARCore();
    }

    /**
     * Expects args.productDetailsJSON to be a JSON string with asin, arProductType and a
     * mediaDetails array whose entries each carry variant. On success the callback gets the
     * localized link text instead of true, so the page can show it; otherwise it gets false.
     */
    private void isProductPreviewEnabledEnhanced(JSONObject args, CallbackContext callbackContext) {
        // If any required key is missing or the JSON cannot be parsed, the error is logged
        // and the result is false.
        try {
            final String productDetailsJSON = args.getString("productDetailsJSON");
            final JSONObject jsonObject = new JSONObject(productDetailsJSON);
            final String arasin = jsonObject.getString("asin");
            final String arProductType = jsonObject.getString("arProductType");
            final JSONArray jsonArray = jsonObject.getJSONArray("mediaDetails");
            boolean is4DModelContained = false;
            boolean isBuyingOptionMissing = true;
            // The scan stops at the first entry whose variant is 4D; an entry without variant
            // throws and ends in the catch.
            for (int index = 0; index < jsonArray.length(); index++) {
                final JSONObject mediaObject = jsonArray.getJSONObject(index);
                String formatVersion = mediaObject.getString("variant");
                if ("4D".equals(formatVersion)) {
                    isBuyingOptionMissing = false;
                    is4DModelContained = true;
                    break;
                }
            }
            boolean shouldShowARPreview = isBuyingOptionMissing || is4DModelContained;
            // All four gates must pass, and because of short-circuiting the weblab check only runs
            // once the device checks and the preview flag are true.
            if (isARCoreRequirementSatisfied(arProductType) && supportsOpenGL3() && shouldShowARPreview && WeblabHelper.supportDetailsPageAndTrigger()) {
                // The result is sent before the orientation and link-display metrics are recorded.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, cordova.getActivity().getString(R.string.ARKitIngressLinkText)));
                // Orientation at the moment the link is shown is stored in the AR metrics
                // singleton.
                final String orientation = getConvertedOrientationToString();
                ARFezMetrics.getInstance().setDeviceOrientation(orientation);
                ARViewMetrics.getInstance().logViewerLinkDisplayed(arasin);
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, false));
        }
    }

    /**
     * @param args            asin, storeId
     * @param callbackContext callback contextl
     */
    private void launchProductPreview(JSONObject args, CallbackContext callbackContext) {

        // Only asin and mediaDetails are required; a missing arProductType, productTitle or
        // ingressType becomes an empty string. No callback result is sent on any path.
        try {
            if (isNetworkOnline()) {
                final String productDetailsJSON = args.getString("productDetailsJSON");
                final JSONObject jsonObject = new JSONObject(productDetailsJSON);
                final String asin = jsonObject.getString("asin");
                final JSONArray mediaDetails = jsonObject.getJSONArray("mediaDetails");
                // Defaults to horizontal, and any media entry whose orientation is exactly
                // vertical switches it. For example, entries [horizontal, vertical] give vertical,
                // while an empty or absent orientation is skipped.
                String orientation = "horizontal";
                final boolean hasArProductType = jsonObject.has("arProductType");
                final String arProductType = hasArProductType ? jsonObject.getString("arProductType") : "";
                final boolean hasProductTitle = jsonObject.has("productTitle");
                final String productTitle = hasProductTitle ? jsonObject.getString("productTitle") : "";
                final boolean hasIngressType = jsonObject.has("ingressType");
                final String ingressType = hasIngressType ? jsonObject.getString("ingressType") : "";

                for (int i = 0; i < mediaDetails.length(); i++) {
                    JSONObject obj = mediaDetails.getJSONObject(i);
                    if (obj.has("orientation") && !Strings.isNullOrEmpty(obj.getString("orientation"))) {
                        if ("vertical".equals(obj.getString("orientation"))) {
                            orientation = "vertical";
                            break;
                        }
                    }
                }
                // Set before navigating, so any later launch action reaching execute is rejected.
                HAS_LAUNCHED_ARVIEW = true;
                // The intent extras and the fragment bundle carry the same keys, with productTitle
                // only in the bundle; both are handed to the navigation service.
                Intent launchIntent = new Intent(cordova.getActivity(), ARCoreShimMigrationActivity.class);
                launchIntent.putExtra("KEY_FROM_DETAILS_PAGE", true);
                launchIntent.putExtra("arasin", asin);
                launchIntent.putExtra("orientation", orientation);
                launchIntent.putExtra("arProductType", arProductType);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_FROM_DETAILS_PAGE", true);
                bundle.putString("arasin", asin);
                bundle.putString("orientation", orientation);
                bundle.putString("arProductType", arProductType);
                bundle.putString("productTitle", productTitle);
                // Ingress type goes to the metrics singleton rather than to the launched screen.
                ARFezMetrics.getInstance().setIngressType(ingressType);
                ARViewFragmentGenerator fGen = new ARViewFragmentGenerator(bundle);

                final NavigationService navService = ShopKitProvider.getService(NavigationService.class);
                final NavigationOrigin origin = new NavigationOrigin(cordova.getClass());
                // If no navigation service is available nothing opens, yet the flag above is
                // already true.
                if (navService != null){
                    navService.navigate(cordova.getActivity(),launchIntent,fGen,origin);
                }
            } else {
                // Offline case: shows a non-cancelable alert whose only button just dismisses it;
                // nothing is launched and the flag is left unchanged.
                new AlertDialog
                        .Builder(cordova.getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle(cordova.getActivity().getString(R.string.no_network_title))
                        .setMessage(cordova.getActivity().getString(R.string.no_network_body))
                        .setPositiveButton(cordova.getActivity().getText(R.string.no_network_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        })
                        .setCancelable(false)
                        .show();
            }
        }catch (Exception e) {
            // Parsing errors, such as a missing asin or mediaDetails, are logged and nothing else
            // happens; because they occur before the flag is set, later launches remain allowed.
            e.printStackTrace();
        }
    }

    private boolean supportsARCore() {
        return ARCoreHelper.isARCoreSupported(cordova.getActivity());
    }

    /**
     * reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
     * lower 16, so 0x30000 is 3.0. A 3.2 device (0x30002) passes and a 2.0 device (0x20000) fails.
     */
    private boolean supportsOpenGL3() {
        // get the opengl version
        final ActivityManager am = (ActivityManager) cordova.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
        return configurationInfo.reqGlEsVersion >= 0x30000 ? true : false;
    }

    /**
     * True only when the active network reports CONNECTED; no active network, or any exception,
     * gives false.
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;

            }
            return status;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Maps display rotation to the names used by AR metrics: 90 degrees gives LandscapeLeft, 270
     * gives LandscapeRight, and 0, 180 or any other value gives Portrait.
     */
    private String getConvertedOrientationToString() {
        WindowManager windowManager = cordova.getActivity().getSystemService(WindowManager.class);
        int screenRotationState = windowManager.getDefaultDisplay().getRotation();
        switch(screenRotationState){
            case Surface.ROTATION_90:// Landscape left is 90 degrees clockwise
                return "LandscapeLeft";
            case Surface.ROTATION_270:// Landscape right is 270 degrees clockwise
                return "LandscapeRight";
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                return "Portrait";
        }
    }
}
