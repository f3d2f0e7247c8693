/*
 * Builds one logging record through chained setters, each of which writes a single key into a
 * shared JSONObject. emit() then sends that object as a JsonEvent under a fixed schema and
 * producer id. A setter given null stores JSON null, so the field is present but empty. Neither
 * the setters nor emit throw to the caller.
 */
package com.amazon.mShop.push.registration.educationalprompt;

import android.util.Log;

import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One customer action on the push educational prompt, built with the setters and sent to Nexus
 * through the app's Logger service by emit().
 */
public class EducationalPromptNexusEvent {
    private static final String TAG = EducationalPromptNexusEvent.class.getSimpleName();
    private static final String SCHEMA_ID = "mshop.PushEducationalPrompt.1";
    private static final String PRODUCER_ID = "mshop_push";

    /**
     * One object per event; calling the same setter twice replaces the key's earlier value,
     * because JSONObject.put overwrites.
     */
    private final JSONObject mContent = new JSONObject();

    private EducationalPromptNexusEvent() {
    }

    public static EducationalPromptNexusEvent createEvent() {
        return new EducationalPromptNexusEvent();
    }

    public EducationalPromptNexusEvent setAction(final String action) {
        return put("action", action);
    }

    public EducationalPromptNexusEvent setActionOutcome(final String actionOutcome) {
        return put("actionOutcome", actionOutcome);
    }

    public EducationalPromptNexusEvent setAppStartCount(final long appStartCount) {
        return put("appStartCount", appStartCount);
    }

    public EducationalPromptNexusEvent setTriggerPoint(final EducationalPromptTriggerPoint triggerPoint) {
        // A null trigger point becomes JSON null; otherwise its SSNAP value is stored, e.g.
        // ThankYouPage is written as "thank_you_page".
        return put("triggerPoint", triggerPoint == null ? null : triggerPoint.toSSNAPValue());
    }

    public EducationalPromptNexusEvent setWeblabTreatment(final String weblabTreatment) {
        return put("weblabTreatment", weblabTreatment);
    }

    /**
     * Logging failures are logged here and never reach the caller.
     */
    public void emit() {
        try {
            ShopKitProvider.getService(Logger.class).log(new JsonEvent(SCHEMA_ID, PRODUCER_ID, mContent));
        } catch (Exception e) {
            Log.e(TAG, "Failed to log educational prompt event", e);
        }
    }

    private EducationalPromptNexusEvent put(final String key, final Object value) {
        try {
            // JSONObject.put with a null value removes the key, so null is swapped for
            // JSONObject.NULL to keep the field in the record.
            mContent.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to set " + key, e);
        }
        // this is returned even after a failure, so a chain of setters keeps going and only the
        // failed key is left out.
        return this;
    }
}
