package aapi.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Values of the customer's context that a request sends in place of the session's, each as a header.
 */
public final class CustomerContextOverrides {

    static final CustomerContextOverrides EMPTY = builder().build();

    private final Map<Field, String> fields;

    private CustomerContextOverrides(Map<Field, String> fields) {
        this.fields = Collections.unmodifiableMap(fields);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Each field with its value, in the order they were added. */
    public Map<Field, String> fields() {
        return fields;
    }

    /** A field of the customer's context, sent under its header name. */
    public static final class Field {
        private final String headerName;

        private Field(String headerName) {
            this.headerName = Objects.requireNonNull(headerName);
        }

        public String headerName() {
            return headerName;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Field && headerName.equalsIgnoreCase(((Field) o).headerName);
        }

        @Override
        public int hashCode() {
            return headerName.toLowerCase(java.util.Locale.ROOT).hashCode();
        }
    }

    public static final class Builder {
        private final Map<Field, String> fields = new LinkedHashMap<>();

        private Builder() {
        }

        /** Headers that the request adds as they are, such as an operation's extras. */
        public Builder extraHeaders(Map<String, String> headers) {
            headers.forEach((name, value) -> fields.put(new Field(name), value));
            return this;
        }

        public CustomerContextOverrides build() {
            return new CustomerContextOverrides(new LinkedHashMap<>(fields));
        }
    }
}
