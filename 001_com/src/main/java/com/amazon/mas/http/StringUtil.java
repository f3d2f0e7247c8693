package com.amazon.mas.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text helpers for Web: empty checks on request bodies and reading answer bodies.
 */
final class StringUtil {

    private StringUtil() {
    }

    /** @return true if the string is null or has no characters */
    static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /** Reads the whole stream as UTF-8 text; the caller closes the stream. */
    static String convertStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
