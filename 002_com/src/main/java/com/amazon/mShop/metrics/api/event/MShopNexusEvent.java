/*
 * Extends the event type with access to an Avro record and a settable producer ID.
 */
package com.amazon.mShop.metrics.api.event;

import com.amazon.mls.api.events.Event;

import org.apache.avro.specific.SpecificRecord;

public interface MShopNexusEvent extends Event {

    SpecificRecord getSpecificRecord();

    void setProducerId(String producerId);
}
