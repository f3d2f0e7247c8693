package com.amazon.client.metrics.nexus;

import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

@SuppressWarnings("all")
public class AndroidCustomerLinkableMetadata extends SpecificRecordBase implements SpecificRecord {
  /**
   * Any change to a field's name, type, order or default must be matched in the index-based code
   * below. When a Builder leaves schemaId unset, it takes the default string ending in ".1" given
   * here.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"AndroidCustomerLinkableMetadata\",\"namespace\":\"com.amazon.client.metrics.nexus\",\"fields\":[{\"name\":\"linkedMessageIds\",\"type\":{\"type\":\"array\",\"items\":\"string\"}},{\"name\":\"deviceSerialNumber\",\"type\":\"string\"},{\"name\":\"deviceType\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"customerId\",\"type\":\"string\"},{\"name\":\"osVersionName\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"sdkVersion\",\"type\":\"int\"},{\"name\":\"marketplaceId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"countryOfResidence\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"timestamp\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"messageId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"producerId\",\"type\":\"string\"},{\"name\":\"schemaId\",\"type\":\"string\",\"default\":\"com.amazon.client.metrics.nexus.AndroidCustomerLinkableMetadata.1\"}]}");
  public @Override org.apache.avro.Schema getSchema() { return SCHEMA$; }
  /**
   * These public fields are marked deprecated. The accessors below read and write the same fields
   * without any checks.
   */
  @Deprecated public java.util.List<java.lang.CharSequence> linkedMessageIds;
  @Deprecated public java.lang.CharSequence deviceSerialNumber;
  @Deprecated public java.lang.CharSequence deviceType;
  @Deprecated public java.lang.CharSequence customerId;
  @Deprecated public java.lang.CharSequence osVersionName;
  /**
   * A primitive int, so it holds 0 until assigned and can never be null.
   */
  @Deprecated public int sdkVersion;
  @Deprecated public java.lang.CharSequence marketplaceId;
  @Deprecated public java.lang.CharSequence countryOfResidence;
  @Deprecated public java.lang.CharSequence timestamp;
  @Deprecated public java.lang.CharSequence messageId;
  @Deprecated public java.lang.CharSequence producerId;
  @Deprecated public java.lang.CharSequence schemaId;

  /**
   * Index-based read used by the Avro writer; the index is the field's position in SCHEMA$.
   * sdkVersion is returned boxed as an Integer.
   */
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return linkedMessageIds;
    case 1: return deviceSerialNumber;
    case 2: return deviceType;
    case 3: return customerId;
    case 4: return osVersionName;
    case 5: return sdkVersion;
    case 6: return marketplaceId;
    case 7: return countryOfResidence;
    case 8: return timestamp;
    case 9: return messageId;
    case 10: return producerId;
    case 11: return schemaId;
    // Any index outside 0 to 11 throws instead of returning null.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Index-based write used by the Avro reader. The casts are unchecked, so a value of the wrong
   * type fails with ClassCastException at the assignment.
   */
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: linkedMessageIds = (java.util.List<java.lang.CharSequence>)value$; break;
    case 1: deviceSerialNumber = (java.lang.CharSequence)value$; break;
    case 2: deviceType = (java.lang.CharSequence)value$; break;
    case 3: customerId = (java.lang.CharSequence)value$; break;
    case 4: osVersionName = (java.lang.CharSequence)value$; break;
    // Unboxing means put(5, null) throws NullPointerException instead of storing anything.
    case 5: sdkVersion = (java.lang.Integer)value$; break;
    case 6: marketplaceId = (java.lang.CharSequence)value$; break;
    case 7: countryOfResidence = (java.lang.CharSequence)value$; break;
    case 8: timestamp = (java.lang.CharSequence)value$; break;
    case 9: messageId = (java.lang.CharSequence)value$; break;
    case 10: producerId = (java.lang.CharSequence)value$; break;
    case 11: schemaId = (java.lang.CharSequence)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'linkedMessageIds' field.
   */
  public java.util.List<java.lang.CharSequence> getLinkedMessageIds() {
    return linkedMessageIds;
  }

  /**
   * Sets the value of the 'linkedMessageIds' field.
   * @param value the value to set.
   */
  public void setLinkedMessageIds(java.util.List<java.lang.CharSequence> value) {
    // The list is stored as given, not copied, so later changes the caller makes to it show
    // through this record.
    this.linkedMessageIds = value;
  }

  /**
   * Gets the value of the 'deviceSerialNumber' field.
   */
  public java.lang.CharSequence getDeviceSerialNumber() {
    return deviceSerialNumber;
  }

  /**
   * Sets the value of the 'deviceSerialNumber' field.
   * @param value the value to set.
   */
  public void setDeviceSerialNumber(java.lang.CharSequence value) {
    this.deviceSerialNumber = value;
  }

  /**
   * Gets the value of the 'deviceType' field.
   */
  public java.lang.CharSequence getDeviceType() {
    return deviceType;
  }

  /**
   * Sets the value of the 'deviceType' field.
   * @param value the value to set.
   */
  public void setDeviceType(java.lang.CharSequence value) {
    this.deviceType = value;
  }

  /**
   * Gets the value of the 'customerId' field.
   */
  public java.lang.CharSequence getCustomerId() {
    return customerId;
  }

  /**
   * Sets the value of the 'customerId' field.
   * @param value the value to set.
   */
  public void setCustomerId(java.lang.CharSequence value) {
    this.customerId = value;
  }

  /**
   * Gets the value of the 'osVersionName' field.
   */
  public java.lang.CharSequence getOsVersionName() {
    return osVersionName;
  }

  /**
   * Sets the value of the 'osVersionName' field.
   * @param value the value to set.
   */
  public void setOsVersionName(java.lang.CharSequence value) {
    this.osVersionName = value;
  }

  /**
   * Gets the value of the 'sdkVersion' field.
   */
  public java.lang.Integer getSdkVersion() {
    // Never returns null; an unassigned value reads as 0.
    return sdkVersion;
  }

  /**
   * Sets the value of the 'sdkVersion' field.
   * @param value the value to set.
   */
  public void setSdkVersion(java.lang.Integer value) {
    // Passing null throws NullPointerException when it is unboxed into the int field.
    this.sdkVersion = value;
  }

  /**
   * Gets the value of the 'marketplaceId' field.
   */
  public java.lang.CharSequence getMarketplaceId() {
    return marketplaceId;
  }

  /**
   * Sets the value of the 'marketplaceId' field.
   * @param value the value to set.
   */
  public void setMarketplaceId(java.lang.CharSequence value) {
    this.marketplaceId = value;
  }

  /**
   * Gets the value of the 'countryOfResidence' field.
   */
  public java.lang.CharSequence getCountryOfResidence() {
    return countryOfResidence;
  }

  /**
   * Sets the value of the 'countryOfResidence' field.
   * @param value the value to set.
   */
  public void setCountryOfResidence(java.lang.CharSequence value) {
    this.countryOfResidence = value;
  }

  /**
   * Gets the value of the 'timestamp' field.
   */
  public java.lang.CharSequence getTimestamp() {
    return timestamp;
  }

  /**
   * Sets the value of the 'timestamp' field.
   * @param value the value to set.
   */
  public void setTimestamp(java.lang.CharSequence value) {
    this.timestamp = value;
  }

  /**
   * Gets the value of the 'messageId' field.
   */
  public java.lang.CharSequence getMessageId() {
    return messageId;
  }

  /**
   * Sets the value of the 'messageId' field.
   * @param value the value to set.
   */
  public void setMessageId(java.lang.CharSequence value) {
    this.messageId = value;
  }

  /**
   * Gets the value of the 'producerId' field.
   */
  public java.lang.CharSequence getProducerId() {
    return producerId;
  }

  /**
   * Sets the value of the 'producerId' field.
   * @param value the value to set.
   */
  public void setProducerId(java.lang.CharSequence value) {
    this.producerId = value;
  }

  /**
   * Gets the value of the 'schemaId' field.
   */
  public java.lang.CharSequence getSchemaId() {
    return schemaId;
  }

  /**
   * Sets the value of the 'schemaId' field.
   * @param value the value to set.
   */
  public void setSchemaId(java.lang.CharSequence value) {
    this.schemaId = value;
  }

  /** Creates a new AndroidCustomerLinkableMetadata RecordBuilder */
  public static AndroidCustomerLinkableMetadata.Builder newBuilder() {
    return new AndroidCustomerLinkableMetadata.Builder();
  }
  
  /** Creates a new AndroidCustomerLinkableMetadata RecordBuilder by copying an existing Builder */
  public static AndroidCustomerLinkableMetadata.Builder newBuilder(AndroidCustomerLinkableMetadata.Builder other) {
    return new AndroidCustomerLinkableMetadata.Builder(other);
  }
  
  /** Creates a new AndroidCustomerLinkableMetadata RecordBuilder by copying an existing AndroidCustomerLinkableMetadata instance */
  public static AndroidCustomerLinkableMetadata.Builder newBuilder(AndroidCustomerLinkableMetadata other) {
    return new AndroidCustomerLinkableMetadata.Builder(other);
  }
  
  /**
   * RecordBuilder for AndroidCustomerLinkableMetadata instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<AndroidCustomerLinkableMetadata> {

    /**
     * The Builder keeps its values apart from fieldSetFlags. The flag, not a non-null value,
     * decides whether build() uses the stored value or the schema default.
     */
    private java.util.List<java.lang.CharSequence> linkedMessageIds;
    private java.lang.CharSequence deviceSerialNumber;
    private java.lang.CharSequence deviceType;
    private java.lang.CharSequence customerId;
    private java.lang.CharSequence osVersionName;
    /**
     * Keeps its last value even after clearSdkVersion, but build() ignores it once the flag is
     * cleared.
     */
    private int sdkVersion;
    private java.lang.CharSequence marketplaceId;
    private java.lang.CharSequence countryOfResidence;
    private java.lang.CharSequence timestamp;
    private java.lang.CharSequence messageId;
    private java.lang.CharSequence producerId;
    private java.lang.CharSequence schemaId;

    /** Creates a new Builder */
    private Builder() {
      super(AndroidCustomerLinkableMetadata.SCHEMA$);
    }
    
    /** Creates a Builder by copying an existing Builder */
    private Builder(AndroidCustomerLinkableMetadata.Builder other) {
      super(other);
      this.linkedMessageIds = data().deepCopy(fields()[0].schema(), other.linkedMessageIds);
      this.deviceSerialNumber = data().deepCopy(fields()[1].schema(), other.deviceSerialNumber);
      this.deviceType = data().deepCopy(fields()[2].schema(), other.deviceType);
      this.customerId = data().deepCopy(fields()[3].schema(), other.customerId);
      this.osVersionName = data().deepCopy(fields()[4].schema(), other.osVersionName);
      this.sdkVersion = data().deepCopy(fields()[5].schema(), other.sdkVersion);
      this.marketplaceId = data().deepCopy(fields()[6].schema(), other.marketplaceId);
      this.countryOfResidence = data().deepCopy(fields()[7].schema(), other.countryOfResidence);
      this.timestamp = data().deepCopy(fields()[8].schema(), other.timestamp);
      this.messageId = data().deepCopy(fields()[9].schema(), other.messageId);
      this.producerId = data().deepCopy(fields()[10].schema(), other.producerId);
      this.schemaId = data().deepCopy(fields()[11].schema(), other.schemaId);
    }
    
    /** Creates a Builder by copying an existing AndroidCustomerLinkableMetadata instance */
    private Builder(AndroidCustomerLinkableMetadata other) {
            // Copies field by field. A null in a field whose schema does not accept null fails
            // isValidValue, so that field stays unset and build() falls back to its default.
            // Values that pass are deep-copied, so later changes to other's list do not reach this
            // builder.
            super(AndroidCustomerLinkableMetadata.SCHEMA$);
      if (isValidValue(fields()[0], other.linkedMessageIds)) {
        this.linkedMessageIds = data().deepCopy(fields()[0].schema(), other.linkedMessageIds);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.deviceSerialNumber)) {
        this.deviceSerialNumber = data().deepCopy(fields()[1].schema(), other.deviceSerialNumber);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.deviceType)) {
        this.deviceType = data().deepCopy(fields()[2].schema(), other.deviceType);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.customerId)) {
        this.customerId = data().deepCopy(fields()[3].schema(), other.customerId);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.osVersionName)) {
        this.osVersionName = data().deepCopy(fields()[4].schema(), other.osVersionName);
        fieldSetFlags()[4] = true;
      }
      // An int always passes isValidValue, so sdkVersion is always marked set here, even when it
      // is 0.
      if (isValidValue(fields()[5], other.sdkVersion)) {
        this.sdkVersion = data().deepCopy(fields()[5].schema(), other.sdkVersion);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.marketplaceId)) {
        this.marketplaceId = data().deepCopy(fields()[6].schema(), other.marketplaceId);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.countryOfResidence)) {
        this.countryOfResidence = data().deepCopy(fields()[7].schema(), other.countryOfResidence);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.timestamp)) {
        this.timestamp = data().deepCopy(fields()[8].schema(), other.timestamp);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.messageId)) {
        this.messageId = data().deepCopy(fields()[9].schema(), other.messageId);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.producerId)) {
        this.producerId = data().deepCopy(fields()[10].schema(), other.producerId);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.schemaId)) {
        this.schemaId = data().deepCopy(fields()[11].schema(), other.schemaId);
        fieldSetFlags()[11] = true;
      }
    }

    /** Gets the value of the 'linkedMessageIds' field */
    public java.util.List<java.lang.CharSequence> getLinkedMessageIds() {
      return linkedMessageIds;
    }
    
    /** Sets the value of the 'linkedMessageIds' field */
    public AndroidCustomerLinkableMetadata.Builder setLinkedMessageIds(java.util.List<java.lang.CharSequence> value) {
      // validate throws AvroRuntimeException for a value the field's schema rejects. For this
      // plain array field, that includes null.
      validate(fields()[0], value);
      this.linkedMessageIds = value;
      fieldSetFlags()[0] = true;
      return this; 
    }
    
    /** Checks whether the 'linkedMessageIds' field has been set */
    public boolean hasLinkedMessageIds() {
      return fieldSetFlags()[0];
    }
    
    /** Clears the value of the 'linkedMessageIds' field */
    public AndroidCustomerLinkableMetadata.Builder clearLinkedMessageIds() {
      linkedMessageIds = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /** Gets the value of the 'deviceSerialNumber' field */
    public java.lang.CharSequence getDeviceSerialNumber() {
      return deviceSerialNumber;
    }
    
    /** Sets the value of the 'deviceSerialNumber' field */
    public AndroidCustomerLinkableMetadata.Builder setDeviceSerialNumber(java.lang.CharSequence value) {
      // Null is rejected here because the schema gives this field a plain string type with no
      // default.
      validate(fields()[1], value);
      this.deviceSerialNumber = value;
      fieldSetFlags()[1] = true;
      return this; 
    }
    
    /** Checks whether the 'deviceSerialNumber' field has been set */
    public boolean hasDeviceSerialNumber() {
      return fieldSetFlags()[1];
    }
    
    /** Clears the value of the 'deviceSerialNumber' field */
    public AndroidCustomerLinkableMetadata.Builder clearDeviceSerialNumber() {
      deviceSerialNumber = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /** Gets the value of the 'deviceType' field */
    public java.lang.CharSequence getDeviceType() {
      return deviceType;
    }
    
    /** Sets the value of the 'deviceType' field */
    public AndroidCustomerLinkableMetadata.Builder setDeviceType(java.lang.CharSequence value) {
      // Null passes validation here because the field's type is a union with null.
      validate(fields()[2], value);
      this.deviceType = value;
      fieldSetFlags()[2] = true;
      return this; 
    }
    
    /** Checks whether the 'deviceType' field has been set */
    public boolean hasDeviceType() {
      return fieldSetFlags()[2];
    }
    
    /** Clears the value of the 'deviceType' field */
    public AndroidCustomerLinkableMetadata.Builder clearDeviceType() {
      deviceType = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /** Gets the value of the 'customerId' field */
    public java.lang.CharSequence getCustomerId() {
      return customerId;
    }
    
    /** Sets the value of the 'customerId' field */
    public AndroidCustomerLinkableMetadata.Builder setCustomerId(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.customerId = value;
      fieldSetFlags()[3] = true;
      return this; 
    }
    
    /** Checks whether the 'customerId' field has been set */
    public boolean hasCustomerId() {
      return fieldSetFlags()[3];
    }
    
    /** Clears the value of the 'customerId' field */
    public AndroidCustomerLinkableMetadata.Builder clearCustomerId() {
      customerId = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /** Gets the value of the 'osVersionName' field */
    public java.lang.CharSequence getOsVersionName() {
      return osVersionName;
    }
    
    /** Sets the value of the 'osVersionName' field */
    public AndroidCustomerLinkableMetadata.Builder setOsVersionName(java.lang.CharSequence value) {
      validate(fields()[4], value);
      this.osVersionName = value;
      fieldSetFlags()[4] = true;
      return this; 
    }
    
    /** Checks whether the 'osVersionName' field has been set */
    public boolean hasOsVersionName() {
      return fieldSetFlags()[4];
    }
    
    /** Clears the value of the 'osVersionName' field */
    public AndroidCustomerLinkableMetadata.Builder clearOsVersionName() {
      osVersionName = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /** Gets the value of the 'sdkVersion' field */
    public java.lang.Integer getSdkVersion() {
      return sdkVersion;
    }
    
    /** Sets the value of the 'sdkVersion' field */
    public AndroidCustomerLinkableMetadata.Builder setSdkVersion(int value) {
      // An int argument cannot be null, so validation always passes here.
      validate(fields()[5], value);
      this.sdkVersion = value;
      fieldSetFlags()[5] = true;
      return this; 
    }
    
    /** Checks whether the 'sdkVersion' field has been set */
    public boolean hasSdkVersion() {
      return fieldSetFlags()[5];
    }
    
    /** Clears the value of the 'sdkVersion' field */
    public AndroidCustomerLinkableMetadata.Builder clearSdkVersion() {
      // Only the flag is reset; the stored int stays in place. Because sdkVersion has no schema
      // default, build() fails after this call until setSdkVersion is called again.
      fieldSetFlags()[5] = false;
      return this;
    }

    /** Gets the value of the 'marketplaceId' field */
    public java.lang.CharSequence getMarketplaceId() {
      return marketplaceId;
    }
    
    /** Sets the value of the 'marketplaceId' field */
    public AndroidCustomerLinkableMetadata.Builder setMarketplaceId(java.lang.CharSequence value) {
      validate(fields()[6], value);
      this.marketplaceId = value;
      fieldSetFlags()[6] = true;
      return this; 
    }
    
    /** Checks whether the 'marketplaceId' field has been set */
    public boolean hasMarketplaceId() {
      return fieldSetFlags()[6];
    }
    
    /** Clears the value of the 'marketplaceId' field */
    public AndroidCustomerLinkableMetadata.Builder clearMarketplaceId() {
      marketplaceId = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /** Gets the value of the 'countryOfResidence' field */
    public java.lang.CharSequence getCountryOfResidence() {
      return countryOfResidence;
    }
    
    /** Sets the value of the 'countryOfResidence' field */
    public AndroidCustomerLinkableMetadata.Builder setCountryOfResidence(java.lang.CharSequence value) {
      validate(fields()[7], value);
      this.countryOfResidence = value;
      fieldSetFlags()[7] = true;
      return this; 
    }
    
    /** Checks whether the 'countryOfResidence' field has been set */
    public boolean hasCountryOfResidence() {
      return fieldSetFlags()[7];
    }
    
    /** Clears the value of the 'countryOfResidence' field */
    public AndroidCustomerLinkableMetadata.Builder clearCountryOfResidence() {
      countryOfResidence = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /** Gets the value of the 'timestamp' field */
    public java.lang.CharSequence getTimestamp() {
      return timestamp;
    }
    
    /** Sets the value of the 'timestamp' field */
    public AndroidCustomerLinkableMetadata.Builder setTimestamp(java.lang.CharSequence value) {
      validate(fields()[8], value);
      this.timestamp = value;
      fieldSetFlags()[8] = true;
      return this; 
    }
    
    /** Checks whether the 'timestamp' field has been set */
    public boolean hasTimestamp() {
      return fieldSetFlags()[8];
    }
    
    /** Clears the value of the 'timestamp' field */
    public AndroidCustomerLinkableMetadata.Builder clearTimestamp() {
      timestamp = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /** Gets the value of the 'messageId' field */
    public java.lang.CharSequence getMessageId() {
      return messageId;
    }
    
    /** Sets the value of the 'messageId' field */
    public AndroidCustomerLinkableMetadata.Builder setMessageId(java.lang.CharSequence value) {
      validate(fields()[9], value);
      this.messageId = value;
      fieldSetFlags()[9] = true;
      return this; 
    }
    
    /** Checks whether the 'messageId' field has been set */
    public boolean hasMessageId() {
      return fieldSetFlags()[9];
    }
    
    /** Clears the value of the 'messageId' field */
    public AndroidCustomerLinkableMetadata.Builder clearMessageId() {
      messageId = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /** Gets the value of the 'producerId' field */
    public java.lang.CharSequence getProducerId() {
      return producerId;
    }
    
    /** Sets the value of the 'producerId' field */
    public AndroidCustomerLinkableMetadata.Builder setProducerId(java.lang.CharSequence value) {
      validate(fields()[10], value);
      this.producerId = value;
      fieldSetFlags()[10] = true;
      return this; 
    }
    
    /** Checks whether the 'producerId' field has been set */
    public boolean hasProducerId() {
      return fieldSetFlags()[10];
    }
    
    /** Clears the value of the 'producerId' field */
    public AndroidCustomerLinkableMetadata.Builder clearProducerId() {
      producerId = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /** Gets the value of the 'schemaId' field */
    public java.lang.CharSequence getSchemaId() {
      return schemaId;
    }
    
    /** Sets the value of the 'schemaId' field */
    public AndroidCustomerLinkableMetadata.Builder setSchemaId(java.lang.CharSequence value) {
      validate(fields()[11], value);
      this.schemaId = value;
      fieldSetFlags()[11] = true;
      return this; 
    }
    
    /** Checks whether the 'schemaId' field has been set */
    public boolean hasSchemaId() {
      return fieldSetFlags()[11];
    }
    
    /** Clears the value of the 'schemaId' field */
    public AndroidCustomerLinkableMetadata.Builder clearSchemaId() {
      // After clearing, build() uses the schema default for schemaId rather than null.
      schemaId = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    @Override
    public AndroidCustomerLinkableMetadata build() {
      try {
        AndroidCustomerLinkableMetadata record = new AndroidCustomerLinkableMetadata();
        record.linkedMessageIds = fieldSetFlags()[0] ? this.linkedMessageIds : (java.util.List<java.lang.CharSequence>) defaultValue(fields()[0]);
        record.deviceSerialNumber = fieldSetFlags()[1] ? this.deviceSerialNumber : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.deviceType = fieldSetFlags()[2] ? this.deviceType : (java.lang.CharSequence) defaultValue(fields()[2]);
        record.customerId = fieldSetFlags()[3] ? this.customerId : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.osVersionName = fieldSetFlags()[4] ? this.osVersionName : (java.lang.CharSequence) defaultValue(fields()[4]);
        record.sdkVersion = fieldSetFlags()[5] ? this.sdkVersion : (java.lang.Integer) defaultValue(fields()[5]);
        record.marketplaceId = fieldSetFlags()[6] ? this.marketplaceId : (java.lang.CharSequence) defaultValue(fields()[6]);
        record.countryOfResidence = fieldSetFlags()[7] ? this.countryOfResidence : (java.lang.CharSequence) defaultValue(fields()[7]);
        record.timestamp = fieldSetFlags()[8] ? this.timestamp : (java.lang.CharSequence) defaultValue(fields()[8]);
        record.messageId = fieldSetFlags()[9] ? this.messageId : (java.lang.CharSequence) defaultValue(fields()[9]);
        record.producerId = fieldSetFlags()[10] ? this.producerId : (java.lang.CharSequence) defaultValue(fields()[10]);
        // Example: if schemaId was never set, the record gets
        // "com.amazon.client.metrics.nexus.AndroidCustomerLinkableMetadata.1" from the schema.
        record.schemaId = fieldSetFlags()[11] ? this.schemaId : (java.lang.CharSequence) defaultValue(fields()[11]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
