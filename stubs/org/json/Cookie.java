// Stand-in for org.json's Cookie (README: Stand-ins): Android's org.json lacks it, and the org.json jar
// would clash with Android's own classes.
package org.json;

import java.util.Locale;

/** Reads a Set-Cookie header into a JSON object. */
public class Cookie {
    /**
     * The cookie's "name" and "value" (with %hh and '+' decoded), then its attributes in lower case;
     * "secure" and other attributes with no value are true.
     */
    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject jo = new JSONObject();
        String[] parts = string.split(";");
        int equals = parts[0].indexOf('=');
        if (equals < 0) {
            throw new JSONException("Expected '=' in cookie: " + string);
        }
        jo.put("name", parts[0].substring(0, equals).trim());
        jo.put("value", unescape(parts[0].substring(equals + 1).trim()));
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            if (eq < 0) {
                jo.put(part.toLowerCase(Locale.ROOT), true);
            } else {
                jo.put(part.substring(0, eq).trim().toLowerCase(Locale.ROOT), unescape(part.substring(eq + 1).trim()));
            }
        }
        return jo;
    }

    /** Decodes %hh escapes and turns '+' into a space. */
    public static String unescape(String string) {
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == '+') {
                c = ' ';
            } else if (c == '%' && i + 2 < string.length()) {
                int d = Character.digit(string.charAt(i + 1), 16);
                int e = Character.digit(string.charAt(i + 2), 16);
                if (d >= 0 && e >= 0) {
                    c = (char) (d * 16 + e);
                    i += 2;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
