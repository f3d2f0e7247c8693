/*
 * Writes archived values to a DataOutputStream in the order of the calls and drops the labels: a
 * float takes four bytes and a long takes eight.
 */
package com.amazon.streaming.serialization;

import java.io.DataOutputStream;
import java.io.IOException;

public class SerializeDataArchive implements DataArchive {

    private DataOutputStream out;

    public SerializeDataArchive(DataOutputStream out) {
        this.out = out;
    }

    @Override
    public float archive(String label, float f) throws IOException {
        out.writeFloat(f);
        return f;
    }

    @Override
    public long archive(String label, long l) throws IOException {
        out.writeLong(l);
        return l;
    }

    @Override
    public SerializableData archive(String label, SerializableData value)
            throws IOException {
        // The nested object writes its fields back through this same archive, so they land in the
        // same stream at this point in the order.
        value.serialize(this);
        return value;
    }
}
