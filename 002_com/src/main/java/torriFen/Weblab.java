/*
 * Defines an Avro record type whose schema has two string fields, name and treatment. Records are
 * built through a nested builder that sets each field by name on the record it holds.
 */
package torriFen;

import org.apache.avro.Schema;

/**
 * A weblab and the treatment the app used, as the startup latency record carries it.
 */
public class Weblab extends AvroRecord {

    public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"Weblab\",\"namespace\":\"torriFen\","
            + "\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"treatment\",\"type\":\"string\"}]}");

    @Override
    public Schema getSchema() {
        return SCHEMA$;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Weblab mRecord = new Weblab();

        public Builder setName(final String value) {
            mRecord.set("name", value);
            return this;
        }

        public Builder setTreatment(final String value) {
            mRecord.set("treatment", value);
            return this;
        }

        /**
         * The builder returns its own record, so later setter calls change the same instance.
         */
        public Weblab build() {
            return mRecord;
        }
    }
}
