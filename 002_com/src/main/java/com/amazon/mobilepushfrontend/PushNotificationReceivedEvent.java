/*
 * Received-notification event, identical in state to its parent; its equals first requires a
 * PushNotificationReceivedEvent, then defers to PushNotificationEvent, and its hash layers its own
 * name hash over the parent's.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class PushNotificationReceivedEvent extends PushNotificationEvent implements ClientInput, ClientOutput {
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode);
    }

    public boolean equals(Object obj) {
        return !(obj instanceof PushNotificationReceivedEvent) ? false : super.equals(obj);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.PushNotificationReceivedEvent");
}
