/*
 * Base for reportable events, carrying an event id and a timestamp string, with equality and
 * hashing defined over just those two; subclasses extend both by calling super first.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public abstract class Event implements ClientInput, ClientOutput {
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int hashCode() {
        return Helper.hash(classNameHashCode, this.eventId, this.timestamp);
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Event) {
            Event other = (Event) obj;
            // Accepts any Event subclass here; narrowing to one concrete type is left to the
            // subclasses' own equals, which check their type before calling this.
            result = Helper.equals(this.eventId, other.eventId) &&
                    Helper.equals(this.timestamp, other.timestamp);
        }

        return result;
    }

    private String eventId;
    private String timestamp;
    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.Event");
}
