/*
 * Carries per-request values in an unmodifiable map keyed by Key. A Builder collects them, and
 * builder(Attributes) starts from an existing set, so a copy can gain values while the original
 * stays unchanged.
 */
package aapi.client.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Values that travel with a request inside the client, each under a typed key.
 */
public final class Attributes {

    /**
     * Key keeps Object's equals and hashCode, so lookup is by key instance: two keys made with the
     * same name and type are distinct, and callers must share one constant.
     */
    private final Map<Key<?>, Object> values;

    private Attributes(Map<Key<?>, Object> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(Attributes attributes) {
        final Builder builder = new Builder();
        builder.values.putAll(attributes.values);
        return builder;
    }

    public <T> Optional<T> get(Key<T> key) {
        // A missing key or a null value gives empty; the cast holds because Builder.add's
        // signature ties each value to its key's type.
        return Optional.ofNullable(key.type.cast(values.get(key)));
    }

    @Override
    public String toString() {
        return values.toString();
    }

    /** A key by its name and the type of its value; its text is its name. */
    public static final class Key<T> {
        private final String name;
        private final Class<T> type;

        public Key(String name, Class<T> type) {
            this.name = Objects.requireNonNull(name);
            this.type = Objects.requireNonNull(type);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class Builder {
        private final Map<Key<?>, Object> values = new HashMap<>();

        private Builder() {
        }

        public <T> Builder add(Key<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public Attributes build() {
            return new Attributes(new HashMap<>(values));
        }
    }
}
