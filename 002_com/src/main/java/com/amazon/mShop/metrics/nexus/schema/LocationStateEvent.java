package com.amazon.mShop.metrics.nexus.schema;

/**
 * Schema to send location data from MShop Android application to Nexus
 */
@SuppressWarnings("all")
public class LocationStateEvent extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * The order of the fields here fixes each field's index. get, put, fields() and fieldSetFlags()
   * all address fields by position 0 to 21. Adding, removing or reordering an entry therefore
   * needs matching changes in every switch case and array index below. The string is parsed once,
   * when the class loads.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"LocationStateEvent\",\"namespace\":\"com.amazon.mShop.metrics.nexus.schema\",\"doc\":\"Schema to send location data from MShop Android application to Nexus\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\",\"doc\":\"Unique schema instance identifier.\",\"default\":\"com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.1\"},{\"name\":\"timestamp\",\"type\":\"string\",\"doc\":\"Message event time (ISO 8601 datetime format).\"},{\"name\":\"producerId\",\"type\":\"string\",\"doc\":\"Nexus ID of message producer/logger.\"},{\"name\":\"messageId\",\"type\":\"string\",\"doc\":\"Unique message instance identifier.\"},{\"name\":\"serverTimestamp\",\"type\":\"string\",\"doc\":\"server time when event reached the server\"},{\"name\":\"sessionId\",\"type\":\"string\",\"doc\":\"MShop app session id\"},{\"name\":\"directedCustomerId\",\"type\":[\"string\",\"null\"],\"doc\":\"DirectedID to transport CustomerID in encoded format\",\"default\":\"null\"},{\"name\":\"latitude\",\"type\":\"double\",\"doc\":\"Geo-location's latitude\",\"default\":0},{\"name\":\"longitude\",\"type\":\"double\",\"doc\":\"Geo-location's longitude\",\"default\":0},{\"name\":\"accuracy\",\"type\":\"double\",\"doc\":\"Geo-location's accuracy in meters\",\"default\":0},{\"name\":\"altitude\",\"type\":\"double\",\"doc\":\"Geo-location's altitude\",\"default\":0},{\"name\":\"cell_tower_id\",\"type\":\"int\",\"doc\":\"Cellular Tower ID\",\"default\":0},{\"name\":\"mcc\",\"type\":\"int\",\"doc\":\"Mobile Country Code from cellular information\",\"default\":0},{\"name\":\"mnc\",\"type\":\"int\",\"doc\":\"Mobile Network Code from cellular information\",\"default\":0},{\"name\":\"radio_type\",\"type\":[\"string\",\"null\"],\"doc\":\"Mobile Network's radio type: gsm, lte, cdma, wcdma\",\"default\":\"null\"},{\"name\":\"carrier\",\"type\":[\"string\",\"null\"],\"doc\":\"Name of cellular network provider\",\"default\":\"null\"},{\"name\":\"lac\",\"type\":\"int\",\"doc\":\"Location Area Code from cellular information\",\"default\":0},{\"name\":\"age\",\"type\":\"int\",\"doc\":\"Age of data in minutes\",\"default\":30},{\"name\":\"marketplaceId\",\"type\":\"string\",\"doc\":\"Market place id\"},{\"name\":\"appName\",\"type\":\"string\",\"doc\":\"The event producer app, mShop in this case\"},{\"name\":\"appVersion\",\"type\":\"string\",\"doc\":\"version of app that generated this message\"},{\"name\":\"platformVersion\",\"type\":\"string\",\"doc\":\"Platform OS version\"}],\"version\":1}");
  /** Unique schema instance identifier. */
  @Deprecated public java.lang.CharSequence schemaId;
  /** Message event time (ISO 8601 datetime format). */
  @Deprecated public java.lang.CharSequence timestamp;
  /** Nexus ID of message producer/logger. */
  @Deprecated public java.lang.CharSequence producerId;
  /** Unique message instance identifier. */
  @Deprecated public java.lang.CharSequence messageId;
  /** server time when event reached the server */
  @Deprecated public java.lang.CharSequence serverTimestamp;
  /** MShop app session id */
  @Deprecated public java.lang.CharSequence sessionId;
  /** DirectedID to transport CustomerID in encoded format */
  @Deprecated public java.lang.CharSequence directedCustomerId;
  /** Geo-location's latitude */
  @Deprecated public double latitude;
  /** Geo-location's longitude */
  @Deprecated public double longitude;
  /** Geo-location's accuracy in meters */
  @Deprecated public double accuracy;
  /** Geo-location's altitude */
  @Deprecated public double altitude;
  /** Cellular Tower ID */
  @Deprecated public int cell_tower_id;
  /** Mobile Country Code from cellular information */
  @Deprecated public int mcc;
  /** Mobile Network Code from cellular information */
  @Deprecated public int mnc;
  /** Mobile Network's radio type: gsm, lte, cdma, wcdma */
  @Deprecated public java.lang.CharSequence radio_type;
  /** Name of cellular network provider */
  @Deprecated public java.lang.CharSequence carrier;
  /** Location Area Code from cellular information */
  @Deprecated public int lac;
  /** Age of data in minutes */
  @Deprecated public int age;
  /** Market place id */
  @Deprecated public java.lang.CharSequence marketplaceId;
  /** The event producer app, mShop in this case */
  @Deprecated public java.lang.CharSequence appName;
  /** version of app that generated this message */
  @Deprecated public java.lang.CharSequence appVersion;
  /** Platform OS version */
  @Deprecated public java.lang.CharSequence platformVersion;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>. 
   */
  public LocationStateEvent() {}

  /**
   * Every instance returns the same schema object, parsed once when the class loads.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Reads a field by its position in the schema.
  public java.lang.Object get(int field$) {
    // Indices follow the field order in SCHEMA$. Primitive fields come back boxed. Any index
    // outside 0 to 21 throws AvroRuntimeException.
    switch (field$) {
    case 0: return schemaId;
    case 1: return timestamp;
    case 2: return producerId;
    case 3: return messageId;
    case 4: return serverTimestamp;
    case 5: return sessionId;
    case 6: return directedCustomerId;
    case 7: return latitude;
    case 8: return longitude;
    case 9: return accuracy;
    case 10: return altitude;
    case 11: return cell_tower_id;
    case 12: return mcc;
    case 13: return mnc;
    case 14: return radio_type;
    case 15: return carrier;
    case 16: return lac;
    case 17: return age;
    case 18: return marketplaceId;
    case 19: return appName;
    case 20: return appVersion;
    case 21: return platformVersion;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Writes a field by its position in the schema.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // value$ must already have the field's Java type: a CharSequence for strings, a Double or
    // Integer for numbers. A wrong type throws ClassCastException. A null for a double or int
    // field throws NullPointerException while unboxing.
    switch (field$) {
    case 0: schemaId = (java.lang.CharSequence)value$; break;
    case 1: timestamp = (java.lang.CharSequence)value$; break;
    case 2: producerId = (java.lang.CharSequence)value$; break;
    case 3: messageId = (java.lang.CharSequence)value$; break;
    case 4: serverTimestamp = (java.lang.CharSequence)value$; break;
    case 5: sessionId = (java.lang.CharSequence)value$; break;
    case 6: directedCustomerId = (java.lang.CharSequence)value$; break;
    // Only a Double is accepted. An Integer or Float value throws ClassCastException and is not
    // widened.
    case 7: latitude = (java.lang.Double)value$; break;
    case 8: longitude = (java.lang.Double)value$; break;
    case 9: accuracy = (java.lang.Double)value$; break;
    case 10: altitude = (java.lang.Double)value$; break;
    case 11: cell_tower_id = (java.lang.Integer)value$; break;
    case 12: mcc = (java.lang.Integer)value$; break;
    case 13: mnc = (java.lang.Integer)value$; break;
    case 14: radio_type = (java.lang.CharSequence)value$; break;
    case 15: carrier = (java.lang.CharSequence)value$; break;
    case 16: lac = (java.lang.Integer)value$; break;
    case 17: age = (java.lang.Integer)value$; break;
    case 18: marketplaceId = (java.lang.CharSequence)value$; break;
    case 19: appName = (java.lang.CharSequence)value$; break;
    case 20: appVersion = (java.lang.CharSequence)value$; break;
    case 21: platformVersion = (java.lang.CharSequence)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'schemaId' field.
   * Unique schema instance identifier.   */
  public java.lang.CharSequence getSchemaId() {
    return schemaId;
  }

  /**
   * Sets the value of the 'schemaId' field.
   * Unique schema instance identifier.   * @param value the value to set.
   */
  public void setSchemaId(java.lang.CharSequence value) {
    this.schemaId = value;
  }

  /**
   * Gets the value of the 'timestamp' field.
   * Message event time (ISO 8601 datetime format).   */
  public java.lang.CharSequence getTimestamp() {
    return timestamp;
  }

  /**
   * Sets the value of the 'timestamp' field.
   * Message event time (ISO 8601 datetime format).   * @param value the value to set.
   */
  public void setTimestamp(java.lang.CharSequence value) {
    this.timestamp = value;
  }

  /**
   * Gets the value of the 'producerId' field.
   * Nexus ID of message producer/logger.   */
  public java.lang.CharSequence getProducerId() {
    return producerId;
  }

  /**
   * Sets the value of the 'producerId' field.
   * Nexus ID of message producer/logger.   * @param value the value to set.
   */
  public void setProducerId(java.lang.CharSequence value) {
    this.producerId = value;
  }

  /**
   * Gets the value of the 'messageId' field.
   * Unique message instance identifier.   */
  public java.lang.CharSequence getMessageId() {
    return messageId;
  }

  /**
   * Sets the value of the 'messageId' field.
   * Unique message instance identifier.   * @param value the value to set.
   */
  public void setMessageId(java.lang.CharSequence value) {
    this.messageId = value;
  }

  /**
   * Gets the value of the 'serverTimestamp' field.
   * server time when event reached the server   */
  public java.lang.CharSequence getServerTimestamp() {
    return serverTimestamp;
  }

  /**
   * Sets the value of the 'serverTimestamp' field.
   * server time when event reached the server   * @param value the value to set.
   */
  public void setServerTimestamp(java.lang.CharSequence value) {
    this.serverTimestamp = value;
  }

  /**
   * Gets the value of the 'sessionId' field.
   * MShop app session id   */
  public java.lang.CharSequence getSessionId() {
    return sessionId;
  }

  /**
   * Sets the value of the 'sessionId' field.
   * MShop app session id   * @param value the value to set.
   */
  public void setSessionId(java.lang.CharSequence value) {
    this.sessionId = value;
  }

  /**
   * Gets the value of the 'directedCustomerId' field.
   * DirectedID to transport CustomerID in encoded format   */
  public java.lang.CharSequence getDirectedCustomerId() {
    return directedCustomerId;
  }

  /**
   * Sets the value of the 'directedCustomerId' field.
   * DirectedID to transport CustomerID in encoded format   * @param value the value to set.
   */
  public void setDirectedCustomerId(java.lang.CharSequence value) {
    this.directedCustomerId = value;
  }

  /**
   * Gets the value of the 'latitude' field.
   * Geo-location's latitude   */
  public java.lang.Double getLatitude() {
    // The primitive is boxed on return, so this never returns null.
    return latitude;
  }

  /**
   * Sets the value of the 'latitude' field.
   * Geo-location's latitude   * @param value the value to set.
   */
  public void setLatitude(java.lang.Double value) {
    // Passing null unboxes and throws NullPointerException, because the primitive field cannot
    // hold null. This applies to every numeric setter on the record.
    this.latitude = value;
  }

  /**
   * Gets the value of the 'longitude' field.
   * Geo-location's longitude   */
  public java.lang.Double getLongitude() {
    return longitude;
  }

  /**
   * Sets the value of the 'longitude' field.
   * Geo-location's longitude   * @param value the value to set.
   */
  public void setLongitude(java.lang.Double value) {
    this.longitude = value;
  }

  /**
   * Gets the value of the 'accuracy' field.
   * Geo-location's accuracy in meters   */
  public java.lang.Double getAccuracy() {
    return accuracy;
  }

  /**
   * Sets the value of the 'accuracy' field.
   * Geo-location's accuracy in meters   * @param value the value to set.
   */
  public void setAccuracy(java.lang.Double value) {
    this.accuracy = value;
  }

  /**
   * Gets the value of the 'altitude' field.
   * Geo-location's altitude   */
  public java.lang.Double getAltitude() {
    return altitude;
  }

  /**
   * Sets the value of the 'altitude' field.
   * Geo-location's altitude   * @param value the value to set.
   */
  public void setAltitude(java.lang.Double value) {
    this.altitude = value;
  }

  /**
   * Gets the value of the 'cell_tower_id' field.
   * Cellular Tower ID   */
  public java.lang.Integer getCellTowerId() {
    return cell_tower_id;
  }

  /**
   * Sets the value of the 'cell_tower_id' field.
   * Cellular Tower ID   * @param value the value to set.
   */
  public void setCellTowerId(java.lang.Integer value) {
    this.cell_tower_id = value;
  }

  /**
   * Gets the value of the 'mcc' field.
   * Mobile Country Code from cellular information   */
  public java.lang.Integer getMcc() {
    return mcc;
  }

  /**
   * Sets the value of the 'mcc' field.
   * Mobile Country Code from cellular information   * @param value the value to set.
   */
  public void setMcc(java.lang.Integer value) {
    this.mcc = value;
  }

  /**
   * Gets the value of the 'mnc' field.
   * Mobile Network Code from cellular information   */
  public java.lang.Integer getMnc() {
    return mnc;
  }

  /**
   * Sets the value of the 'mnc' field.
   * Mobile Network Code from cellular information   * @param value the value to set.
   */
  public void setMnc(java.lang.Integer value) {
    this.mnc = value;
  }

  /**
   * Gets the value of the 'radio_type' field.
   * Mobile Network's radio type: gsm, lte, cdma, wcdma   */
  public java.lang.CharSequence getRadioType() {
    return radio_type;
  }

  /**
   * Sets the value of the 'radio_type' field.
   * Mobile Network's radio type: gsm, lte, cdma, wcdma   * @param value the value to set.
   */
  public void setRadioType(java.lang.CharSequence value) {
    this.radio_type = value;
  }

  /**
   * Gets the value of the 'carrier' field.
   * Name of cellular network provider   */
  public java.lang.CharSequence getCarrier() {
    return carrier;
  }

  /**
   * Sets the value of the 'carrier' field.
   * Name of cellular network provider   * @param value the value to set.
   */
  public void setCarrier(java.lang.CharSequence value) {
    this.carrier = value;
  }

  /**
   * Gets the value of the 'lac' field.
   * Location Area Code from cellular information   */
  public java.lang.Integer getLac() {
    return lac;
  }

  /**
   * Sets the value of the 'lac' field.
   * Location Area Code from cellular information   * @param value the value to set.
   */
  public void setLac(java.lang.Integer value) {
    this.lac = value;
  }

  /**
   * Gets the value of the 'age' field.
   * Age of data in minutes   */
  public java.lang.Integer getAge() {
    return age;
  }

  /**
   * Sets the value of the 'age' field.
   * Age of data in minutes   * @param value the value to set.
   */
  public void setAge(java.lang.Integer value) {
    this.age = value;
  }

  /**
   * Gets the value of the 'marketplaceId' field.
   * Market place id   */
  public java.lang.CharSequence getMarketplaceId() {
    return marketplaceId;
  }

  /**
   * Sets the value of the 'marketplaceId' field.
   * Market place id   * @param value the value to set.
   */
  public void setMarketplaceId(java.lang.CharSequence value) {
    this.marketplaceId = value;
  }

  /**
   * Gets the value of the 'appName' field.
   * The event producer app, mShop in this case   */
  public java.lang.CharSequence getAppName() {
    return appName;
  }

  /**
   * Sets the value of the 'appName' field.
   * The event producer app, mShop in this case   * @param value the value to set.
   */
  public void setAppName(java.lang.CharSequence value) {
    this.appName = value;
  }

  /**
   * Gets the value of the 'appVersion' field.
   * version of app that generated this message   */
  public java.lang.CharSequence getAppVersion() {
    return appVersion;
  }

  /**
   * Sets the value of the 'appVersion' field.
   * version of app that generated this message   * @param value the value to set.
   */
  public void setAppVersion(java.lang.CharSequence value) {
    this.appVersion = value;
  }

  /**
   * Gets the value of the 'platformVersion' field.
   * Platform OS version   */
  public java.lang.CharSequence getPlatformVersion() {
    return platformVersion;
  }

  /**
   * Sets the value of the 'platformVersion' field.
   * Platform OS version   * @param value the value to set.
   */
  public void setPlatformVersion(java.lang.CharSequence value) {
    this.platformVersion = value;
  }

  /** Creates a new LocationStateEvent RecordBuilder */
  public static com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder newBuilder() {
    // The returned builder has no field set. Every field without a schema default must be set
    // before build().
    return new com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder();
  }
  
  /** Creates a new LocationStateEvent RecordBuilder by copying an existing Builder */
  public static com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder newBuilder(com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder other) {
    return new com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder(other);
  }
  
  /** Creates a new LocationStateEvent RecordBuilder by copying an existing LocationStateEvent instance */
  public static com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder newBuilder(com.amazon.mShop.metrics.nexus.schema.LocationStateEvent other) {
    return new com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder(other);
  }
  
  /**
   * RecordBuilder for LocationStateEvent instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<LocationStateEvent> {

    /**
     * These are the builder's own copies of the values. Only the matching position in
     * fieldSetFlags() decides whether build() uses them or the schema default.
     */
    private java.lang.CharSequence schemaId;
    private java.lang.CharSequence timestamp;
    private java.lang.CharSequence producerId;
    private java.lang.CharSequence messageId;
    private java.lang.CharSequence serverTimestamp;
    private java.lang.CharSequence sessionId;
    private java.lang.CharSequence directedCustomerId;
    private double latitude;
    private double longitude;
    private double accuracy;
    private double altitude;
    private int cell_tower_id;
    private int mcc;
    private int mnc;
    private java.lang.CharSequence radio_type;
    private java.lang.CharSequence carrier;
    private int lac;
    private int age;
    private java.lang.CharSequence marketplaceId;
    private java.lang.CharSequence appName;
    private java.lang.CharSequence appVersion;
    private java.lang.CharSequence platformVersion;

    /** Creates a new Builder */
    private Builder() {
      // All flags start false, so every field counts as unset until a setter runs.
      super(com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.SCHEMA$);
    }
    
    /** Creates a Builder by copying an existing Builder */
    private Builder(com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder other) {
      super(other);
      this.schemaId = data().deepCopy(fields()[0].schema(), other.schemaId);
      this.timestamp = data().deepCopy(fields()[1].schema(), other.timestamp);
      this.producerId = data().deepCopy(fields()[2].schema(), other.producerId);
      this.messageId = data().deepCopy(fields()[3].schema(), other.messageId);
      this.serverTimestamp = data().deepCopy(fields()[4].schema(), other.serverTimestamp);
      this.sessionId = data().deepCopy(fields()[5].schema(), other.sessionId);
      this.directedCustomerId = data().deepCopy(fields()[6].schema(), other.directedCustomerId);
      this.latitude = data().deepCopy(fields()[7].schema(), other.latitude);
      this.longitude = data().deepCopy(fields()[8].schema(), other.longitude);
      this.accuracy = data().deepCopy(fields()[9].schema(), other.accuracy);
      this.altitude = data().deepCopy(fields()[10].schema(), other.altitude);
      this.cell_tower_id = data().deepCopy(fields()[11].schema(), other.cell_tower_id);
      this.mcc = data().deepCopy(fields()[12].schema(), other.mcc);
      this.mnc = data().deepCopy(fields()[13].schema(), other.mnc);
      this.radio_type = data().deepCopy(fields()[14].schema(), other.radio_type);
      this.carrier = data().deepCopy(fields()[15].schema(), other.carrier);
      this.lac = data().deepCopy(fields()[16].schema(), other.lac);
      this.age = data().deepCopy(fields()[17].schema(), other.age);
      this.marketplaceId = data().deepCopy(fields()[18].schema(), other.marketplaceId);
      this.appName = data().deepCopy(fields()[19].schema(), other.appName);
      this.appVersion = data().deepCopy(fields()[20].schema(), other.appVersion);
      this.platformVersion = data().deepCopy(fields()[21].schema(), other.platformVersion);
    }
    
    /** Creates a Builder by copying an existing LocationStateEvent instance */
    private Builder(com.amazon.mShop.metrics.nexus.schema.LocationStateEvent other) {
            // Copying from a record starts with all flags false. Any field skipped below stays
            // unset, and build() falls back to its default or fails.
            super(com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.SCHEMA$);
      // isValidValue is false only when the value is null and the field's type does not admit
      // null. A null required string in other therefore leaves that field unset here, and the null
      // is not copied.
      if (isValidValue(fields()[0], other.schemaId)) {
        // deepCopy gives the builder its own value, so later changes to a mutable string held by
        // other do not reach the builder.
        this.schemaId = data().deepCopy(fields()[0].schema(), other.schemaId);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.timestamp)) {
        this.timestamp = data().deepCopy(fields()[1].schema(), other.timestamp);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.producerId)) {
        this.producerId = data().deepCopy(fields()[2].schema(), other.producerId);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.messageId)) {
        this.messageId = data().deepCopy(fields()[3].schema(), other.messageId);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.serverTimestamp)) {
        this.serverTimestamp = data().deepCopy(fields()[4].schema(), other.serverTimestamp);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.sessionId)) {
        this.sessionId = data().deepCopy(fields()[5].schema(), other.sessionId);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.directedCustomerId)) {
        this.directedCustomerId = data().deepCopy(fields()[6].schema(), other.directedCustomerId);
        fieldSetFlags()[6] = true;
      }
      // A primitive is never null, so this check always passes. latitude is always copied and
      // marked set, even a 0 left by the record's no-argument constructor. The same applies to
      // every double and int field below.
      if (isValidValue(fields()[7], other.latitude)) {
        this.latitude = data().deepCopy(fields()[7].schema(), other.latitude);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.longitude)) {
        this.longitude = data().deepCopy(fields()[8].schema(), other.longitude);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.accuracy)) {
        this.accuracy = data().deepCopy(fields()[9].schema(), other.accuracy);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.altitude)) {
        this.altitude = data().deepCopy(fields()[10].schema(), other.altitude);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.cell_tower_id)) {
        this.cell_tower_id = data().deepCopy(fields()[11].schema(), other.cell_tower_id);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.mcc)) {
        this.mcc = data().deepCopy(fields()[12].schema(), other.mcc);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.mnc)) {
        this.mnc = data().deepCopy(fields()[13].schema(), other.mnc);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.radio_type)) {
        this.radio_type = data().deepCopy(fields()[14].schema(), other.radio_type);
        fieldSetFlags()[14] = true;
      }
      if (isValidValue(fields()[15], other.carrier)) {
        this.carrier = data().deepCopy(fields()[15].schema(), other.carrier);
        fieldSetFlags()[15] = true;
      }
      if (isValidValue(fields()[16], other.lac)) {
        this.lac = data().deepCopy(fields()[16].schema(), other.lac);
        fieldSetFlags()[16] = true;
      }
      if (isValidValue(fields()[17], other.age)) {
        this.age = data().deepCopy(fields()[17].schema(), other.age);
        fieldSetFlags()[17] = true;
      }
      if (isValidValue(fields()[18], other.marketplaceId)) {
        this.marketplaceId = data().deepCopy(fields()[18].schema(), other.marketplaceId);
        fieldSetFlags()[18] = true;
      }
      if (isValidValue(fields()[19], other.appName)) {
        this.appName = data().deepCopy(fields()[19].schema(), other.appName);
        fieldSetFlags()[19] = true;
      }
      if (isValidValue(fields()[20], other.appVersion)) {
        this.appVersion = data().deepCopy(fields()[20].schema(), other.appVersion);
        fieldSetFlags()[20] = true;
      }
      if (isValidValue(fields()[21], other.platformVersion)) {
        this.platformVersion = data().deepCopy(fields()[21].schema(), other.platformVersion);
        fieldSetFlags()[21] = true;
      }
    }

    /** Gets the value of the 'schemaId' field */
    public java.lang.CharSequence getSchemaId() {
      return schemaId;
    }
    
    /** Sets the value of the 'schemaId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setSchemaId(java.lang.CharSequence value) {
      // validate throws AvroRuntimeException for null only when the field neither admits null nor
      // has a default. schemaId has a default, so null passes here, and build() then copies that
      // null into the record.
      validate(fields()[0], value);
      this.schemaId = value;
      fieldSetFlags()[0] = true;
      return this; 
    }
    
    /** Checks whether the 'schemaId' field has been set */
    public boolean hasSchemaId() {
      return fieldSetFlags()[0];
    }
    
    /** Clears the value of the 'schemaId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearSchemaId() {
      // Clearing a string field also drops its value. build() then uses the schema default, or
      // throws for a field that has none.
      schemaId = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /** Gets the value of the 'timestamp' field */
    public java.lang.CharSequence getTimestamp() {
      return timestamp;
    }
    
    /** Sets the value of the 'timestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setTimestamp(java.lang.CharSequence value) {
      // timestamp has no default and does not admit null, so passing null throws
      // AvroRuntimeException before anything is stored.
      validate(fields()[1], value);
      this.timestamp = value;
      fieldSetFlags()[1] = true;
      return this; 
    }
    
    /** Checks whether the 'timestamp' field has been set */
    public boolean hasTimestamp() {
      return fieldSetFlags()[1];
    }
    
    /** Clears the value of the 'timestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearTimestamp() {
      timestamp = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /** Gets the value of the 'producerId' field */
    public java.lang.CharSequence getProducerId() {
      return producerId;
    }
    
    /** Sets the value of the 'producerId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setProducerId(java.lang.CharSequence value) {
      validate(fields()[2], value);
      this.producerId = value;
      fieldSetFlags()[2] = true;
      return this; 
    }
    
    /** Checks whether the 'producerId' field has been set */
    public boolean hasProducerId() {
      return fieldSetFlags()[2];
    }
    
    /** Clears the value of the 'producerId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearProducerId() {
      producerId = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /** Gets the value of the 'messageId' field */
    public java.lang.CharSequence getMessageId() {
      return messageId;
    }
    
    /** Sets the value of the 'messageId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setMessageId(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.messageId = value;
      fieldSetFlags()[3] = true;
      return this; 
    }
    
    /** Checks whether the 'messageId' field has been set */
    public boolean hasMessageId() {
      return fieldSetFlags()[3];
    }
    
    /** Clears the value of the 'messageId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearMessageId() {
      messageId = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /** Gets the value of the 'serverTimestamp' field */
    public java.lang.CharSequence getServerTimestamp() {
      return serverTimestamp;
    }
    
    /** Sets the value of the 'serverTimestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setServerTimestamp(java.lang.CharSequence value) {
      validate(fields()[4], value);
      this.serverTimestamp = value;
      fieldSetFlags()[4] = true;
      return this; 
    }
    
    /** Checks whether the 'serverTimestamp' field has been set */
    public boolean hasServerTimestamp() {
      return fieldSetFlags()[4];
    }
    
    /** Clears the value of the 'serverTimestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearServerTimestamp() {
      serverTimestamp = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /** Gets the value of the 'sessionId' field */
    public java.lang.CharSequence getSessionId() {
      return sessionId;
    }
    
    /** Sets the value of the 'sessionId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setSessionId(java.lang.CharSequence value) {
      validate(fields()[5], value);
      this.sessionId = value;
      fieldSetFlags()[5] = true;
      return this; 
    }
    
    /** Checks whether the 'sessionId' field has been set */
    public boolean hasSessionId() {
      return fieldSetFlags()[5];
    }
    
    /** Clears the value of the 'sessionId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearSessionId() {
      sessionId = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /** Gets the value of the 'directedCustomerId' field */
    public java.lang.CharSequence getDirectedCustomerId() {
      return directedCustomerId;
    }
    
    /** Sets the value of the 'directedCustomerId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setDirectedCustomerId(java.lang.CharSequence value) {
      // This union admits null, so a null is stored and marked set. build() then keeps the null
      // reference instead of using the "null" default text.
      validate(fields()[6], value);
      this.directedCustomerId = value;
      fieldSetFlags()[6] = true;
      return this; 
    }
    
    /** Checks whether the 'directedCustomerId' field has been set */
    public boolean hasDirectedCustomerId() {
      return fieldSetFlags()[6];
    }
    
    /** Clears the value of the 'directedCustomerId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearDirectedCustomerId() {
      directedCustomerId = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /** Gets the value of the 'latitude' field */
    public java.lang.Double getLatitude() {
      return latitude;
    }
    
    /** Sets the value of the 'latitude' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setLatitude(double value) {
      validate(fields()[7], value);
      this.latitude = value;
      fieldSetFlags()[7] = true;
      return this; 
    }
    
    /** Checks whether the 'latitude' field has been set */
    public boolean hasLatitude() {
      return fieldSetFlags()[7];
    }
    
    /** Clears the value of the 'latitude' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearLatitude() {
      // Only the flag is cleared. The last value stays in the field and getLatitude still returns
      // it, but build() uses the schema default 0. The other numeric clear methods work the same
      // way, except that clearAge makes build() use 30.
      fieldSetFlags()[7] = false;
      return this;
    }

    /** Gets the value of the 'longitude' field */
    public java.lang.Double getLongitude() {
      return longitude;
    }
    
    /** Sets the value of the 'longitude' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setLongitude(double value) {
      validate(fields()[8], value);
      this.longitude = value;
      fieldSetFlags()[8] = true;
      return this; 
    }
    
    /** Checks whether the 'longitude' field has been set */
    public boolean hasLongitude() {
      return fieldSetFlags()[8];
    }
    
    /** Clears the value of the 'longitude' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearLongitude() {
      fieldSetFlags()[8] = false;
      return this;
    }

    /** Gets the value of the 'accuracy' field */
    public java.lang.Double getAccuracy() {
      return accuracy;
    }
    
    /** Sets the value of the 'accuracy' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setAccuracy(double value) {
      validate(fields()[9], value);
      this.accuracy = value;
      fieldSetFlags()[9] = true;
      return this; 
    }
    
    /** Checks whether the 'accuracy' field has been set */
    public boolean hasAccuracy() {
      return fieldSetFlags()[9];
    }
    
    /** Clears the value of the 'accuracy' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearAccuracy() {
      fieldSetFlags()[9] = false;
      return this;
    }

    /** Gets the value of the 'altitude' field */
    public java.lang.Double getAltitude() {
      return altitude;
    }
    
    /** Sets the value of the 'altitude' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setAltitude(double value) {
      validate(fields()[10], value);
      this.altitude = value;
      fieldSetFlags()[10] = true;
      return this; 
    }
    
    /** Checks whether the 'altitude' field has been set */
    public boolean hasAltitude() {
      return fieldSetFlags()[10];
    }
    
    /** Clears the value of the 'altitude' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearAltitude() {
      fieldSetFlags()[10] = false;
      return this;
    }

    /** Gets the value of the 'cell_tower_id' field */
    public java.lang.Integer getCellTowerId() {
      return cell_tower_id;
    }
    
    /** Sets the value of the 'cell_tower_id' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setCellTowerId(int value) {
      validate(fields()[11], value);
      this.cell_tower_id = value;
      fieldSetFlags()[11] = true;
      return this; 
    }
    
    /** Checks whether the 'cell_tower_id' field has been set */
    public boolean hasCellTowerId() {
      return fieldSetFlags()[11];
    }
    
    /** Clears the value of the 'cell_tower_id' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearCellTowerId() {
      fieldSetFlags()[11] = false;
      return this;
    }

    /** Gets the value of the 'mcc' field */
    public java.lang.Integer getMcc() {
      return mcc;
    }
    
    /** Sets the value of the 'mcc' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setMcc(int value) {
      validate(fields()[12], value);
      this.mcc = value;
      fieldSetFlags()[12] = true;
      return this; 
    }
    
    /** Checks whether the 'mcc' field has been set */
    public boolean hasMcc() {
      return fieldSetFlags()[12];
    }
    
    /** Clears the value of the 'mcc' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearMcc() {
      fieldSetFlags()[12] = false;
      return this;
    }

    /** Gets the value of the 'mnc' field */
    public java.lang.Integer getMnc() {
      return mnc;
    }
    
    /** Sets the value of the 'mnc' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setMnc(int value) {
      validate(fields()[13], value);
      this.mnc = value;
      fieldSetFlags()[13] = true;
      return this; 
    }
    
    /** Checks whether the 'mnc' field has been set */
    public boolean hasMnc() {
      return fieldSetFlags()[13];
    }
    
    /** Clears the value of the 'mnc' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearMnc() {
      fieldSetFlags()[13] = false;
      return this;
    }

    /** Gets the value of the 'radio_type' field */
    public java.lang.CharSequence getRadioType() {
      return radio_type;
    }
    
    /** Sets the value of the 'radio_type' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setRadioType(java.lang.CharSequence value) {
      validate(fields()[14], value);
      this.radio_type = value;
      fieldSetFlags()[14] = true;
      return this; 
    }
    
    /** Checks whether the 'radio_type' field has been set */
    public boolean hasRadioType() {
      return fieldSetFlags()[14];
    }
    
    /** Clears the value of the 'radio_type' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearRadioType() {
      radio_type = null;
      fieldSetFlags()[14] = false;
      return this;
    }

    /** Gets the value of the 'carrier' field */
    public java.lang.CharSequence getCarrier() {
      return carrier;
    }
    
    /** Sets the value of the 'carrier' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setCarrier(java.lang.CharSequence value) {
      validate(fields()[15], value);
      this.carrier = value;
      fieldSetFlags()[15] = true;
      return this; 
    }
    
    /** Checks whether the 'carrier' field has been set */
    public boolean hasCarrier() {
      return fieldSetFlags()[15];
    }
    
    /** Clears the value of the 'carrier' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearCarrier() {
      carrier = null;
      fieldSetFlags()[15] = false;
      return this;
    }

    /** Gets the value of the 'lac' field */
    public java.lang.Integer getLac() {
      return lac;
    }
    
    /** Sets the value of the 'lac' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setLac(int value) {
      validate(fields()[16], value);
      this.lac = value;
      fieldSetFlags()[16] = true;
      return this; 
    }
    
    /** Checks whether the 'lac' field has been set */
    public boolean hasLac() {
      return fieldSetFlags()[16];
    }
    
    /** Clears the value of the 'lac' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearLac() {
      fieldSetFlags()[16] = false;
      return this;
    }

    /** Gets the value of the 'age' field */
    public java.lang.Integer getAge() {
      return age;
    }
    
    /** Sets the value of the 'age' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setAge(int value) {
      validate(fields()[17], value);
      this.age = value;
      fieldSetFlags()[17] = true;
      return this; 
    }
    
    /** Checks whether the 'age' field has been set */
    public boolean hasAge() {
      return fieldSetFlags()[17];
    }
    
    /** Clears the value of the 'age' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearAge() {
      fieldSetFlags()[17] = false;
      return this;
    }

    /** Gets the value of the 'marketplaceId' field */
    public java.lang.CharSequence getMarketplaceId() {
      return marketplaceId;
    }
    
    /** Sets the value of the 'marketplaceId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setMarketplaceId(java.lang.CharSequence value) {
      validate(fields()[18], value);
      this.marketplaceId = value;
      fieldSetFlags()[18] = true;
      return this; 
    }
    
    /** Checks whether the 'marketplaceId' field has been set */
    public boolean hasMarketplaceId() {
      return fieldSetFlags()[18];
    }
    
    /** Clears the value of the 'marketplaceId' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearMarketplaceId() {
      marketplaceId = null;
      fieldSetFlags()[18] = false;
      return this;
    }

    /** Gets the value of the 'appName' field */
    public java.lang.CharSequence getAppName() {
      return appName;
    }
    
    /** Sets the value of the 'appName' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setAppName(java.lang.CharSequence value) {
      validate(fields()[19], value);
      this.appName = value;
      fieldSetFlags()[19] = true;
      return this; 
    }
    
    /** Checks whether the 'appName' field has been set */
    public boolean hasAppName() {
      return fieldSetFlags()[19];
    }
    
    /** Clears the value of the 'appName' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearAppName() {
      appName = null;
      fieldSetFlags()[19] = false;
      return this;
    }

    /** Gets the value of the 'appVersion' field */
    public java.lang.CharSequence getAppVersion() {
      return appVersion;
    }
    
    /** Sets the value of the 'appVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setAppVersion(java.lang.CharSequence value) {
      validate(fields()[20], value);
      this.appVersion = value;
      fieldSetFlags()[20] = true;
      return this; 
    }
    
    /** Checks whether the 'appVersion' field has been set */
    public boolean hasAppVersion() {
      return fieldSetFlags()[20];
    }
    
    /** Clears the value of the 'appVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearAppVersion() {
      appVersion = null;
      fieldSetFlags()[20] = false;
      return this;
    }

    /** Gets the value of the 'platformVersion' field */
    public java.lang.CharSequence getPlatformVersion() {
      return platformVersion;
    }
    
    /** Sets the value of the 'platformVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder setPlatformVersion(java.lang.CharSequence value) {
      validate(fields()[21], value);
      this.platformVersion = value;
      fieldSetFlags()[21] = true;
      return this; 
    }
    
    /** Checks whether the 'platformVersion' field has been set */
    public boolean hasPlatformVersion() {
      return fieldSetFlags()[21];
    }
    
    /** Clears the value of the 'platformVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.LocationStateEvent.Builder clearPlatformVersion() {
      platformVersion = null;
      fieldSetFlags()[21] = false;
      return this;
    }

    @Override
    public LocationStateEvent build() {
      // Any failure while filling the record, such as a required field with no value, is rethrown
      // as AvroRuntimeException with the original exception as its cause.
      try {
        // The no-argument constructor leaves every field at null or 0. Each line below overwrites
        // that value, from the builder or from the schema default.
        LocationStateEvent record = new LocationStateEvent();
        // schemaId has a schema default, so an unset builder fills it with the identifier text
        // from SCHEMA$.
        record.schemaId = fieldSetFlags()[0] ? this.schemaId : (java.lang.CharSequence) defaultValue(fields()[0]);
        // timestamp has no default in SCHEMA$, so if it was never set, defaultValue throws and
        // build() fails with AvroRuntimeException. The same holds for producerId, messageId,
        // serverTimestamp, sessionId, marketplaceId, appName, appVersion and platformVersion, so
        // all of them must be set before build().
        record.timestamp = fieldSetFlags()[1] ? this.timestamp : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.producerId = fieldSetFlags()[2] ? this.producerId : (java.lang.CharSequence) defaultValue(fields()[2]);
        record.messageId = fieldSetFlags()[3] ? this.messageId : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.serverTimestamp = fieldSetFlags()[4] ? this.serverTimestamp : (java.lang.CharSequence) defaultValue(fields()[4]);
        record.sessionId = fieldSetFlags()[5] ? this.sessionId : (java.lang.CharSequence) defaultValue(fields()[5]);
        // The schema default for this ["string","null"] union is the quoted text "null". An unset
        // directedCustomerId therefore becomes a four-character string, not a null reference.
        // radio_type and carrier behave the same way.
        record.directedCustomerId = fieldSetFlags()[6] ? this.directedCustomerId : (java.lang.CharSequence) defaultValue(fields()[6]);
        // When the flag is false, the builder's own latitude is ignored and the schema default 0
        // is unboxed instead.
        record.latitude = fieldSetFlags()[7] ? this.latitude : (java.lang.Double) defaultValue(fields()[7]);
        record.longitude = fieldSetFlags()[8] ? this.longitude : (java.lang.Double) defaultValue(fields()[8]);
        record.accuracy = fieldSetFlags()[9] ? this.accuracy : (java.lang.Double) defaultValue(fields()[9]);
        record.altitude = fieldSetFlags()[10] ? this.altitude : (java.lang.Double) defaultValue(fields()[10]);
        record.cell_tower_id = fieldSetFlags()[11] ? this.cell_tower_id : (java.lang.Integer) defaultValue(fields()[11]);
        record.mcc = fieldSetFlags()[12] ? this.mcc : (java.lang.Integer) defaultValue(fields()[12]);
        record.mnc = fieldSetFlags()[13] ? this.mnc : (java.lang.Integer) defaultValue(fields()[13]);
        record.radio_type = fieldSetFlags()[14] ? this.radio_type : (java.lang.CharSequence) defaultValue(fields()[14]);
        record.carrier = fieldSetFlags()[15] ? this.carrier : (java.lang.CharSequence) defaultValue(fields()[15]);
        record.lac = fieldSetFlags()[16] ? this.lac : (java.lang.Integer) defaultValue(fields()[16]);
        // An unset age becomes 30 from the schema, while every other unset int or double becomes
        // 0.
        record.age = fieldSetFlags()[17] ? this.age : (java.lang.Integer) defaultValue(fields()[17]);
        record.marketplaceId = fieldSetFlags()[18] ? this.marketplaceId : (java.lang.CharSequence) defaultValue(fields()[18]);
        record.appName = fieldSetFlags()[19] ? this.appName : (java.lang.CharSequence) defaultValue(fields()[19]);
        record.appVersion = fieldSetFlags()[20] ? this.appVersion : (java.lang.CharSequence) defaultValue(fields()[20]);
        record.platformVersion = fieldSetFlags()[21] ? this.platformVersion : (java.lang.CharSequence) defaultValue(fields()[21]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
