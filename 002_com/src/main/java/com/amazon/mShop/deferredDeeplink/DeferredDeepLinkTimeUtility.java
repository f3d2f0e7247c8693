package com.amazon.mShop.deferredDeeplink;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the DDL Processing Module Time Utility Interface
 */
class DeferredDeepLinkTimeUtility {
    private static final String TIME_STAMP_FORMAT = "MM-dd-yyyy_HH-mm-ssZ";
    private static final int NUMBER_OF_MILLISECONDS_PER_SECOND = 1000;

    /**
     * Fixed at construction and never advanced. Every call measures against the same instant.
     */
    private final Date now;

    /**
     * Creates an instance of this class with a provisioned timestamp for "now".
     *
     * @param timestamp The date timestamp to assume as request time for processing.
     */
    DeferredDeepLinkTimeUtility(final Date timestamp) {
        this.now = timestamp;
    }

    /**
     * Creates an instance of this class with the timestamp marking the point of construction for
     * "now".
     */
    DeferredDeepLinkTimeUtility() {
        this(new Date());
    }

    /**
     * Returns the difference in seconds between the given timestamp and now.
     *
     * @param timestamp An MM-dd-yyyy_HH-mm-ssZ (example: 03-04-2018_01-46-57-0800)
     *                  formatted timestamp for when the click was issued.
     */
    long timeStampDifferenceToNow(final String timestamp) throws IllegalArgumentException {
        // A new formatter is created per call because SimpleDateFormat keeps mutable parse state
        // and is not thread-safe.
        final SimpleDateFormat formatter = new SimpleDateFormat(TIME_STAMP_FORMAT, Locale.ENGLISH);
        // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
        // them into the next year.
        formatter.setLenient(false);

        try {
            // Parsing starts at the first character. Text after a complete match is ignored.
            final Date date = formatter.parse(timestamp);
            final long diffInMs = (date.getTime() - now.getTime());

            return differenceInMilliSecondsToSeconds(diffInMs);
        }
        catch ( ParseException | NullPointerException e) {
            // A null timestamp (NullPointerException) and a malformed one are both reported as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Date cannot be parsed: " + timestamp);
        }
    }

    private long differenceInMilliSecondsToSeconds(final long diffInMilliSeconds) {
        // Integer division truncates toward zero. For example, -1500 ms gives -1 s and 999 ms
        // gives 0 s, so a click up to 999 ms ahead still passes a "> 0" check.
        return diffInMilliSeconds / NUMBER_OF_MILLISECONDS_PER_SECOND;
    }
}
