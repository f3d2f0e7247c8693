/*
 * Adds a notification id to the event id and timestamp, extending Event's equality and hash with
 * it; the clicked, dismissed and received subclasses build on this class without adding state.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public abstract class PushNotificationEvent extends Event implements ClientInput, ClientOutput {
    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode, this.notificationId);
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof PushNotificationEvent) {
            PushNotificationEvent other = (PushNotificationEvent) obj;
            // super.equals compares the event id and timestamp; the notification id is compared
            // only when those match, because && short-circuits.
            result = super.equals(obj) &&
                    Helper.equals(this.notificationId, other.notificationId);
        }

        return result;
    }

    private String notificationId;
    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.PushNotificationEvent");
}
