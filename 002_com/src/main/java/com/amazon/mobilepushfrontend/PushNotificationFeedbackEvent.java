/*
 * Adds only identity on top of PushNotificationEvent. equals requires the other object to be a
 * PushNotificationFeedbackEvent before deferring to the parent, and hashCode mixes a hash of this
 * class's name into the parent's hash.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Feedback variant with no fields of its own.
 */
public class PushNotificationFeedbackEvent extends PushNotificationEvent implements ClientInput, ClientOutput {
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode);
    }

    public boolean equals(Object obj) {
        return !(obj instanceof PushNotificationFeedbackEvent) ? false : super.equals(obj);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.PushNotificationFeedbackEvent");
}
