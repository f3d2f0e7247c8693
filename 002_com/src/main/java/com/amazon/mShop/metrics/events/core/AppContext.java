/*
 * Holds ten string attributes describing the running app, device and session as an Avro specific
 * record, so Avro's readers and writers can reach each field by position. SCHEMA$ fixes the field
 * order, and get and put map positions 0 to 9 onto the public fields in that same order. The typed
 * getters and setters give named access to only part of the fields. The crash and deep-link
 * records embed this same record shape as their appContext field and repeat its definition inline
 * in their schemas.
 */
package com.amazon.mShop.metrics.events.core;

import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * Application information of the running MShop app
 */
@SuppressWarnings("all")
public class AppContext extends SpecificRecordBase implements SpecificRecord {
  /**
   * Parsed once when the class loads. The order of the fields array sets the positions used by get
   * and put, so reordering it without changing both switches would put serialized values into the
   * wrong fields. No field is a union with null, so each one must be set before the record is
   * written.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"AppContext\",\"namespace\":\"com.amazon.mShop.metrics.events.core\",\"doc\":\"Application information of the running MShop app\",\"fields\":[{\"name\":\"directedCustomerId\",\"type\":\"string\",\"doc\":\"ID for current customer\"},{\"name\":\"obfuscatedMarketplaceId\",\"type\":\"string\",\"doc\":\"Obfuscated ID for current marketplace\"},{\"name\":\"operatingSystemName\",\"type\":\"string\",\"doc\":\"Name of mobile operating system\"},{\"name\":\"operatingSystemVersion\",\"type\":\"string\",\"doc\":\"Version of mobile operating system\"},{\"name\":\"sessionId\",\"type\":\"string\",\"doc\":\"ID for current mobile session\"},{\"name\":\"applicationName\",\"type\":\"string\",\"doc\":\"Name of application that logged event\"},{\"name\":\"applicationVersion\",\"type\":\"string\",\"doc\":\"Version of application that logged event\"},{\"name\":\"deviceId\",\"type\":\"string\",\"doc\":\"Identifier for device used to log event\"},{\"name\":\"deviceType\",\"type\":\"string\",\"doc\":\"Type of the device either phone or tablet\"},{\"name\":\"userAgent\",\"type\":\"string\",\"doc\":\"The userAgent\"}],\"version\":1}");
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  /**
   * Values are assigned to these public fields directly, through put or through the setters below.
   */
  @Deprecated public CharSequence directedCustomerId;
  @Deprecated public CharSequence obfuscatedMarketplaceId;
  @Deprecated public CharSequence operatingSystemName;
  @Deprecated public CharSequence operatingSystemVersion;
  @Deprecated public CharSequence sessionId;
  @Deprecated public CharSequence applicationName;
  @Deprecated public CharSequence applicationVersion;
  @Deprecated public CharSequence deviceId;
  @Deprecated public CharSequence deviceType;
  @Deprecated public CharSequence userAgent;

  /**
   * Positional read used by Avro's datum writers; for example, get(3) returns
   * operatingSystemVersion, and any index outside 0 to 9 throws AvroRuntimeException.
   */
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return directedCustomerId;
    case 1: return obfuscatedMarketplaceId;
    case 2: return operatingSystemName;
    case 3: return operatingSystemVersion;
    case 4: return sessionId;
    case 5: return applicationName;
    case 6: return applicationVersion;
    case 7: return deviceId;
    case 8: return deviceType;
    case 9: return userAgent;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Positional write used by Avro's datum readers. The cast throws ClassCastException for a value
   * that is not a CharSequence, while null is stored as is.
   */
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: directedCustomerId = (CharSequence)value$; break;
    case 1: obfuscatedMarketplaceId = (CharSequence)value$; break;
    case 2: operatingSystemName = (CharSequence)value$; break;
    case 3: operatingSystemVersion = (CharSequence)value$; break;
    case 4: sessionId = (CharSequence)value$; break;
    case 5: applicationName = (CharSequence)value$; break;
    case 6: applicationVersion = (CharSequence)value$; break;
    case 7: deviceId = (CharSequence)value$; break;
    case 8: deviceType = (CharSequence)value$; break;
    case 9: userAgent = (CharSequence)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Avro decoding may store a Utf8 rather than a String, so the value is converted with toString
   * and null passes through unchanged; the other three getters work the same way.
   */
  public String getObfuscatedMarketplaceId() {
    return obfuscatedMarketplaceId == null ? null : obfuscatedMarketplaceId.toString();
  }

  public String getOperatingSystemVersion() {
    return operatingSystemVersion == null ? null : operatingSystemVersion.toString();
  }

  public String getApplicationVersion() {
    return applicationVersion == null ? null : applicationVersion.toString();
  }

  public String getUserAgent() {
    return userAgent == null ? null : userAgent.toString();
  }

  /**
   * Stores the value as given, with no conversion or null check, so a later get(0) returns this
   * same object.
   */
  public void setDirectedCustomerId(CharSequence value) {
    this.directedCustomerId = value;
  }

  public void setSessionId(CharSequence value) {
    this.sessionId = value;
  }
}
