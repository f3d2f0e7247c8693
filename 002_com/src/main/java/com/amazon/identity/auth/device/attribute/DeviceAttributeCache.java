/*
 * Keeps one process-wide map from each DeviceAttribute to its fetched value, filled lazily.
 * getAttribute returns a stored value or falls through to loadAttribute, which calls the
 * constant's fetchValue. Both methods lock the single instance, so only one fetch runs at a time.
 */
package com.amazon.identity.auth.device.attribute;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.utils.LogUtils;

import java.util.EnumMap;

/**
 * A cache mechanism for {@code DeviceAttribute} values.
 */
public final class DeviceAttributeCache {
    private static final String LOG_TAG = DeviceAttributeCache.class.getName();
    private static final DeviceAttributeCache INSTANCE = new DeviceAttributeCache();

    private final EnumMap<DeviceAttribute, Object> attributeValues =
            new EnumMap<DeviceAttribute, Object>(DeviceAttribute.class);

    private DeviceAttributeCache() {
    }

    public static DeviceAttributeCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the value of the specified {@code DeviceAttribute}.
     */
    public synchronized Object getAttribute(final Context context, final DeviceAttribute attribute) {
        final Object cachedValue = attributeValues.get(attribute);
        // A stored null reads the same as a missing entry, so null results are fetched again on
        // every call.
        if (cachedValue != null) {
            return cachedValue;
        } else {
            return loadAttribute(context, attribute);
        }
    }

    private synchronized Object loadAttribute(final Context context, final DeviceAttribute attribute) {
        final Object value = attribute.fetchValue(context);
        // An empty String is returned but not stored, so it is fetched again next time.
        if (!(value instanceof String) || !TextUtils.isEmpty((String)value)) {
            LogUtils.log(
                    LOG_TAG,
                    String.format(
                            "Setting device attribute %s to %s",
                            attribute.toString(),
                            value));

            attributeValues.put(attribute, value);
        }
        return value;
    }
}
