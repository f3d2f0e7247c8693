/*
 * Builds the multi-product template. initializeNotification parses "d.asins" and takes the layout
 * from the array length, capped at 4. It checks the common required parameters, plus nPlus and
 * nPlusCta for layout 4. It then copies each displayed product's image, cta and title into the
 * parameter map under a per-tile prefix. The layout and tile count are kept both in the static
 * fields and on the instance, and getImageUrls reads the instance copy.
 */
package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification of several products, given as the JSON array "d.asins" (each with "image", "cta" and
 * "title"). Two or three products get the layout of that many tiles; four or more get three tiles
 * and a "+N More" tile ("d.nPlus", "d.nPlusCta").
 */
public class MultiAsinNotificationData extends NotificationData {
    /**
     * The layout and tile count of the last built multi-product push, which its view takes up.
     */
    public static int LAYOUT_ID;
    /**
     * Set only on a successful build, so a rejected push leaves the previous values in place.
     */
    public static int DISPLAYED_ASINS_COUNT;
    /**
     * Holds three prefixes, one per tile, so the displayed count must never exceed 3.
     */
    public static final String[] asinParameterPrefix = {"asin1_", "asin2_", "asin3_"};
    private int displayedAsinsCount;

    public MultiAsinNotificationData(final Context context, final Intent notificationIntent) {
        super(context, notificationIntent);
    }

    public static MultiAsinNotificationData initializeNotification(Context context, Intent notificationIntent) {
        MultiAsinNotificationData notification = new MultiAsinNotificationData(context, notificationIntent);
        String asinsJson = notificationIntent.getStringExtra("d.asins");
        if (asinsJson == null) {
            return null;
        }
        try {
            JSONArray asins = new JSONArray(asinsJson);
            // For example, 2 products give 2, 3 give 3 and 7 give 4; 0 or 1 products give a value
            // that is rejected below.
            int layoutId = Math.min(asins.length(), 4);
            boolean hasRequiredParameters = layoutId == 4
                    ? notification.hasRequiredParameters(FourPlusAsinAdditionalRequiredParameters.class)
                    : notification.hasRequiredParameters(TextNotificationData.NoAdditionalParameters.class);
            if (layoutId < 2 || !hasRequiredParameters) {
                return null;
            }
            // Layout 4 shows three product tiles plus the "+N More" tile; for example, 7 products
            // give layoutId 4 and 3 tiles.
            int displayedAsinsCount = layoutId == 4 ? 3 : layoutId;
            for (int asinIndex = 0; asinIndex < displayedAsinsCount; asinIndex++) {
                JSONObject asin = asins.getJSONObject(asinIndex);
                for (AsinParameters parameter : AsinParameters.values()) {
                    String value = asin.optString(parameter.name());
                    // optString returns "" for a missing key, so a single product lacking image,
                    // cta or title rejects the whole push.
                    if (TextUtils.isEmpty(value)) {
                        return null;
                    }
                    notification.putParameter(asinParameterPrefix[asinIndex] + parameter.name(), value);
                }
            }
            // For layout 4 these were already stored as required; for 2 or 3 products they are
            // kept only if present.
            notification.initializeOptionalParameters(FourPlusAsinAdditionalRequiredParameters.class);
            notification.initializeOptionalParameters(SingleAsinNotificationData.OptionalParameters.class);
            notification.setIsOnlyRichLayout(!notification.canFallbackToTextNotification());
            LAYOUT_ID = layoutId;
            DISPLAYED_ASINS_COUNT = displayedAsinsCount;
            notification.displayedAsinsCount = displayedAsinsCount;
            return notification;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String[] getImageUrls() {
        // The count is zero on an object not built by initializeNotification, which gives an empty
        // array.
        String[] imageUrls = new String[displayedAsinsCount];
        for (int asinIndex = 0; asinIndex < imageUrls.length; asinIndex++) {
            imageUrls[asinIndex] = getParameterValueFromMap(asinParameterPrefix[asinIndex] + AsinParameters.image.name());
        }
        return imageUrls;
    }

    public enum AsinParameters {
        image, cta, title
    }

    public enum FourPlusAsinAdditionalRequiredParameters {
        nPlus, nPlusCta
    }
}
