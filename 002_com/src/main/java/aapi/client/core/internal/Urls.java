package aapi.client.core.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encoding and trimming of the parts of request URLs.
 */
public final class Urls {

    private Urls() {
    }

    /** Form encoding of a query parameter's name or value: a space becomes "+". */
    public static String encodeFormParameter(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One path segment with every reserved character escaped, "/" included; a space becomes "%20". */
    public static String encodePathSegment(String s) {
        return encodeFormParameter(s).replace("+", "%20");
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String removeTrailingAndLeadingSlashes(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == '/') {
            start++;
        }
        while (end > start && s.charAt(end - 1) == '/') {
            end--;
        }
        return s.substring(start, end);
    }

    /** The path without the endpoint's prefix, such as "api/" of "api/products/1". */
    public static String removeApiPrefix(String path, String prefix) {
        return path.startsWith(prefix) ? path.substring(prefix.length()) : path;
    }
}
