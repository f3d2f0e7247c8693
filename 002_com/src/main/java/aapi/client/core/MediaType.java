/*
 * Parses and holds a media type, lowercasing the type, subtype and parameter names while keeping
 * parameter values as written and in order. parseOrNull splits header text on semicolons, and
 * toString rebuilds a normalized form that equals and hashCode then compare.
 */
package aapi.client.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * A media type as a Content-Type or Accept header gives it: {@code type/subtype; name=value; name="value"}.
 */
public final class MediaType {

    private final String type;
    private final String subtype;
    private final Map<String, String> parameters;

    MediaType(String type, String subtype, Map<String, String> parameters) {
        this.type = type.toLowerCase(Locale.ROOT);
        this.subtype = subtype.toLowerCase(Locale.ROOT);
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
    }

    /** The media type of a header's text, or null when the text is not one. */
    public static MediaType parseOrNull(String text) {
        final String[] parts = text.split(";");
        final String[] typeAndSubtype = parts[0].trim().split("/");
        // Rejects text without exactly one slash or with an empty side, so both "a/b/c" and "json"
        // give null.
        if (typeAndSubtype.length != 2 || typeAndSubtype[0].isEmpty() || typeAndSubtype[1].isEmpty()) {
            return null;
        }
        final Map<String, String> parameters = new LinkedHashMap<>();
        for (int i = 1; i < parts.length; i++) {
            final int equals = parts[i].indexOf('=');
            // A part with no "=", or one that starts with it, is skipped instead of failing the
            // whole parse.
            if (equals > 0) {
                String value = parts[i].substring(equals + 1).trim();
                // Only a value quoted at both ends is unquoted: "v2" in quotes becomes v2, while a
                // lone quote character stays as it is.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                // A repeated name keeps the position of its first occurrence but takes the last
                // value.
                parameters.put(parts[i].substring(0, equals).trim().toLowerCase(Locale.ROOT), value);
            }
        }
        return new MediaType(typeAndSubtype[0], typeAndSubtype[1], parameters);
    }

    public String type() {
        return type;
    }

    public String subtype() {
        return subtype;
    }

    public Optional<String> parameter(String name) {
        return Optional.ofNullable(parameters.get(name.toLowerCase(Locale.ROOT)));
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder(type).append('/').append(subtype);
        // Every value is written quoted, so type=product/v2 and type="product/v2" print the same,
        // and so compare as equal.
        parameters.forEach((name, value) -> text.append("; ").append(name).append("=\"").append(value).append('"'));
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by that text, so the same parameters in another order make a different media
        // type.
        return o instanceof MediaType && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return Objects.hash(toString());
    }
}
