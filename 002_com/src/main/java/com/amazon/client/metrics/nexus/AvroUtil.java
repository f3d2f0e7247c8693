package com.amazon.client.metrics.nexus;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;

class AvroUtil {
    private final EncoderFactory mEncoderFactory = new EncoderFactory();
    private final SpecificDatumWriter<SpecificRecord> mRecordWriter = new SpecificDatumWriter<SpecificRecord>();
    /**
     * One buffer is shared by every call. avroToJson resets it after each use, and it grows past
     * 1024 bytes as needed.
     */
    private ByteArrayOutputStream mEventOutputStream = new ByteArrayOutputStream(1024);

    @Inject
    public AvroUtil() {
        // Injected
    }

    /**
     * Given an AVRO record, convert it to a JSON representation. This method is
     * synchronized to guard the shared ByteArrayOutputStream.
     *
     * @param avroRecord The AVRO record to convert to JSON.
     * @return The JSON representation of the AVRO record.
     */
    public String avroToJson(final SpecificRecord avroRecord)
            throws IOException {
        // Calls are serialized because they all write into the one shared buffer and writer.
        synchronized (this) {
            final DataOutputStream out = new DataOutputStream(mEventOutputStream);

            try {
                final Encoder encoder = mEncoderFactory.jsonEncoder(avroRecord.getSchema(), out);
                // The schema is set on every call, so records with different schemas can share
                // this writer.
                mRecordWriter.setSchema(avroRecord.getSchema());
                mRecordWriter.write(avroRecord, encoder);
                // The encoder must be flushed before the buffer is read, or buffered JSON may be
                // missing from the result.
                encoder.flush();
                // The string is taken before the finally block resets the buffer.
                return mEventOutputStream.toString("UTF-8");
            } finally {
                try {
                    mEventOutputStream.reset();
                    out.close();
                } catch (final IOException e) {
                    // If cleanup fails, a fresh buffer replaces the old one, so the next call
                    // cannot see leftover bytes.
                    mEventOutputStream = new ByteArrayOutputStream(1024);
                    Log.e(Constants.TAG, "IOException closing DataOutputStream when writing Avro to JSON", e);
                }
            }
        }
    }
}
