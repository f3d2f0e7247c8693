package com.a9.mobile.api.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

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

    /**
     * @param timestamp the request's time in epoch seconds, which the request also carries
     * @return the request token: the upper-case hex SHA-512 of the secret, user name, application
     *         and timestamp, in that order, so that the server can compute it again
     */
    public String getAuthtoken(String timestamp) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-512").digest(
                    (mSecret + mUsername + mApplication + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : hash) {
                token.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-512 is missing", e);
        }
    }
}
