package torriFen;

import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * An Avro record of the app's metrics events: its values stand in the order of its schema's fields.
 */
abstract class AvroRecord extends SpecificRecordBase implements SpecificRecord {

    private final Object[] mValues = new Object[getSchema().getFields().size()];

    @Override
    public Object get(final int field) {
        return mValues[field];
    }

    @Override
    public void put(final int field, final Object value) {
        mValues[field] = value;
    }

    /**
     * Sets the value of the field of that name.
     */
    final void set(final String fieldName, final Object value) {
        final Schema.Field field = getSchema().getField(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + getSchema().getName());
        }
        put(field.pos(), value);
    }
}
