/*
 * Copies values from a React Native ReadableMap into an existing metric event, checking each
 * value's bridge type before calling the matching add method. parseReadableMap walks the top-level
 * keys and sends each of the five dict entries and the predefined_keys array to its own helper,
 * ignoring any other top-level key. Each helper iterates its map and skips, with a log line, any
 * entry whose type does not fit, so one bad entry does not stop the rest of that dict.
 */
package com.amazon.mShop.minerva.ssnap;

import android.util.Log;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.utils.MinervaWrapperPredefinedKeyUtil;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.Date;
import java.util.TimeZone;

public class MinervaWrapperMetricEventParser {
    private static final String TAG = "MinervaWrapperMetricEventParser";

    public MinervaWrapperMetricEventParser() {}

    /**
     * Fills the passed event in place and returns that same instance, so no new event is created
     * here.
     */
    public MinervaWrapperMetricEvent addValueToEvent(final ReadableMap metricEvent, MinervaWrapperMetricEvent event){
        parseReadableMap(event, metricEvent);
        return event;
    }

    private void parseReadableMap(final MinervaWrapperMetricEvent event, final ReadableMap map){
        final ReadableMapKeySetIterator mapKeySetIterator = map.keySetIterator();

        try{
            while (mapKeySetIterator.hasNextKey()) {
                final String key = mapKeySetIterator.nextKey();

                switch (key) {
                    case "string_dict":
                        addStringToMetric(event, map.getMap("string_dict"));
                        break;
                    case "double_dict":
                        addDoubleToMetric(event, map.getMap("double_dict"));
                        break;
                    case "long_dict":
                        addLongToMetric(event, map.getMap("long_dict"));
                        break;
                    case "timeStamp_dict":
                        addTimestampToMetric(event, map.getMap("timeStamp_dict"));
                        break;
                    case "boolean_dict":
                        addBooleanToMetric(event, map.getMap("boolean_dict"));
                        break;
                    case "predefined_keys":
                        addPredefinedKeyToMetric(event, map.getArray("predefined_keys"));
                        break;
                    default:
                        break;
                }
            }
        }catch(NullPointerException e){
            android.util.Log.w(TAG, e.toString());
        }
    }

    private void addStringToMetric(final MinervaWrapperMetricEvent event, final ReadableMap map) {
        final ReadableMapKeySetIterator mapKeySetIterator = map.keySetIterator();
        while (mapKeySetIterator.hasNextKey()) {
            final String key = mapKeySetIterator.nextKey();
            if (map.getType(key) == ReadableType.String) {
                event.addString(key, map.getString(key));
            } else {
                android.util.Log.w(TAG, "The string entry doesn't contain a string value:" + key);
            }
        }
    }

    private void addDoubleToMetric(final MinervaWrapperMetricEvent event, final ReadableMap map) {
        final ReadableMapKeySetIterator mapKeySetIterator = map.keySetIterator();
        while (mapKeySetIterator.hasNextKey()) {
            final String key = mapKeySetIterator.nextKey();
            if (map.getType(key) == ReadableType.Number) {
                event.addDouble(key, map.getDouble(key));
            } else {
                android.util.Log.w(TAG, "The double entry doesn't contain a numeric value:" + key);
            }
        }
    }

    private void addLongToMetric(final MinervaWrapperMetricEvent event, final ReadableMap map) {
        final ReadableMapKeySetIterator mapKeySetIterator = map.keySetIterator();
        while (mapKeySetIterator.hasNextKey()) {
            final String key = mapKeySetIterator.nextKey();
            if (map.getType(key) == ReadableType.Number) {
                // Bridge numbers arrive as doubles, so the cast truncates toward zero: 12.9
                // becomes 12 and -12.9 becomes -12.
                event.addLong(key, (long) map.getDouble(key));
            } else {
                android.util.Log.w(TAG, "The long entry doesn't contain a numeric value:" + key);
            }
        }
    }

    private void addTimestampToMetric(final MinervaWrapperMetricEvent event, final ReadableMap map) {
        final ReadableMapKeySetIterator mapKeySetIterator = map.keySetIterator();
        while (mapKeySetIterator.hasNextKey()) {
            final String key = mapKeySetIterator.nextKey();
            if (map.getType(key) == ReadableType.Number) {
                // A numeric timestamp is taken as epoch milliseconds with any fraction dropped,
                // and it is added without a time zone.
                event.addTimestamp(key, new Date((long) map.getDouble(key)));
            } else if (map.getType(key) == ReadableType.String) {
                // String form is "<timeZoneId>.<millis>"
                try {
                    final String timeStamp = map.getString(key);
                    // The split is on a literal dot, so "UTC.1500" yields ["UTC", "1500"]. A zone
                    // id that contains a dot, or a value with no dot, gives a length other than 2
                    // and is rejected below.
                    final String[] timeStampArray = timeStamp.split("\\.");

                    if (timeStampArray.length != 2) {
                        android.util.Log.w(TAG, "The date content doesn't have correct format:" + key);
                    } else {
                        final String timezone = timeStampArray[0];
                        final long mTimeStamp = Long.parseLong(timeStampArray[1]);
                        // TimeZone.getTimeZone returns GMT for an unrecognised id rather than
                        // failing, so a misspelt zone still produces a timestamp.
                        final TimeZone tz = TimeZone.getTimeZone(timezone);
                        event.addTimestamp(key, new Date(mTimeStamp), tz);
                    }
                } catch (NullPointerException e) {
                    android.util.Log.e(TAG, "The date content has null value");
                } catch (NumberFormatException e) {
                    android.util.Log.e(TAG, "timestamp is not a numeric value");
                }
            } else {
                android.util.Log.w(TAG, "The timestamp entry doesn't contain a numeric value or a String value:" + key);
            }
        }
    }

    private void addBooleanToMetric(final MinervaWrapperMetricEvent event, final ReadableMap map) {
        final ReadableMapKeySetIterator mapKeySetIterator = map.keySetIterator();
        while (mapKeySetIterator.hasNextKey()) {
            final String key = mapKeySetIterator.nextKey();
            if (map.getType(key) == ReadableType.Boolean) {
                event.addBoolean(key, map.getBoolean(key));
            } else {
                android.util.Log.w(TAG, "The boolean entry doesn't contain a boolean value:" + key);
            }
        }
    }

    private void addPredefinedKeyToMetric(final MinervaWrapperMetricEvent event, final ReadableArray predefinedKeys) {
        // A null or empty array adds nothing. Names that MinervaWrapperPredefinedKeyUtil does not
        // map to a key come back as null and are logged and skipped, and the remaining names are
        // still added.
        if (predefinedKeys != null && predefinedKeys.size() > 0) {
            for (int i = 0; i < predefinedKeys.size(); i++) {
                final String predefinedKeyName = predefinedKeys.getString(i);
                final MinervaWrapperPredefinedKeys predefinedKey = MinervaWrapperPredefinedKeyUtil.getKeyFromString(predefinedKeyName);
                if (predefinedKey != null) {
                    event.addPredefined(predefinedKey);
                } else {
                    android.util.Log.e(TAG, "Unsupported predefined key name: " + predefinedKeyName);
                }
            }
        }
    }
}
