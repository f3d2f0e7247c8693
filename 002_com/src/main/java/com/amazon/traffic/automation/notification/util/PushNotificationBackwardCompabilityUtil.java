/*
 * Copies values out of JSON-array string extras on an Intent into flat extras whose keys are "d."
 * plus a parameter name. One method chooses its source by layout: the first element of "d.images"
 * for "event", or the first element of "d.asins" for "single-asin". The other method copies the
 * first two elements of "d.buttons" into primary and secondary button extras. The class holds no
 * state, and both methods change the Intent they are given in place. Any failure is swallowed and
 * logged only in debug builds, so extras written before the failure stay on the Intent.
 */
package com.amazon.traffic.automation.notification.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.traffic.automation.notification.model.EventNotificationData;
import com.amazon.traffic.automation.notification.model.MultiAsinNotificationData;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationBackwardCompabilityUtil {
    public static final String TAG = PushNotificationBackwardCompabilityUtil.class.getSimpleName();

    /**
     * Any layout other than "event" or "single-asin" leaves the intent unchanged. A null layout
     * throws inside the try and is swallowed by the outer catch.
     */
    public static void getIntentPopulatedWithAsinParametersForBackwardCompatibility(Intent intent, String layout) {
        try {
            if (layout.equals("event")) {
                JSONArray imagesJsonObjArray = new JSONArray(intent.getStringExtra("d.images"));
                JSONObject jsonObject = imagesJsonObjArray.getJSONObject(0);
                intent.putExtra("d." + EventNotificationData.AdditionalRequiredParameters.image.name(), jsonObject.getString("uri"));
                intent.putExtra("d." + EventNotificationData.AdditionalRequiredParameters.imageCta.name(), jsonObject.getString("cta"));
                // The extras are written one at a time. If the first image has no gifImage key,
                // getString throws and the outer catch ends the method, but image and imageCta are
                // already on the intent.
                intent.putExtra("d." + EventNotificationData.OptionalParameters.gifImage.name(), jsonObject.getString(EventNotificationData.OptionalParameters.gifImage.name()));
            } else if (layout.equals("single-asin")) {
                JSONArray asinObjArray = new JSONArray(intent.getStringExtra("d.asins"));
                JSONObject jsonObject = asinObjArray.getJSONObject(0);
                // The keys are read under the MultiAsinNotificationData.AsinParameters names and
                // written under the SingleAsinNotificationData names. Image, cta and title are
                // required, so a missing one aborts the rest of this branch, including every
                // optional parameter.
                intent.putExtra("d." + SingleAsinNotificationData.AdditionalRequiredParameters.image.name(), jsonObject.getString(MultiAsinNotificationData.AsinParameters.image.name()));
                intent.putExtra("d." + SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name(), jsonObject.getString(MultiAsinNotificationData.AsinParameters.cta.name()));
                intent.putExtra("d." + SingleAsinNotificationData.AdditionalRequiredParameters.title.name(), jsonObject.getString(MultiAsinNotificationData.AsinParameters.title.name()));
                // Each optional parameter has its own try, so a missing key skips only that
                // parameter. For example, if just one of them is absent, all the others are still
                // copied.
                for (SingleAsinNotificationData.OptionalParameters optionalParameter : SingleAsinNotificationData.OptionalParameters.class.getEnumConstants()) {
                    try {
                        intent.putExtra("d." + optionalParameter.name(), jsonObject.getString(optionalParameter.name()));
                    }
                    catch (Exception exception) {
                        if (DebugSettings.DEBUG_ENABLED) {
                            Log.d(TAG, "All parameters for Single Asin Layout is not present in the incoming data.", exception);
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "JSON data for the layout is not correct", exception);
            }
        }

    }

    /**
     * A null intent throws before the try, so that exception reaches the caller rather than being
     * swallowed. A missing or empty "d.buttons" returns without changes. Inside each button, text
     * is required, while cta and action are copied only when present. If the array has one
     * element, for example [{"text":"Buy"}], primaryButtonText becomes "Buy" and getJSONObject(1)
     * then throws, so no secondary extras are written.
     */
    public static void getIntentPopulatedWithButtons(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("Intent should not be null");
        }
        try {
            String buttonsJson = intent.getStringExtra("d.buttons");
            if (TextUtils.isEmpty(buttonsJson)) {
                return;
            }
            JSONArray buttons = new JSONArray(buttonsJson);
            JSONObject primaryButton = buttons.getJSONObject(0);
            intent.putExtra("d." + SingleAsinNotificationData.OptionalParameters.primaryButtonText.name(), primaryButton.getString("text"));
            if (primaryButton.has("cta")) {
                intent.putExtra("d." + SingleAsinNotificationData.OptionalParameters.primaryButtonCta.name(), primaryButton.getString("cta"));
            }
            if (primaryButton.has("action")) {
                intent.putExtra("d." + SingleAsinNotificationData.OptionalParameters.primaryButtonAction.name(), primaryButton.getString("action"));
            }
            JSONObject secondaryButton = buttons.getJSONObject(1);
            intent.putExtra("d." + SingleAsinNotificationData.OptionalParameters.secondaryButtonText.name(), secondaryButton.getString("text"));
            if (secondaryButton.has("cta")) {
                intent.putExtra("d." + SingleAsinNotificationData.OptionalParameters.secondaryButtonCta.name(), secondaryButton.getString("cta"));
            }
            if (secondaryButton.has("action")) {
                intent.putExtra("d." + SingleAsinNotificationData.OptionalParameters.secondaryButtonAction.name(), secondaryButton.getString("action"));
            }
        }
        catch (Exception exception) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "JSON data for buttons of the template doen't contains all the fields.", exception);
            }
        }
    }

}
