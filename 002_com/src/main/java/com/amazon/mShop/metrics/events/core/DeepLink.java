/*
 * Records one deep-link attempt as an Avro specific record: the envelope strings, the requested
 * URL, the outcome with its reason, an optional reason id and resulting URL, whether the client
 * was preloaded, four latency values in milliseconds, the nested AppContext and an optional
 * deeplinkId. get and put map positions 0 to 15 onto these fields in SCHEMA$ order, which is how
 * Avro reads and writes the record. The typed setters cover every field except timestamp,
 * producerId, messageId and appContext, which are set through put or the public fields.
 */
package com.amazon.mShop.metrics.events.core;

import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * DeepLink Event for Mobile Shopping
 */
@SuppressWarnings("all")
public class DeepLink extends SpecificRecordBase implements SpecificRecord {
  /**
   * Three string fields (deeplinkOutcomeReasonId, resultingUrl, deeplinkId) and two long fields
   * (service-call and URL-launch latency) are unions with null and may stay null. The other fields
   * have no null branch. deeplinkId is the last field and the only one with a default, null, so
   * Avro can resolve it when reading data written without it.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"DeepLink\",\"namespace\":\"com.amazon.mShop.metrics.events.core\",\"doc\":\"DeepLink Event for Mobile Shopping\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\",\"doc\":\"Unique schema instance identifier.\",\"default\":\"MShop.DeepLink.2\"},{\"name\":\"timestamp\",\"type\":\"string\",\"doc\":\"Message timestamp (ISO 8601 datetime format).\"},{\"name\":\"producerId\",\"type\":\"string\",\"doc\":\"Nexus ID of message producer/logger.\"},{\"name\":\"messageId\",\"type\":\"string\",\"doc\":\"Unique message instance identifier.\"},{\"name\":\"requestedUrl\",\"type\":\"string\",\"doc\":\"URL which was requested to deeplink.\"},{\"name\":\"deeplinkOutcome\",\"type\":\"string\",\"doc\":\"Deeplinking process outcome, e.g. DEEPLINK, BOUNCEBACK, CANCELATION\"},{\"name\":\"deeplinkOutcomeReason\",\"type\":\"string\",\"doc\":\"Clarification to deeplink outcome, e.g. SERVER_RESPONSE_SHOW_DEEPLINK, CLIENT_BLACKLISTED_PATH, etc.\"},{\"name\":\"deeplinkOutcomeReasonId\",\"type\":[\"null\",\"string\"],\"doc\":\"Clarification to deeplink outcome reason, e.g. <blacklisted path ID> in case of CLIENT_BLACKLISTED_PATH.\"},{\"name\":\"resultingUrl\",\"type\":[\"null\",\"string\"],\"doc\":\"App URL which the app deeplinked to, if any.\"},{\"name\":\"clientPreloaded\",\"type\":\"boolean\",\"doc\":\"Client is a preloaded app, true or false\"},{\"name\":\"telemetryStartupLatency\",\"type\":\"long\",\"doc\":\"Deeplinking process startup latency, ms.\"},{\"name\":\"telemetryServiceCallLatency\",\"type\":[\"null\",\"long\"],\"doc\":\"Deeplinking service call latency, if available, ms.\"},{\"name\":\"telemetryUrlLaunchLatency\",\"type\":[\"null\",\"long\"],\"doc\":\"Deeplinking URL launch latency, either app or web, if available, ms.\"},{\"name\":\"telemetryTotalLatency\",\"type\":\"long\",\"doc\":\"Deeplinking process total latency, ms.\"},{\"name\":\"appContext\",\"type\":{\"type\":\"record\",\"name\":\"AppContext\",\"doc\":\"Application information of the running MShop app\",\"fields\":[{\"name\":\"directedCustomerId\",\"type\":\"string\",\"doc\":\"ID for current customer\"},{\"name\":\"obfuscatedMarketplaceId\",\"type\":\"string\",\"doc\":\"Obfuscated ID for current marketplace\"},{\"name\":\"operatingSystemName\",\"type\":\"string\",\"doc\":\"Name of mobile operating system\"},{\"name\":\"operatingSystemVersion\",\"type\":\"string\",\"doc\":\"Version of mobile operating system\"},{\"name\":\"sessionId\",\"type\":\"string\",\"doc\":\"ID for current mobile session\"},{\"name\":\"applicationName\",\"type\":\"string\",\"doc\":\"Name of application that logged event\"},{\"name\":\"applicationVersion\",\"type\":\"string\",\"doc\":\"Version of application that logged event\"},{\"name\":\"deviceId\",\"type\":\"string\",\"doc\":\"Identifier for device used to log event\"},{\"name\":\"deviceType\",\"type\":\"string\",\"doc\":\"Type of the device either phone or tablet\"},{\"name\":\"userAgent\",\"type\":\"string\",\"doc\":\"The userAgent\"}],\"version\":1},\"doc\":\"Application context\"},{\"name\":\"deeplinkId\",\"type\":[\"null\",\"string\"],\"doc\":\"ID of the deeplinking process.\",\"default\":null}],\"version\":2}");
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  @Deprecated public CharSequence schemaId;
  @Deprecated public CharSequence timestamp;
  @Deprecated public CharSequence producerId;
  @Deprecated public CharSequence messageId;
  @Deprecated public CharSequence requestedUrl;
  @Deprecated public CharSequence deeplinkOutcome;
  @Deprecated public CharSequence deeplinkOutcomeReason;
  @Deprecated public CharSequence deeplinkOutcomeReasonId;
  @Deprecated public CharSequence resultingUrl;
  /**
   * Primitive fields start as false or 0 until set, while the boxed Long latencies below start as
   * null, matching the null branch of their unions.
   */
  @Deprecated public boolean clientPreloaded;
  @Deprecated public long telemetryStartupLatency;
  @Deprecated public Long telemetryServiceCallLatency;
  @Deprecated public Long telemetryUrlLaunchLatency;
  @Deprecated public long telemetryTotalLatency;
  @Deprecated public AppContext appContext;
  @Deprecated public CharSequence deeplinkId;

  /**
   * Indices 0 to 15 follow the field order of SCHEMA$. Primitive fields are returned boxed.
   */
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return schemaId;
    case 1: return timestamp;
    case 2: return producerId;
    case 3: return messageId;
    case 4: return requestedUrl;
    case 5: return deeplinkOutcome;
    case 6: return deeplinkOutcomeReason;
    case 7: return deeplinkOutcomeReasonId;
    case 8: return resultingUrl;
    case 9: return clientPreloaded;
    case 10: return telemetryStartupLatency;
    case 11: return telemetryServiceCallLatency;
    case 12: return telemetryUrlLaunchLatency;
    case 13: return telemetryTotalLatency;
    case 14: return appContext;
    case 15: return deeplinkId;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Indices 9, 10 and 13 unbox into primitive fields, so null there throws NullPointerException,
   * while 11 and 12 accept null. A value of the wrong type at any index throws ClassCastException.
   * For example, put(10, 42L) stores 42 in telemetryStartupLatency.
   */
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: schemaId = (CharSequence)value$; break;
    case 1: timestamp = (CharSequence)value$; break;
    case 2: producerId = (CharSequence)value$; break;
    case 3: messageId = (CharSequence)value$; break;
    case 4: requestedUrl = (CharSequence)value$; break;
    case 5: deeplinkOutcome = (CharSequence)value$; break;
    case 6: deeplinkOutcomeReason = (CharSequence)value$; break;
    case 7: deeplinkOutcomeReasonId = (CharSequence)value$; break;
    case 8: resultingUrl = (CharSequence)value$; break;
    case 9: clientPreloaded = (Boolean)value$; break;
    case 10: telemetryStartupLatency = (Long)value$; break;
    case 11: telemetryServiceCallLatency = (Long)value$; break;
    case 12: telemetryUrlLaunchLatency = (Long)value$; break;
    case 13: telemetryTotalLatency = (Long)value$; break;
    case 14: appContext = (AppContext)value$; break;
    case 15: deeplinkId = (CharSequence)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Stores the id as given; the schema's default is not applied by this setter.
   */
  public void setSchemaId(CharSequence value) {
    this.schemaId = value;
  }

  public void setRequestedUrl(CharSequence value) {
    this.requestedUrl = value;
  }

  public void setDeeplinkOutcome(CharSequence value) {
    this.deeplinkOutcome = value;
  }

  public void setDeeplinkOutcomeReason(CharSequence value) {
    this.deeplinkOutcomeReason = value;
  }

  public void setDeeplinkOutcomeReasonId(CharSequence value) {
    this.deeplinkOutcomeReasonId = value;
  }

  public void setResultingUrl(CharSequence value) {
    this.resultingUrl = value;
  }

  /**
   * The argument is auto-unboxed into a primitive field, so null throws NullPointerException.
   * setTelemetryStartupLatency and setTelemetryTotalLatency behave the same way.
   */
  public void setClientPreloaded(Boolean value) {
    this.clientPreloaded = value;
  }

  public void setTelemetryStartupLatency(Long value) {
    this.telemetryStartupLatency = value;
  }

  /**
   * Stores the boxed value unchanged, so null is kept and matches this field's null branch;
   * setTelemetryUrlLaunchLatency works the same way.
   */
  public void setTelemetryServiceCallLatency(Long value) {
    this.telemetryServiceCallLatency = value;
  }

  public void setTelemetryUrlLaunchLatency(Long value) {
    this.telemetryUrlLaunchLatency = value;
  }

  public void setTelemetryTotalLatency(Long value) {
    this.telemetryTotalLatency = value;
  }

  /**
   * Null is allowed and is also this field's schema default.
   */
  public void setDeeplinkId(CharSequence value) {
    this.deeplinkId = value;
  }
}
