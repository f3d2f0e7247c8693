package com.amazon.mas.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes text as UTF-8 (form encoding: a space becomes +).
 */
public final class UTF8UrlEncoder {

    private UTF8UrlEncoder() {
    }

    /** @return the encoded text, or null for null */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is always supported", e);
        }
    }
}
