package com.amazon.mShop.eventcenter;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class which the event center uses as input to forward to the distinct {@link EventReceiver}'s.
 *
 * <p>Events submitted to the event center must not be modified after being submitted. This may
 * result in unforeseen behaviour or undefined behaviour.
 */
public class Event {
    private final String mEventName;
    private final JSONObject mPayload;

    /**
     * Constructs an event for the event center.
     *
     * @param eventName The event name/tag for the event.
     * @param payload The payload of the event; an empty payload is used when null.
     */
    public Event(String eventName, @Nullable JSONObject payload) {
        // Null and empty names are rejected with IllegalArgumentException.
        Preconditions.checkArgument(eventName != null && !eventName.isEmpty());
        mEventName = eventName;
        // A null payload becomes a fresh empty object, so getPayload never returns null.
        mPayload = (payload == null) ? new JSONObject() : payload;
    }

    /** Copy constructor for the event. */
    public Event(Event event) {
        // The copy is rebuilt from the JSON text, so it shares no nested objects with the source,
        // and later edits to one do not show in the other.
        this(event.getEventName(), deepCopy(event.getPayload()));
    }

    private static JSONObject deepCopy(JSONObject payload) {
        try {
            return new JSONObject(payload.toString());
        } catch (JSONException e) {
            // The copy constructor declares no checked exceptions, so parse failures are rethrown
            // unchecked.
            throw new IllegalArgumentException(
                    "Failed to clone payload of event object: " + payload.toString(), e);
        }
    }

    /** Returns the name of the event. */
    public String getEventName() {
        return mEventName;
    }

    /** Returns the payload of the event; never null. */
    public JSONObject getPayload() {
        return mPayload;
    }

    @Override
    public String toString() {
        return "<" + mEventName + ", " + mPayload.toString() + ">";
    }
}
