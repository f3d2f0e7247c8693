/*
 * Checks that the event base class fills the fields an Avro record requires when a payload goes
 * through init, and that setPayload rejects a record still missing one of them. The nested Event
 * subclass fixes the device type supplier, producer and schema, and takes the metadata map from
 * each test. It exposes the protected init and setPayload methods so the test can call both.
 */
package com.amazon.mShop.metrics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.amazon.mShop.metrics.events.core.AppCrash;
import com.amazon.mShop.metrics.events.core.AppContext;
import com.amazon.mShop.metrics.events.exception.MissingValueException;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.util.HashMap;
import java.util.Map;

import org.apache.avro.specific.SpecificRecord;
import org.junit.Test;

public class MShopMLSAvroEventBaseTest {

    private static class Event extends MShopMLSAvroEventBase {
        Event(final Map<String, String> metadata) {
            // The lambda supplies the value expected in appContext.deviceType, and the metadata
            // snapshot supplies the sessionId expected there.
            super(() -> "A1MPSLFC7L5AFK", new EventMetadataSnapshot(metadata), "producer", "schema");
        }

        void initWith(final SpecificRecord payload) {
            init(payload);
        }

        void setWith(final SpecificRecord payload) {
            setPayload(payload);
        }
    }

    @Test
    public void initFillsTheRequiredFieldsAndSetPayloadRefusesARecordWithoutThem() {
        final Map<String, String> metadata = new HashMap<>();
        metadata.put("sessionId", "123-456");
        final AppCrash crash = new AppCrash();
        crash.setSchemaId("schema");
        crash.setStacktrace("java.lang.IllegalStateException");

        final Event event = new Event(metadata);
        event.initWith(crash);
        final SpecificRecord record = event.getSpecificRecord();
        // Fields are read by their schema position because the record is handled only as a generic
        // SpecificRecord.
        assertNotNull(record.get(record.getSchema().getField("messageId").pos()));
        assertEquals("producer", String.valueOf(record.get(record.getSchema().getField("producerId").pos())));
        final AppContext appContext = (AppContext) record.get(record.getSchema().getField("appContext").pos());
        assertEquals("123-456", String.valueOf(appContext.get(appContext.getSchema().getField("sessionId").pos())));
        assertEquals("A1MPSLFC7L5AFK", String.valueOf(appContext.get(appContext.getSchema().getField("deviceType").pos())));

        final AppCrash bare = new AppCrash();
        bare.setSchemaId("schema");
        try {
            // A record with only its schema id set has no timestamp, so setPayload must throw;
            // fail() catches the case where it accepts the record.
            new Event(metadata).setWith(bare);
            fail();
        } catch (MissingValueException e) {
            // The message names the first missing field that the check reports, here timestamp.
            assertEquals("field \"timestamp\" has no value", e.getMessage());
        }
    }
}
