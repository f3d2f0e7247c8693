/*
 * Clicked-notification event with no fields of its own; it differs from the received and dismissed
 * events only in type, which equals checks and hashCode folds in as a name hash.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class PushNotificationClickedEvent extends PushNotificationEvent implements ClientInput, ClientOutput {
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode);
    }

    public boolean equals(Object obj) {
        return !(obj instanceof PushNotificationClickedEvent) ? false : super.equals(obj);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.PushNotificationClickedEvent");
}
