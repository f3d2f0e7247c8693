package com.amazon.client.metrics.nexus;

import android.util.Log;

import com.amazon.client.metrics.MetricEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains methods for validating and populating fields to an Nexus event JSONObject.
 */
class NexusEventUtil {
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_PRODUCER_ID = "producerId";
    public static final String KEY_SCHEMA_ID = "schemaId";
    public static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Pattern gives millisecond precision and a numeric zone offset (Z yields a form like -0800);
     * validateRequiredFields rejects timestamps that do not parse with it.
     */
    public static final SimpleDateFormat NEXUS_TIMESTAMP_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    /**
     * Order decides which field is reported: the first absent one in this list throws.
     */
    private static final String[] REQUIRED_FIELDS = new String[]{
            KEY_TIMESTAMP, KEY_MESSAGE_ID, KEY_PRODUCER_ID, KEY_SCHEMA_ID
    };
    private static final Pattern PATTERN_WHITESPACE = Pattern.compile("\\s");

    /**
     * Validates an nexus events JSONObject contains required fields.
     * @param jsonEvent nexus event
     * @param metricEvent metrics event for logging errors, option as can be null
     * @throws IllegalArgumentException if missing required field
     * @throws IllegalStateException if exception verifying timestamp, or couldn't parse timestamp
     */
    public static void validateRequiredFields(JSONObject jsonEvent, MetricEvent metricEvent) {
        for (String fieldName : REQUIRED_FIELDS) {
            // isNull is true both for an absent key and for one mapped to JSONObject.NULL, so an
            // explicit null counts as missing.
            if (jsonEvent.isNull(fieldName)) {
                if (metricEvent != null) {
                    metricEvent.addCounter(NexusMetricHelper.FAILURE, 1);
                    metricEvent.addCounter(NexusMetricHelper.FAILURE_MISSING_REQUIRED_FIELD, 1);
                }
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Nexus event does not contain value for required field \"%s\"", fieldName));
            }
        }

        // Declared outside the try so the ParseException message can include the offending value.
        String dateStr = null;
        try {
            dateStr = jsonEvent.getString(KEY_TIMESTAMP);
            // The parsed Date is discarded; parsing only checks the format.
            synchronized (NEXUS_TIMESTAMP_FORMAT) {
                NEXUS_TIMESTAMP_FORMAT.parse(dateStr);
            }
        } catch (JSONException ex) {
            throw new IllegalStateException("Exception getting timestamp for event: " + jsonEvent,
                    ex);
        } catch (ParseException pe) {
            throw new IllegalStateException("Badly formatted timestamp: " + dateStr, pe);
        }
    }

    /**
     * Adds a timestamp and message ID field if not in JSONObject already
     * @param jsonEvent the json event
     * @param metricEvent metrics event for logging errors, option as can be null
     */
    public static void populateRequiredFields(JSONObject jsonEvent, MetricEvent metricEvent) {
        // Existing values are kept; only absent or null fields are filled, so a caller-supplied
        // timestamp or message id survives.
        try {
            if (jsonEvent.isNull(KEY_TIMESTAMP)) {
                synchronized (NEXUS_TIMESTAMP_FORMAT) {
                    jsonEvent.put(KEY_TIMESTAMP, NEXUS_TIMESTAMP_FORMAT.format(new Date()));
                }
            }

            if (jsonEvent.isNull(KEY_MESSAGE_ID)) {
                jsonEvent.put(KEY_MESSAGE_ID, UUID.randomUUID().toString());
            }
        } catch (JSONException ex) {
            // Counted under the missing-field counter (FAILURE_POPULATE_JSON is the same string)
            // and swallowed; the event is left without the field and would then fail
            // validateRequiredFields.
            if (metricEvent != null) {
                metricEvent.addCounter(NexusMetricHelper.FAILURE, 1);
                metricEvent.addCounter(NexusMetricHelper.FAILURE_MISSING_REQUIRED_FIELD, 1);
            }
            Log.e(Constants.TAG, "Exception populating timestamp or message id to Nexus event", ex);
        }
    }

    /**
     * Removes whitespace from the JsonObject
     * @param eventAsJson a nexus event string
     * @return the nexus event string without whitespace
     */
    public static String cleanJson(String eventAsJson) {
        // Removes every whitespace character, including those inside string values, e.g. {"a": "b
        // c"} becomes {"a":"bc"}.
        return PATTERN_WHITESPACE.matcher(eventAsJson).replaceAll("");
    }

    /**
     * Takes the jsonEvent and wraps it as the value for the key "data".
     * @param jsonEvent nexus event
     * @param metricEvent metricEvent for logging errors
     * @return the json wrapped event, null if error happens
     */
    public static JSONObject wrapJson(
            JSONObject jsonEvent, MetricEvent metricEvent) {
        // Result shape is {"data": <event>}; on failure this returns null rather than throwing, so
        // callers must check.
        JSONObject result = new JSONObject();

        try {
            result.put("data", jsonEvent);
        } catch (JSONException e) {
            if (metricEvent != null) {
                metricEvent.addCounter(NexusMetricHelper.FAILURE, 1);
                metricEvent.addCounter(NexusMetricHelper.FAILURE_WRAP_JSON, 1);
            }
            Log.e(Constants.TAG, "Unable to wrap JSON", e);
            result = null;
        }
        return result;
    }
}
