package com.a9.mobile.api.auth;

/**
 * The account with which the app signs its visual search requests: the user name, the client
 * application and the secret from which the request tokens are made.
 */
public class ClientAccountInfo {
    private final String mUsername;
    private final String mApplication;
    private final String mSecret;

    public ClientAccountInfo(String username, String application, String secret) {
        mUsername = username;
        mApplication = application;
        mSecret = secret;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getApplication() {
        return mApplication;
    }

    public String getSecret() {
        return mSecret;
    }

    /**
     * @return the current time in whole seconds since the epoch, as the requests carry it
     */
    public static String getTimestampInEpochSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
