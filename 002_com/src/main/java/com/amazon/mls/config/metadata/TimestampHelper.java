package com.amazon.mls.config.metadata;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of logged events.
 */
public final class TimestampHelper {

    private TimestampHelper() {
    }

    /**
     * @return now in UTC, for example "2024-05-01T12:30:00.000Z"
     */
    public static String getCurrentUtcTime() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
