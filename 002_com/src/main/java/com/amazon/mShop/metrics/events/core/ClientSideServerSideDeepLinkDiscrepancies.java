/*
 * Holds one deep link discrepancy event as an Avro specific record. The schema is parsed once into
 * SCHEMA$ and fixes six fields in order. Both get and put reach those fields by that position,
 * which is how Avro readers and writers move values in and out. Only schemaId and deeplinkId have
 * setters; the other fields are set through put or the public fields. appContext nests a record of
 * ten strings about the running app.
 */
package com.amazon.mShop.metrics.events.core;

import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * Client side and server side deep link discrepancy event. timestamp, producerId, messageId and
 * appContext are filled in by the event logger from its metadata.
 */
@SuppressWarnings("all")
public class ClientSideServerSideDeepLinkDiscrepancies extends SpecificRecordBase implements SpecificRecord {
  /**
   * Parsed once when the class loads. Field order here fixes the indices used by get and put:
   * schemaId 0, timestamp 1, producerId 2, messageId 3, deeplinkId 4, appContext 5. Reordering the
   * JSON without changing both switches would put values into the wrong fields. Only schemaId has
   * a default.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ClientSideServerSideDeepLinkDiscrepancies\",\"namespace\":\"com.amazon.mShop.metrics.events.core\",\"doc\":\"Client side and server side deep link discrepancy event\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\",\"doc\":\"Unique schema instance identifier.\",\"default\":\"MShop.ClientSideServerSideDeepLinkDiscrepancies.2\"},{\"name\":\"timestamp\",\"type\":\"string\",\"doc\":\"Message timestamp (ISO 8601 datetime format).\"},{\"name\":\"producerId\",\"type\":\"string\",\"doc\":\"Nexus ID of message producer/logger.\"},{\"name\":\"messageId\",\"type\":\"string\",\"doc\":\"Unique message instance identifier.\"},{\"name\":\"deeplinkId\",\"type\":\"string\",\"doc\":\"ID of the deep link whose client side and server side outcomes differ.\"},{\"name\":\"appContext\",\"type\":{\"type\":\"record\",\"name\":\"AppContext\",\"doc\":\"Application information of the running MShop app\",\"fields\":[{\"name\":\"directedCustomerId\",\"type\":\"string\",\"doc\":\"ID for current customer\"},{\"name\":\"obfuscatedMarketplaceId\",\"type\":\"string\",\"doc\":\"Obfuscated ID for current marketplace\"},{\"name\":\"operatingSystemName\",\"type\":\"string\",\"doc\":\"Name of mobile operating system\"},{\"name\":\"operatingSystemVersion\",\"type\":\"string\",\"doc\":\"Version of mobile operating system\"},{\"name\":\"sessionId\",\"type\":\"string\",\"doc\":\"ID for current mobile session\"},{\"name\":\"applicationName\",\"type\":\"string\",\"doc\":\"Name of application that logged event\"},{\"name\":\"applicationVersion\",\"type\":\"string\",\"doc\":\"Version of application that logged event\"},{\"name\":\"deviceId\",\"type\":\"string\",\"doc\":\"Identifier for device used to log event\"},{\"name\":\"deviceType\",\"type\":\"string\",\"doc\":\"Type of the device either phone or tablet\"},{\"name\":\"userAgent\",\"type\":\"string\",\"doc\":\"The userAgent\"}],\"version\":1},\"doc\":\"Application context\"}],\"version\":2}");
  /**
   * Every instance reports the same shared static schema.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  /**
   * There is no constructor that sets values, so each field stays null until put or a setter
   * writes it.
   */
  @Deprecated public CharSequence schemaId;
  @Deprecated public CharSequence timestamp;
  @Deprecated public CharSequence producerId;
  @Deprecated public CharSequence messageId;
  @Deprecated public CharSequence deeplinkId;
  @Deprecated public AppContext appContext;

  /**
   * Answers by schema position, e.g. get(4) gives deeplinkId. Any index outside 0 to 5 throws
   * AvroRuntimeException.
   */
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return schemaId;
    case 1: return timestamp;
    case 2: return producerId;
    case 3: return messageId;
    case 4: return deeplinkId;
    case 5: return appContext;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Each value is cast to its field's type, so a wrong type fails with ClassCastException, e.g.
    // put(5, a string). An index outside 0 to 5 throws AvroRuntimeException like get.
    switch (field$) {
    case 0: schemaId = (CharSequence)value$; break;
    case 1: timestamp = (CharSequence)value$; break;
    case 2: producerId = (CharSequence)value$; break;
    case 3: messageId = (CharSequence)value$; break;
    case 4: deeplinkId = (CharSequence)value$; break;
    case 5: appContext = (AppContext)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Replaces the schemaId without any check, so null is accepted.
   */
  public void setSchemaId(CharSequence value) {
    this.schemaId = value;
  }

  /**
   * Sets the id of the deep link whose two outcomes differ (position 4); null is not rejected.
   */
  public void setDeeplinkId(CharSequence value) {
    this.deeplinkId = value;
  }
}
