package com.amazon.mShop.metrics.events.io;

import com.amazon.mShop.metrics.events.core.AppCrash;
import com.amazon.mShop.metrics.events.core.AppCrashEvent;

import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificDatumWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writes the record of an {@link AppCrashEvent} as Avro JSON, so that it can be stored until the
 * next start uploads it; {@link AppCrashEventReader} reads it back.
 */
public class AppCrashEventWriter {

    /**
     * @param event an initialized app crash event
     * @return the event's record as Avro JSON
     * @throws IOException if the record cannot be written
     */
    public String serialize(final AppCrashEvent event) throws IOException {
        final AppCrash record = (AppCrash) event.getSpecificRecord();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final Encoder encoder = EncoderFactory.get().jsonEncoder(AppCrash.SCHEMA$, out);
        new SpecificDatumWriter<AppCrash>(AppCrash.SCHEMA$).write(record, encoder);
        encoder.flush();
        return out.toString("UTF-8");
    }
}
