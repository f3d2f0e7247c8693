/*
 * Holds one sign in event as an Avro specific record with eight positional fields. Four fields are
 * shared with every logged event, then come the event type, the sign in source, the reason and the
 * nested app context. get and put switch on the schema's field index, so SCHEMA$, the public
 * fields and both switches must stay in the same order. Setters cover type, schemaId, ssoSource
 * and reason; timestamp, producerId, messageId and appContext are reached only through put or the
 * public fields.
 */
package com.amazon.mShop.metrics.events.core;

import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * Sign In Event for Mobile Shopping: the event type, where the sign in started and why, with the Nexus fields and
 * the application context that {@link NexusSignInEventBase} fills in.
 */
@SuppressWarnings("all")
public class SignIn extends SpecificRecordBase implements SpecificRecord {
  /**
   * Parsed once when the class loads. Its order gives the indices: schemaId 0, timestamp 1,
   * producerId 2, messageId 3, type 4, ssoSource 5, reason 6, appContext 7. Only schemaId has a
   * default. ssoSource and reason are plain strings rather than optional ones, so "unknown" and
   * "none" must be given as empty text, not null.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"SignIn\",\"namespace\":\"com.amazon.mShop.metrics.events.core\",\"doc\":\"Sign In Event for Mobile Shopping\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\",\"doc\":\"Unique schema instance identifier.\",\"default\":\"MShop.SignIn.4\"},{\"name\":\"timestamp\",\"type\":\"string\",\"doc\":\"Message timestamp (ISO 8601 datetime format).\"},{\"name\":\"producerId\",\"type\":\"string\",\"doc\":\"Nexus ID of message producer/logger.\"},{\"name\":\"messageId\",\"type\":\"string\",\"doc\":\"Unique message instance identifier.\"},{\"name\":\"type\",\"type\":\"string\",\"doc\":\"Sign in event type\"},{\"name\":\"ssoSource\",\"type\":\"string\",\"doc\":\"Where the sign in started, empty if unknown\"},{\"name\":\"reason\",\"type\":\"string\",\"doc\":\"Sign in reason, empty if none\"},{\"name\":\"appContext\",\"type\":{\"type\":\"record\",\"name\":\"AppContext\",\"doc\":\"Application information of the running MShop app\",\"fields\":[{\"name\":\"directedCustomerId\",\"type\":\"string\",\"doc\":\"ID for current customer\"},{\"name\":\"obfuscatedMarketplaceId\",\"type\":\"string\",\"doc\":\"Obfuscated ID for current marketplace\"},{\"name\":\"operatingSystemName\",\"type\":\"string\",\"doc\":\"Name of mobile operating system\"},{\"name\":\"operatingSystemVersion\",\"type\":\"string\",\"doc\":\"Version of mobile operating system\"},{\"name\":\"sessionId\",\"type\":\"string\",\"doc\":\"ID for current mobile session\"},{\"name\":\"applicationName\",\"type\":\"string\",\"doc\":\"Name of application that logged event\"},{\"name\":\"applicationVersion\",\"type\":\"string\",\"doc\":\"Version of application that logged event\"},{\"name\":\"deviceId\",\"type\":\"string\",\"doc\":\"Identifier for device used to log event\"},{\"name\":\"deviceType\",\"type\":\"string\",\"doc\":\"Type of the device either phone or tablet\"},{\"name\":\"userAgent\",\"type\":\"string\",\"doc\":\"The userAgent\"}],\"version\":1},\"doc\":\"Application context\"}],\"version\":4}");
  /**
   * Every instance returns the one static schema.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  @Deprecated public CharSequence schemaId;
  @Deprecated public CharSequence timestamp;
  @Deprecated public CharSequence producerId;
  @Deprecated public CharSequence messageId;
  /**
   * Sign in event type, e.g. the text of a SignInEventType constant; nothing here limits which
   * strings are accepted.
   */
  @Deprecated public CharSequence type;
  @Deprecated public CharSequence ssoSource;
  @Deprecated public CharSequence reason;
  @Deprecated public AppContext appContext;

  /**
   * For example, get(6) returns reason. Indices outside 0 to 7 throw AvroRuntimeException.
   */
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return schemaId;
    case 1: return timestamp;
    case 2: return producerId;
    case 3: return messageId;
    case 4: return type;
    case 5: return ssoSource;
    case 6: return reason;
    case 7: return appContext;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Casts each value to its field's type, so put(7, a CharSequence) throws ClassCastException.
    // Indices outside 0 to 7 throw like get.
    switch (field$) {
    case 0: schemaId = (CharSequence)value$; break;
    case 1: timestamp = (CharSequence)value$; break;
    case 2: producerId = (CharSequence)value$; break;
    case 3: messageId = (CharSequence)value$; break;
    case 4: type = (CharSequence)value$; break;
    case 5: ssoSource = (CharSequence)value$; break;
    case 6: reason = (CharSequence)value$; break;
    case 7: appContext = (AppContext)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Stores the value as given; no check against the known event types.
   */
  public void setType(CharSequence value) {
    this.type = value;
  }

  public void setSchemaId(CharSequence value) {
    this.schemaId = value;
  }

  /**
   * Pass empty text when the source is unknown, since the schema field is a non-null string.
   */
  public void setSsoSource(CharSequence value) {
    this.ssoSource = value;
  }

  /**
   * Pass empty text when there is no reason, for the same reason as ssoSource.
   */
  public void setReason(CharSequence value) {
    this.reason = value;
  }
}
