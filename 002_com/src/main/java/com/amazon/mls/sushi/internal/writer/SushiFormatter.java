package com.amazon.mls.sushi.internal.writer;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the format in which data is put into a file.
 */
public class SushiFormatter {
    public static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Formats the raw event string.
     * @return The Sushi record associated with the raw event.
     */
    public String formatRecord(String rawEvent) {
        // rawEvent is inserted unquoted, so it must already be JSON text.
        return String.format("{\"data\":%s}", rawEvent);
    }

    /**
     * @return The Sushi file prefix.
     */
    public String getFilePrefix() {
        // The key must match the one read in parseSushiEntries.
        return String.format("{\"%s\":[", "events");
    }

    /**
     * @return The Sushi file suffix.
     */
    public String getFileSuffix() {
        return "]}";
    }

    /**
     * @return The Sushi file record delimiter.
     */
    public String getRecordDelimiter() {
        return ",";
    }

    /**
     * @return The Sushi file charset.
     */
    public Charset getCharset() {
        return CHARSET;
    }

    /**
     * @return The maximum number of bytes that a file can take.
     */
    public long getMaxFileSizeBytes() {
        // 1024 * 1024 = 1048576 bytes, counting prefix and suffix.
        return 1024 * 1024L;
    }

    /**
     * @return The maximum number of events that a file can store.
     */
    public int getMaxRecordCount() {
        // Checked before each write, so a file holds at most 500 records.
        return 500;
    }

    /**
     * @param json SushiFormatted json content
     * @return all the json events in their original serialized form
     * @throws JSONException if the json is malformed
     */
    public JSONArray parseSushiEntries(String json) throws JSONException {
        JSONObject file = new JSONObject(json);
        // Throws JSONException when the key is missing or its value is not an array.
        return file.getJSONArray("events");
    }
}
