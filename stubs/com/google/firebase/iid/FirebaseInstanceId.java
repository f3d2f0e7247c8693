// Stand-in for Firebase Cloud Messaging's FirebaseInstanceId (README: Stand-ins): push is not rebuilt here; no message
// or token ever arrives.
package com.google.firebase.iid;

/** The push identity of the app; there is no push service here, so it has no token. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No token: the app is not registered with a push service. */
    public String getToken() {
        return null;
    }
}
