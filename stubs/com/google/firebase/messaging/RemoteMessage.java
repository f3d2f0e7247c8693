// Stand-in for Firebase Cloud Messaging's RemoteMessage (README: Stand-ins): push is not rebuilt here; no message
// or token ever arrives.
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: its data fields. */
public class RemoteMessage {
    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
