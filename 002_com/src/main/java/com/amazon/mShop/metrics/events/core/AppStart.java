/*
 * An event record that the Avro library reads and writes by field position: get and put map the
 * positions 0 to 33 onto the 34 fields, in the order that SCHEMA$ lists them, and the named
 * getters and setters reach the same fields directly. The first four strings and appContext are
 * required by the schema, and every later field is a union with null that defaults to null.
 * Builder copies a record field by field through get and put, so the copy follows the schema's
 * field list.
 */
package com.amazon.mShop.metrics.events.core;

import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * App Start Event for Mobile Shopping. The Nexus fields and appContext follow the other core
 * records; every other field may be null (the iOS fields always are on Android).
 */
@SuppressWarnings("all")
public class AppStart extends SpecificRecordBase implements SpecificRecord {
  /**
   * The parsed schema fixes each field's position. A field's index here must match its case in get
   * and put and its place in the declarations below; reordering the JSON without updating both
   * switches would move values into the wrong fields.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"AppStart\",\"namespace\":\"com.amazon.mShop.metrics.events.core\",\"doc\":\"App Start Event for Mobile Shopping\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\"},{\"name\":\"timestamp\",\"type\":\"string\"},{\"name\":\"producerId\",\"type\":\"string\"},{\"name\":\"messageId\",\"type\":\"string\"},{\"name\":\"appContext\",\"type\":{\"type\":\"record\",\"name\":\"AppContext\",\"fields\":[{\"name\":\"directedCustomerId\",\"type\":\"string\"},{\"name\":\"obfuscatedMarketplaceId\",\"type\":\"string\"},{\"name\":\"operatingSystemName\",\"type\":\"string\"},{\"name\":\"operatingSystemVersion\",\"type\":\"string\"},{\"name\":\"sessionId\",\"type\":\"string\"},{\"name\":\"applicationName\",\"type\":\"string\"},{\"name\":\"applicationVersion\",\"type\":\"string\"},{\"name\":\"deviceId\",\"type\":\"string\"},{\"name\":\"deviceType\",\"type\":\"string\"},{\"name\":\"userAgent\",\"type\":\"string\"}]}},{\"name\":\"bundleId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"type\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"ip\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"appOpenCounter\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"deeplinkUrl\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"installDateTime\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"isAdvertisingIdEnabled\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"locale\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"androidAdvertisingId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"androidFacebookCookie\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"androidId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"androidInstallReferrer\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"iosIdfa\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"iosAppleSearchAds\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"networkInfo\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"networkType\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"networkVpnConnected\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"deviceBrand\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"deviceModel\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"deviceBuildType\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"appPreinstalledInRom\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"deviceRooted\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"deviceLvl\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"deviceData\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"networkCarrier\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"networkOperator\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"preloadAssociateTag\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"appSignature\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"customData2\",\"type\":[\"null\",\"string\"],\"default\":null}]}");
  /**
   * Returns the shared static schema, so every instance reports the same Schema object.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  /**
   * The order of these fields mirrors the schema: schemaId is position 0 and customData2 is
   * position 33.
   */
  private String schemaId;
  private String timestamp;
  private String producerId;
  private String messageId;
  private AppContext appContext;
  private String bundleId;
  private String type;
  private String ip;
  /**
   * The non-string optional fields are boxed types (Integer, Boolean) so that they can hold the
   * schema's null default.
   */
  private Integer appOpenCounter;
  private String deeplinkUrl;
  private String installDateTime;
  private Boolean isAdvertisingIdEnabled;
  private String locale;
  private String androidAdvertisingId;
  private String androidFacebookCookie;
  private String androidId;
  private String androidInstallReferrer;
  private String iosIdfa;
  private String iosAppleSearchAds;
  private String networkInfo;
  private String networkType;
  private Boolean networkVpnConnected;
  private String deviceBrand;
  private String deviceModel;
  private String deviceBuildType;
  private Boolean appPreinstalledInRom;
  private Boolean deviceRooted;
  private String deviceLvl;
  private String deviceData;
  private String networkCarrier;
  private String networkOperator;
  private String preloadAssociateTag;
  private String appSignature;
  private String customData2;

  /**
   * Returns the field at a schema position. For example, get(4) gives appContext and get(8) gives
   * appOpenCounter. The value is returned as stored, with no copy.
   */
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return schemaId;
    case 1: return timestamp;
    case 2: return producerId;
    case 3: return messageId;
    case 4: return appContext;
    case 5: return bundleId;
    case 6: return type;
    case 7: return ip;
    case 8: return appOpenCounter;
    case 9: return deeplinkUrl;
    case 10: return installDateTime;
    case 11: return isAdvertisingIdEnabled;
    case 12: return locale;
    case 13: return androidAdvertisingId;
    case 14: return androidFacebookCookie;
    case 15: return androidId;
    case 16: return androidInstallReferrer;
    case 17: return iosIdfa;
    case 18: return iosAppleSearchAds;
    case 19: return networkInfo;
    case 20: return networkType;
    case 21: return networkVpnConnected;
    case 22: return deviceBrand;
    case 23: return deviceModel;
    case 24: return deviceBuildType;
    case 25: return appPreinstalledInRom;
    case 26: return deviceRooted;
    case 27: return deviceLvl;
    case 28: return deviceData;
    case 29: return networkCarrier;
    case 30: return networkOperator;
    case 31: return preloadAssociateTag;
    case 32: return appSignature;
    case 33: return customData2;
    // Any position outside 0 to 33 throws, including a negative one. Positions therefore have to
    // come from this record's schema.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /** Strings arrive as any CharSequence (Avro's own Utf8 included) and are kept as String. */
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Stores a value at a schema position. This is the setter that the Avro readers and Builder
    // use. An index outside 0 to 33 throws at the default case.
    switch (field$) {
    // A null stays null. Any other value is turned into a String with toString, so a Utf8 "abc" is
    // kept as the String "abc".
    case 0: schemaId = value$ == null ? null : value$.toString(); break;
    case 1: timestamp = value$ == null ? null : value$.toString(); break;
    case 2: producerId = value$ == null ? null : value$.toString(); break;
    case 3: messageId = value$ == null ? null : value$.toString(); break;
    // Cast as is, so the nested record object itself is stored rather than a copy; a value of
    // another type fails with ClassCastException.
    case 4: appContext = (AppContext)value$; break;
    case 5: bundleId = value$ == null ? null : value$.toString(); break;
    case 6: type = value$ == null ? null : value$.toString(); break;
    case 7: ip = value$ == null ? null : value$.toString(); break;
    // A null passes the cast and clears the counter; a value that is not an Integer throws
    // ClassCastException.
    case 8: appOpenCounter = (Integer)value$; break;
    case 9: deeplinkUrl = value$ == null ? null : value$.toString(); break;
    case 10: installDateTime = value$ == null ? null : value$.toString(); break;
    // Boolean fields take a Boolean or null. A null means the value is unknown, as the schema's
    // default is.
    case 11: isAdvertisingIdEnabled = (Boolean)value$; break;
    case 12: locale = value$ == null ? null : value$.toString(); break;
    case 13: androidAdvertisingId = value$ == null ? null : value$.toString(); break;
    case 14: androidFacebookCookie = value$ == null ? null : value$.toString(); break;
    case 15: androidId = value$ == null ? null : value$.toString(); break;
    case 16: androidInstallReferrer = value$ == null ? null : value$.toString(); break;
    case 17: iosIdfa = value$ == null ? null : value$.toString(); break;
    case 18: iosAppleSearchAds = value$ == null ? null : value$.toString(); break;
    case 19: networkInfo = value$ == null ? null : value$.toString(); break;
    case 20: networkType = value$ == null ? null : value$.toString(); break;
    case 21: networkVpnConnected = (Boolean)value$; break;
    case 22: deviceBrand = value$ == null ? null : value$.toString(); break;
    case 23: deviceModel = value$ == null ? null : value$.toString(); break;
    case 24: deviceBuildType = value$ == null ? null : value$.toString(); break;
    case 25: appPreinstalledInRom = (Boolean)value$; break;
    case 26: deviceRooted = (Boolean)value$; break;
    case 27: deviceLvl = value$ == null ? null : value$.toString(); break;
    case 28: deviceData = value$ == null ? null : value$.toString(); break;
    case 29: networkCarrier = value$ == null ? null : value$.toString(); break;
    case 30: networkOperator = value$ == null ? null : value$.toString(); break;
    case 31: preloadAssociateTag = value$ == null ? null : value$.toString(); break;
    case 32: appSignature = value$ == null ? null : value$.toString(); break;
    case 33: customData2 = value$ == null ? null : value$.toString(); break;
    // As in get, an unknown position throws instead of being ignored.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Sets position 0 directly, with no conversion, so a caller must already pass a String.
   */
  public void setSchemaId(String value) {
    this.schemaId = value;
  }

  public void setProducerId(String value) {
    this.producerId = value;
  }

  /**
   * The timestamp is kept as a string, in the schema's string type, with no parsing or checking of
   * its format.
   */
  public String getTimestamp() {
    return timestamp;
  }

  /**
   * Gives the stored nested record, so changes made to it are seen by this record and by any copy
   * that shares it.
   */
  public AppContext getAppContext() {
    return appContext;
  }

  public void setAppContext(AppContext value) {
    this.appContext = value;
  }

  public String getBundleId() {
    return bundleId;
  }

  public void setBundleId(String value) {
    this.bundleId = value;
  }

  public String getType() {
    return type;
  }

  public void setType(String value) {
    this.type = value;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String value) {
    this.ip = value;
  }

  /**
   * Returns null when no count was set, so callers that unbox it must check for null first.
   */
  public Integer getAppOpenCounter() {
    return appOpenCounter;
  }

  public void setAppOpenCounter(Integer value) {
    this.appOpenCounter = value;
  }

  public String getDeeplinkUrl() {
    return deeplinkUrl;
  }

  public void setDeeplinkUrl(String value) {
    this.deeplinkUrl = value;
  }

  public String getInstallDateTime() {
    return installDateTime;
  }

  public void setInstallDateTime(String value) {
    this.installDateTime = value;
  }

  /**
   * May return null as well as true or false, because the field is a union with null.
   */
  public Boolean getIsAdvertisingIdEnabled() {
    return isAdvertisingIdEnabled;
  }

  public void setIsAdvertisingIdEnabled(Boolean value) {
    this.isAdvertisingIdEnabled = value;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String value) {
    this.locale = value;
  }

  public String getAndroidAdvertisingId() {
    return androidAdvertisingId;
  }

  public void setAndroidAdvertisingId(String value) {
    this.androidAdvertisingId = value;
  }

  public String getAndroidFacebookCookie() {
    return androidFacebookCookie;
  }

  public void setAndroidFacebookCookie(String value) {
    this.androidFacebookCookie = value;
  }

  public String getAndroidId() {
    return androidId;
  }

  public void setAndroidId(String value) {
    this.androidId = value;
  }

  public String getAndroidInstallReferrer() {
    return androidInstallReferrer;
  }

  public void setAndroidInstallReferrer(String value) {
    this.androidInstallReferrer = value;
  }

  public void setIosIdfa(String value) {
    this.iosIdfa = value;
  }

  public void setIosAppleSearchAds(String value) {
    this.iosAppleSearchAds = value;
  }

  public String getNetworkInfo() {
    return networkInfo;
  }

  public void setNetworkInfo(String value) {
    this.networkInfo = value;
  }

  public String getNetworkType() {
    return networkType;
  }

  public void setNetworkType(String value) {
    this.networkType = value;
  }

  public Boolean getNetworkVpnConnected() {
    return networkVpnConnected;
  }

  public void setNetworkVpnConnected(Boolean value) {
    this.networkVpnConnected = value;
  }

  public String getDeviceBrand() {
    return deviceBrand;
  }

  public void setDeviceBrand(String value) {
    this.deviceBrand = value;
  }

  public void setDeviceModel(String value) {
    this.deviceModel = value;
  }

  public String getDeviceBuildType() {
    return deviceBuildType;
  }

  public void setDeviceBuildType(String value) {
    this.deviceBuildType = value;
  }

  public Boolean getAppPreinstalledInRom() {
    return appPreinstalledInRom;
  }

  public void setAppPreinstalledInRom(Boolean value) {
    this.appPreinstalledInRom = value;
  }

  public Boolean getDeviceRooted() {
    return deviceRooted;
  }

  public void setDeviceRooted(Boolean value) {
    this.deviceRooted = value;
  }

  public String getDeviceLvl() {
    return deviceLvl;
  }

  public void setDeviceLvl(String value) {
    this.deviceLvl = value;
  }

  public String getDeviceData() {
    return deviceData;
  }

  public void setDeviceData(String value) {
    this.deviceData = value;
  }

  public String getNetworkCarrier() {
    return networkCarrier;
  }

  public void setNetworkCarrier(String value) {
    this.networkCarrier = value;
  }

  public String getNetworkOperator() {
    return networkOperator;
  }

  public void setNetworkOperator(String value) {
    this.networkOperator = value;
  }

  public void setPreloadAssociateTag(String value) {
    this.preloadAssociateTag = value;
  }

  public String getAppSignature() {
    return appSignature;
  }

  public void setCustomData2(String value) {
    this.customData2 = value;
  }

  /** A builder that starts from a copy of {@code other}. */
  public static Builder newBuilder(AppStart other) {
    // The copy reads every position of other through get, so other must not be null.
    return new Builder(other);
  }

  /** Builds AppStart records; each build returns a new record with the builder's values. */
  public static class Builder {
    /**
     * The builder's working record. It starts empty and is filled in the constructor from the
     * source record.
     */
    private final AppStart mRecord = new AppStart();

    /**
     * Private, so a Builder can only be made through newBuilder.
     */
    private Builder(AppStart other) {
      // Iterates over the schema's fields rather than a fixed count, so every position, 0 through
      // 33, is copied. Strings go through put's toString, which keeps a String as it is. The
      // nested appContext and the boxed values are shared with the source record, not duplicated.
      for (org.apache.avro.Schema.Field field : SCHEMA$.getFields()) {
        mRecord.put(field.pos(), other.get(field.pos()));
      }
    }

    /**
     * Builds a second Builder from the working record and returns that builder's record. Each call
     * therefore returns a new AppStart whose fields equal the working record's, and the working
     * record itself is never handed out.
     */
    public AppStart build() {
      return newBuilder(mRecord).mRecord;
    }
  }
}
