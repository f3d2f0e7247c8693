package com.amazon.minerva.client.thirdparty.metric;

import java.util.Objects;
import java.util.TimeZone;

/**
 * An epoch millisecond timestamp (relative to 1970-01-01T00:00:00Z) paired with a time zone.
 */
public final class Timestamp {

    /**
     * @return now
     */
    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis(), TimeZone.getDefault());
    }

    /**
     * Construct Timestamp out of an epochMillis-value and its corresponding TimeZone.
     *
     * @param epochMillis
     *      milliseconds starting from 1970-01-01 00:00:00Z
     * @param timeZone
     *      a time zone instance
     * @return timestamp instance for given parameters
     * @throws NullPointerException
     *      if the given timeZone is null
     */
    public static Timestamp of(long epochMillis, TimeZone timeZone) {

        Objects.requireNonNull(timeZone, "Time zone cannot be null");
        // TimeZone is mutable, so a copy is kept; later changes to the caller's zone cannot alter
        // this timestamp, its equality or its hash.
        return new Timestamp(epochMillis, (TimeZone) timeZone.clone());
    }

    private final long epochMillis;

    private final TimeZone timeZone;

    private Timestamp(long epochMillis, TimeZone timeZone) {
        this.epochMillis = epochMillis;
        this.timeZone = timeZone;
    }

    /**
     * @return milliseconds starting from 1970-01-01 00:00:00Z
     */
    public long getEpochMillis() {
        return epochMillis;
    }

    /**
     * @return a defensive copy of the time zone
     */
    public TimeZone getTimeZone() {
        // Handing out a copy keeps callers from changing the stored zone.
        return (TimeZone) this.timeZone.clone();
    }

    /**
     * @return time zone offset in milliseconds at this timestamp
     */
    public int getTimeZoneOffset() {
        // offset of the time zone at epochMillis
        return this.timeZone.getOffset(epochMillis);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || Timestamp.class != o.getClass()) {
            return false;
        }

        Timestamp other = (Timestamp) o;
        // The same instant in two different zones is not equal.
        return this.epochMillis == other.epochMillis && Objects.equals(this.timeZone, other.timeZone);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.epochMillis, this.timeZone);
    }

    @Override
    public String toString() {
        // Renders epoch millis and zone ID, as in "0@UTC".
        return this.epochMillis + "@" + this.timeZone.getID();
    }

}
