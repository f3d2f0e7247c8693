package com.amazon.mcc.record;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A metric record: a name, an optional type and named properties, handed to a record logger.
 */
public class Record {

    private final String name;
    private String type;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public Record(final String name) {
        this.name = name;
    }

    /**
     * Starts a record with properties.
     *
     * @param name the record's name
     * @param type the kind of record, the map its properties belong to
     */
    public static Builder build(final String name, final String type) {
        return new Builder(name, type);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setProperty(final String key, final String value) {
        properties.put(key, value);
    }

    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    @Override
    public String toString() {
        return name + (type == null ? "" : " (" + type + ")") + " " + properties;
    }

    /**
     * Collects the properties of a record.
     */
    public static final class Builder {
        private final Record record;

        Builder(final String name, final String type) {
            record = new Record(name);
            record.setType(type);
        }

        public Builder with(final String key, final String value) {
            record.setProperty(key, value);
            return this;
        }

        public Record create() {
            return record;
        }
    }
}
