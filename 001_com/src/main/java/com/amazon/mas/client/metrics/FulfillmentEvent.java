/*
 * Builds the attributes of one fulfillment event as a fluent chain. The constructor sets the ASIN
 * and version, and each with method stores one value through put and returns the same object.
 * toAttributesJSON hands out a copy made from the stored JSON's text. Calls can come in any order,
 * and a name set twice keeps its latest non-null value.
 */
package com.amazon.mas.client.metrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of an app's fulfillment (purchase, download or install) for one ASIN and version,
 * sent by {@link MASLogger#logFulfillmentEvent(FulfillmentEvent)}. Values that are not set are
 * left out of {@link #toAttributesJSON()}.
 */
public class FulfillmentEvent {

    private final JSONObject attributes = new JSONObject();

    public FulfillmentEvent(final String asin, final String version) {
        // Both go through putOpt, so a null asin or version is left out of the attributes.
        put("asin", asin);
        put("version", version);
    }

    public FulfillmentEvent withContentId(final String contentId) {
        return put("contentId", contentId);
    }

    public FulfillmentEvent withClientVersion(final String clientVersion) {
        return put("clientVersion", clientVersion);
    }

    public FulfillmentEvent withFulfillmentEventState(final MASLogger.FulfillmentEventState state) {
        // Stores the constant's name, such as "AppDownloadSuccess". A null state passes null,
        // which putOpt skips, and any earlier state stays in place.
        return put("fulfillmentEventState", state == null ? null : state.name());
    }

    public FulfillmentEvent withStartTime(final long startTime) {
        return put("startTime", startTime);
    }

    public FulfillmentEvent withEndTime(final long endTime) {
        return put("endTime", endTime);
    }

    public FulfillmentEvent withDuration(final long duration) {
        return put("duration", duration);
    }

    public FulfillmentEvent withErrorType(final String errorType) {
        return put("errorType", errorType);
    }

    public FulfillmentEvent withErrorDescription(final String errorDescription) {
        return put("errorDescription", errorDescription);
    }

    public FulfillmentEvent withDownloadSource(final String downloadSource) {
        return put("downloadSource", downloadSource);
    }

    public FulfillmentEvent withDownloadedSize(final long downloadedSize) {
        return put("downloadedSize", downloadedSize);
    }

    /** A copy of the event's values by name. */
    public JSONObject toAttributesJSON() throws JSONException {
        // Parsing the serialized text yields a separate object. Changes to the returned JSON don't
        // reach this event, and later with calls don't change a JSON already handed out.
        return new JSONObject(attributes.toString());
    }

    private FulfillmentEvent put(final String name, final Object value) {
        try {
            // putOpt does nothing for a null value, so passing null cannot remove a value that was
            // set before.
            attributes.putOpt(name, value);
        } catch (final JSONException e) {
            // Turns the checked JSONException into an unchecked one that names the attribute, so
            // the with methods need no throws clause.
            throw new IllegalArgumentException(name, e);
        }
        return this;
    }
}
