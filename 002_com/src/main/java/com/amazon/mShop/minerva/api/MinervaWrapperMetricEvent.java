package com.amazon.mShop.minerva.api;

import java.util.Date;
import java.util.TimeZone;

/**
 * A single metric record that callers fill by key, one typed add per value. Both bridges create it
 * through MinervaWrapperService.createMetricEvent, fill it, and then hand it to recordMetricEvent.
 */
public interface MinervaWrapperMetricEvent {
    /**
     * Adds a string value to the metric event with the specified key.
     *
     * @param key   the string for the key associated with the value
     * @param value the string value to be added
     */
    void addString(String key, String value);

    /**
     * Adds a long value to the metric event with the specified key.
     *
     * @param key   the string for the key associated with the value
     * @param value the long value to be added
     */
    void addLong(String key, long value);

    /**
     * Adds a double value to the metric event with the specified key.
     *
     * @param key   the string for the key associated with the value
     * @param value the double value to be added
     */
    void addDouble(String key, double value);

    /**
     * Adds a boolean value to the metric event with the specified key.
     *
     * @param key   the string for the key associated with the value
     * @param value the boolean value to be added
     */
    void addBoolean(String key, boolean value);

    /**
     * Adds a timestamp value to the metric event with the specified key.
     *
     * @param key           the string for the key associated with the value
     * @param timeValue     the {@link Date} value to be added
     * @param timeZoneValue the {@link TimeZone}
     */
    void addTimestamp(String key, Date timeValue, TimeZone timeZoneValue);

    /**
     * Adds a timestamp value to the metric event with the specified key.
     *
     * @param key       the string for the key associated with the value
     * @param timeValue the {@link Date} value to be added
     */
    void addTimestamp(String key, Date timeValue);

    /**
     * Adds a key from MinervaWrapperPredefinedKeys. Both bridges resolve names with
     * MinervaWrapperPredefinedKeyUtil.getKeyFromString and skip names that do not resolve, so they
     * never pass null here.
     */
    void addPredefined(MinervaWrapperPredefinedKeys key);
}
