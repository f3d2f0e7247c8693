/*
 * Defines an Avro record type whose schema, parsed once when the class loads, has three fields:
 * name as a string, and startTime and duration as ints. Records are filled through the nested
 * builder, which sets each field by name. getStartTime reads its field back by looking up that
 * field's position in the schema.
 */
package torriFen;

import org.apache.avro.Schema;

/**
 * One timed step of the app's start, in milliseconds from the moment the user started the app.
 */
public class TimingEvent extends AvroRecord {

    public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"TimingEvent\",\"namespace\":\"torriFen\","
            + "\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"startTime\",\"type\":\"int\"},{\"name\":\"duration\",\"type\":\"int\"}]}");

    @Override
    public Schema getSchema() {
        return SCHEMA$;
    }

    public int getStartTime() {
        // The int comes from unboxing the Integer stored at the position that the schema gives for
        // startTime.
        return (Integer) get(SCHEMA$.getField("startTime").pos());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final TimingEvent mRecord = new TimingEvent();

        public Builder setName(final String value) {
            mRecord.set("name", value);
            return this;
        }

        public Builder setStartTime(final int value) {
            mRecord.set("startTime", value);
            return this;
        }

        public Builder setDuration(final int value) {
            mRecord.set("duration", value);
            return this;
        }

        /**
         * Returns the record the builder holds rather than a copy, so a setter called on this
         * builder afterwards changes a record already built.
         */
        public TimingEvent build() {
            return mRecord;
        }
    }
}
