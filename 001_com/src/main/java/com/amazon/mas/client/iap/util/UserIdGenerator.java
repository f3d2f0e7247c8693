package com.amazon.mas.client.iap.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the user id that an app sees for a customer: the same customer gets the same id in one app
 * and a different id in each other app, and the id does not give the customer id away.
 */
public final class UserIdGenerator {

    private UserIdGenerator() {
    }

    /**
     * @return the SHA-256 digest of the customer id and the app's ASIN, as lower-case hex
     */
    public static String getUserId(final String customerId, final String appAsin) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((customerId + ":" + appAsin).getBytes("UTF-8"));
            final StringBuilder userId = new StringBuilder(digest.length * 2);
            for (final byte b : digest) {
                userId.append(String.format("%02x", b));
            }
            return userId.toString();
        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
