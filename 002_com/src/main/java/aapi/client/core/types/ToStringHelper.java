package aapi.client.core.types;

import java.util.Arrays;

/**
 * Builds the text of an object from its named values: {@code {name: value, other: value}}.
 */
public final class ToStringHelper {

    private final StringBuilder text = new StringBuilder();

    private ToStringHelper() {
    }

    public static ToStringHelper create() {
        return new ToStringHelper();
    }

    public ToStringHelper add(String name, Object value) {
        text.append(text.length() == 0 ? "" : ", ").append(name).append(": ")
                .append(value instanceof byte[] ? Arrays.toString((byte[]) value) : value);
        return this;
    }

    @Override
    public String toString() {
        return "{" + text + "}";
    }
}
