package com.amazon.mas.client.locker.view;

import java.util.EnumMap;
import java.util.Map;

/**
 * The attributes of one app (or one content version) read from the locker.
 */
public final class AppInfo {

    private final Map<Attribute, Object> values = new EnumMap<Attribute, Object>(Attribute.class);

    void put(final Attribute attribute, final Object value) {
        values.put(attribute, value);
    }

    /** The attribute's value, or null if it was not read or the locker holds none. */
    public Object get(final Attribute attribute) {
        return values.get(attribute);
    }
}
