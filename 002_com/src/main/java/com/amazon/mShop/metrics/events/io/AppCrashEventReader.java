package com.amazon.mShop.metrics.events.io;

import com.amazon.mShop.metrics.events.core.AppCrash;
import com.amazon.mShop.metrics.events.core.AppCrashEvent;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.avro.io.DecoderFactory;

import java.io.IOException;

/**
 * Reads an app crash event back from the Avro JSON that {@link AppCrashEventWriter} wrote.
 */
public class AppCrashEventReader {

    /**
     * @param appCrashDetails the Avro JSON of an app crash record
     * @return the event holding the record, with the ids and times it was written with
     * @throws IllegalArgumentException if the text is not an app crash record
     */
    public AppCrashEvent deserialize(final String appCrashDetails) {
        final AppCrash record;
        try {
            record = new SpecificDatumReader<AppCrash>(AppCrash.SCHEMA$)
                    .read(null, DecoderFactory.get().jsonDecoder(AppCrash.SCHEMA$, appCrashDetails));
        } catch (IOException | AvroRuntimeException e) {
            throw new IllegalArgumentException("Not an app crash record: " + appCrashDetails, e);
        }
        return AppCrashEvent.create(record);
    }
}
