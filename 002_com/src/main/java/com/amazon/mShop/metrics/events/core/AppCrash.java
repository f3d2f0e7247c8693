/*
 * Represents one crash report as an Avro specific record: four envelope strings for the schema,
 * time, producer and message, the crash stack trace, and a nested AppContext. get and put address
 * the six fields by their position in SCHEMA$, which is how Avro fills and reads the record. The
 * two setters cover only the schema id and stack trace, so the other fields must be set through
 * put or the public fields.
 */
package com.amazon.mShop.metrics.events.core;

import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * App Crash Event for Mobile Shopping
 */
@SuppressWarnings("all")
public class AppCrash extends SpecificRecordBase implements SpecificRecord {
  /**
   * The nested AppContext definition repeats AppContext.SCHEMA$ inline, so changing one without
   * the other makes them disagree on field layout. The schemaId default is what Avro supplies when
   * reading data whose writer schema lacks that field.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"AppCrash\",\"namespace\":\"com.amazon.mShop.metrics.events.core\",\"doc\":\"App Crash Event for Mobile Shopping\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\",\"doc\":\"Unique schema instance identifier.\",\"default\":\"mshop.AppCrash.1\"},{\"name\":\"timestamp\",\"type\":\"string\",\"doc\":\"Message timestamp (ISO 8601 datetime format).\"},{\"name\":\"producerId\",\"type\":\"string\",\"doc\":\"Nexus ID of message producer/logger.\"},{\"name\":\"messageId\",\"type\":\"string\",\"doc\":\"Unique message instance identifier.\"},{\"name\":\"stacktrace\",\"type\":\"string\",\"doc\":\"Stacktrace of the crash\"},{\"name\":\"appContext\",\"type\":{\"type\":\"record\",\"name\":\"AppContext\",\"doc\":\"Application information of the running MShop app\",\"fields\":[{\"name\":\"directedCustomerId\",\"type\":\"string\",\"doc\":\"ID for current customer\"},{\"name\":\"obfuscatedMarketplaceId\",\"type\":\"string\",\"doc\":\"Obfuscated ID for current marketplace\"},{\"name\":\"operatingSystemName\",\"type\":\"string\",\"doc\":\"Name of mobile operating system\"},{\"name\":\"operatingSystemVersion\",\"type\":\"string\",\"doc\":\"Version of mobile operating system\"},{\"name\":\"sessionId\",\"type\":\"string\",\"doc\":\"ID for current mobile session\"},{\"name\":\"applicationName\",\"type\":\"string\",\"doc\":\"Name of application that logged event\"},{\"name\":\"applicationVersion\",\"type\":\"string\",\"doc\":\"Version of application that logged event\"},{\"name\":\"deviceId\",\"type\":\"string\",\"doc\":\"Identifier for device used to log event\"},{\"name\":\"deviceType\",\"type\":\"string\",\"doc\":\"Type of the device either phone or tablet\"},{\"name\":\"userAgent\",\"type\":\"string\",\"doc\":\"The userAgent\"}],\"version\":1},\"doc\":\"Application context\"}],\"version\":1}");
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  @Deprecated public CharSequence schemaId;
  @Deprecated public CharSequence timestamp;
  @Deprecated public CharSequence producerId;
  @Deprecated public CharSequence messageId;
  @Deprecated public CharSequence stacktrace;
  @Deprecated public AppContext appContext;

  /**
   * Index 5 returns the nested AppContext object itself; any index other than 0 to 5 throws
   * AvroRuntimeException.
   */
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return schemaId;
    case 1: return timestamp;
    case 2: return producerId;
    case 3: return messageId;
    case 4: return stacktrace;
    case 5: return appContext;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Index 5 takes an AppContext and the other indices take a CharSequence. A value of another type
   * throws ClassCastException, and null is stored without a check.
   */
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: schemaId = (CharSequence)value$; break;
    case 1: timestamp = (CharSequence)value$; break;
    case 2: producerId = (CharSequence)value$; break;
    case 3: messageId = (CharSequence)value$; break;
    case 4: stacktrace = (CharSequence)value$; break;
    case 5: appContext = (AppContext)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Stores the id as given; the schema's default is not applied by this setter.
   */
  public void setSchemaId(CharSequence value) {
    this.schemaId = value;
  }

  /**
   * Stores the text as given, with no length limit applied here.
   */
  public void setStacktrace(CharSequence value) {
    this.stacktrace = value;
  }
}
