/*
 * Builds a JSON detail from the Glow view model and broadcasts it as a MASH event. The broadcast
 * goes out even when the detail is empty.
 */
package com.amazon.mShop.packard.util;

import android.content.Context;

import com.amazon.mShop.packard.model.CustomerIntentModel;
import com.amazon.mShop.packard.model.GlowViewModel;
import com.amazon.mobile.mash.api.MASHEventPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a page's "glow.getCustomerAddressInfo" event with the delivery location that the Glow
 * bar shows, as a "glow.customerAddressInfo" MASH event.
 */
public class GlowAddressValidationHandler {

    public void broadcastCustomerAddressInfo(GlowViewModel glowViewModel, Context context) {
        JSONObject detail = new JSONObject();
        try {
            // A null view model still sends the event, with an empty detail. A model with no
            // customer intent sends only deliveryShortLine. JSONObject.put with a null value
            // removes the key, so a null getter result leaves its key out rather than sending
            // null.
            if (glowViewModel != null) {
                detail.put("deliveryShortLine", glowViewModel.getDeliveryShortLine());
                CustomerIntentModel customerIntent = glowViewModel.getCustomerIntent();
                if (customerIntent != null) {
                    detail.put("locationType", customerIntent.getLocationType());
                    detail.put("addressId", customerIntent.getAddressId());
                    detail.put("zipCode", customerIntent.getZipCode());
                    detail.put("countryCode", customerIntent.getCountryCode());
                }
            }
        } catch (JSONException e) {
            // put throws JSONException for a null key or a non-finite number. It is rethrown
            // unchecked, so callers do not need to handle it.
            throw new IllegalStateException(e);
        }
        MASHEventPlugin.sendMASHEventBroadcast("glow.customerAddressInfo", detail, context);
    }
}
