package com.amazon.mShop.metrics.nexus.schema;

public class ApplicationStateEvent extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * The field order in this schema fixes each field's index from 0 to 12. The same index is used
   * by get, put, fields() and fieldSetFlags(), so reordering, inserting or removing a field here
   * means renumbering every one of those switches and array lookups together. Only two fields
   * carry a schema default: schemaId defaults to the fixed schema name string, and
   * directedCustomerId is a null-or-string union that defaults to null. Every other field has no
   * default and must be set before build() succeeds.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ApplicationStateEvent\",\"namespace\":\"com.amazon.mShop.metrics.nexus.schema\",\"fields\":[{\"name\":\"producerId\",\"type\":\"string\"},{\"name\":\"schemaId\",\"type\":\"string\",\"default\":\"com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.1.0.0\"},{\"name\":\"messageId\",\"type\":\"string\"},{\"name\":\"marketplaceId\",\"type\":\"string\"},{\"name\":\"timestamp\",\"type\":\"string\"},{\"name\":\"serverTimestamp\",\"type\":\"string\"},{\"name\":\"sessionId\",\"type\":\"string\"},{\"name\":\"directedCustomerId\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"appName\",\"type\":\"string\"},{\"name\":\"platformType\",\"type\":\"string\"},{\"name\":\"platformVersion\",\"type\":\"string\"},{\"name\":\"eventType\",\"type\":\"string\"},{\"name\":\"appVersion\",\"type\":\"string\"}]}");
  /**
   * The public fields are kept for direct access by Avro's specific reader and writer. Application
   * code should go through the getters and setters or the Builder.
   */
  @Deprecated public java.lang.CharSequence producerId;
  @Deprecated public java.lang.CharSequence schemaId;
  @Deprecated public java.lang.CharSequence messageId;
  @Deprecated public java.lang.CharSequence marketplaceId;
  @Deprecated public java.lang.CharSequence timestamp;
  @Deprecated public java.lang.CharSequence serverTimestamp;
  @Deprecated public java.lang.CharSequence sessionId;
  @Deprecated public java.lang.CharSequence directedCustomerId;
  @Deprecated public java.lang.CharSequence appName;
  @Deprecated public java.lang.CharSequence platformType;
  @Deprecated public java.lang.CharSequence platformVersion;
  @Deprecated public java.lang.CharSequence eventType;
  @Deprecated public java.lang.CharSequence appVersion;

  /**
   * Default constructor.
   */
  public ApplicationStateEvent() {}

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    // The field$ index follows the schema field order above. Any index outside 0 to 12 throws
    // AvroRuntimeException rather than returning null.
    switch (field$) {
    case 0: return producerId;
    case 1: return schemaId;
    case 2: return messageId;
    case 3: return marketplaceId;
    case 4: return timestamp;
    case 5: return serverTimestamp;
    case 6: return sessionId;
    case 7: return directedCustomerId;
    case 8: return appName;
    case 9: return platformType;
    case 10: return platformVersion;
    case 11: return eventType;
    case 12: return appVersion;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Values read back by a DatumReader may arrive as org.apache.avro.util.Utf8 rather than
    // String. Compare them through toString(), because Utf8 never equals a String. A value that is
    // not a CharSequence fails here with ClassCastException.
    switch (field$) {
    case 0: producerId = (java.lang.CharSequence)value$; break;
    case 1: schemaId = (java.lang.CharSequence)value$; break;
    case 2: messageId = (java.lang.CharSequence)value$; break;
    case 3: marketplaceId = (java.lang.CharSequence)value$; break;
    case 4: timestamp = (java.lang.CharSequence)value$; break;
    case 5: serverTimestamp = (java.lang.CharSequence)value$; break;
    case 6: sessionId = (java.lang.CharSequence)value$; break;
    case 7: directedCustomerId = (java.lang.CharSequence)value$; break;
    case 8: appName = (java.lang.CharSequence)value$; break;
    case 9: platformType = (java.lang.CharSequence)value$; break;
    case 10: platformVersion = (java.lang.CharSequence)value$; break;
    case 11: eventType = (java.lang.CharSequence)value$; break;
    case 12: appVersion = (java.lang.CharSequence)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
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
    // The record's own setters do no validation, so null can be stored in any field. Only
    // directedCustomerId is a nullable union, so a null left in any other field makes
    // serialization fail at write time instead of here.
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
   * Gets the value of the 'serverTimestamp' field.
   */
  public java.lang.CharSequence getServerTimestamp() {
    return serverTimestamp;
  }

  /**
   * Sets the value of the 'serverTimestamp' field.
   * @param value the value to set.
   */
  public void setServerTimestamp(java.lang.CharSequence value) {
    this.serverTimestamp = value;
  }

  /**
   * Gets the value of the 'sessionId' field.
   */
  public java.lang.CharSequence getSessionId() {
    return sessionId;
  }

  /**
   * Sets the value of the 'sessionId' field.
   * @param value the value to set.
   */
  public void setSessionId(java.lang.CharSequence value) {
    this.sessionId = value;
  }

  /**
   * Gets the value of the 'directedCustomerId' field.
   */
  public java.lang.CharSequence getDirectedCustomerId() {
    return directedCustomerId;
  }

  /**
   * Sets the value of the 'directedCustomerId' field.
   * @param value the value to set.
   */
  public void setDirectedCustomerId(java.lang.CharSequence value) {
    this.directedCustomerId = value;
  }

  /**
   * Gets the value of the 'appName' field.
   */
  public java.lang.CharSequence getAppName() {
    return appName;
  }

  /**
   * Sets the value of the 'appName' field.
   * @param value the value to set.
   */
  public void setAppName(java.lang.CharSequence value) {
    this.appName = value;
  }

  /**
   * Gets the value of the 'platformType' field.
   */
  public java.lang.CharSequence getPlatformType() {
    return platformType;
  }

  /**
   * Sets the value of the 'platformType' field.
   * @param value the value to set.
   */
  public void setPlatformType(java.lang.CharSequence value) {
    this.platformType = value;
  }

  /**
   * Gets the value of the 'platformVersion' field.
   */
  public java.lang.CharSequence getPlatformVersion() {
    return platformVersion;
  }

  /**
   * Sets the value of the 'platformVersion' field.
   * @param value the value to set.
   */
  public void setPlatformVersion(java.lang.CharSequence value) {
    this.platformVersion = value;
  }

  /**
   * Gets the value of the 'eventType' field.
   */
  public java.lang.CharSequence getEventType() {
    return eventType;
  }

  /**
   * Sets the value of the 'eventType' field.
   * @param value the value to set.
   */
  public void setEventType(java.lang.CharSequence value) {
    this.eventType = value;
  }

  /**
   * Gets the value of the 'appVersion' field.
   */
  public java.lang.CharSequence getAppVersion() {
    return appVersion;
  }

  /**
   * Sets the value of the 'appVersion' field.
   * @param value the value to set.
   */
  public void setAppVersion(java.lang.CharSequence value) {
    this.appVersion = value;
  }

  /** Creates a new ApplicationStateEvent RecordBuilder */
  public static com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder newBuilder() {
    // A new builder starts with every set flag false. Eleven of the thirteen fields must be set
    // before build() succeeds, or build() will throw.
    return new com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder();
  }
  
  /** Creates a new ApplicationStateEvent RecordBuilder by copying an existing Builder */
  public static com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder newBuilder(com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder other) {
    return new com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder(other);
  }
  
  /** Creates a new ApplicationStateEvent RecordBuilder by copying an existing ApplicationStateEvent instance */
  public static com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder newBuilder(com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent other) {
    // Copying from a record carries over only the values that pass the field's null check. See the
    // copy constructor for how nulls in required fields are handled.
    return new com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder(other);
  }
  
  /**
   * RecordBuilder for ApplicationStateEvent instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ApplicationStateEvent> {

    private java.lang.CharSequence producerId;
    private java.lang.CharSequence schemaId;
    private java.lang.CharSequence messageId;
    private java.lang.CharSequence marketplaceId;
    private java.lang.CharSequence timestamp;
    private java.lang.CharSequence serverTimestamp;
    private java.lang.CharSequence sessionId;
    private java.lang.CharSequence directedCustomerId;
    private java.lang.CharSequence appName;
    private java.lang.CharSequence platformType;
    private java.lang.CharSequence platformVersion;
    private java.lang.CharSequence eventType;
    private java.lang.CharSequence appVersion;

    /** Creates a new Builder */
    private Builder() {
      super(com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.SCHEMA$);
    }
    
    /** Creates a Builder by copying an existing Builder */
    private Builder(com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder other) {
      super(other);
      this.producerId = data().deepCopy(fields()[0].schema(), other.producerId);
      this.schemaId = data().deepCopy(fields()[1].schema(), other.schemaId);
      this.messageId = data().deepCopy(fields()[2].schema(), other.messageId);
      this.marketplaceId = data().deepCopy(fields()[3].schema(), other.marketplaceId);
      this.timestamp = data().deepCopy(fields()[4].schema(), other.timestamp);
      this.serverTimestamp = data().deepCopy(fields()[5].schema(), other.serverTimestamp);
      this.sessionId = data().deepCopy(fields()[6].schema(), other.sessionId);
      this.directedCustomerId = data().deepCopy(fields()[7].schema(), other.directedCustomerId);
      this.appName = data().deepCopy(fields()[8].schema(), other.appName);
      this.platformType = data().deepCopy(fields()[9].schema(), other.platformType);
      this.platformVersion = data().deepCopy(fields()[10].schema(), other.platformVersion);
      this.eventType = data().deepCopy(fields()[11].schema(), other.eventType);
      this.appVersion = data().deepCopy(fields()[12].schema(), other.appVersion);
    }
    
    /** Creates a Builder by copying an existing ApplicationStateEvent instance */
    private Builder(com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent other) {
            super(com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.SCHEMA$);
      // isValidValue skips a null held by a field that does not accept null. In that case the flag
      // stays false and build() falls back to the schema default, so copying a partly filled
      // record can still throw from build() for the fields that have no default.
      if (isValidValue(fields()[0], other.producerId)) {
        // The value is passed through data().deepCopy with the field's own schema so the builder
        // keeps its own value rather than sharing the source record's.
        this.producerId = data().deepCopy(fields()[0].schema(), other.producerId);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.schemaId)) {
        this.schemaId = data().deepCopy(fields()[1].schema(), other.schemaId);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.messageId)) {
        this.messageId = data().deepCopy(fields()[2].schema(), other.messageId);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.marketplaceId)) {
        this.marketplaceId = data().deepCopy(fields()[3].schema(), other.marketplaceId);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.timestamp)) {
        this.timestamp = data().deepCopy(fields()[4].schema(), other.timestamp);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.serverTimestamp)) {
        this.serverTimestamp = data().deepCopy(fields()[5].schema(), other.serverTimestamp);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.sessionId)) {
        this.sessionId = data().deepCopy(fields()[6].schema(), other.sessionId);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.directedCustomerId)) {
        // directedCustomerId is the one field where a null from the source counts as valid. Its
        // flag is set even when the copied value is null.
        this.directedCustomerId = data().deepCopy(fields()[7].schema(), other.directedCustomerId);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.appName)) {
        this.appName = data().deepCopy(fields()[8].schema(), other.appName);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.platformType)) {
        this.platformType = data().deepCopy(fields()[9].schema(), other.platformType);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.platformVersion)) {
        this.platformVersion = data().deepCopy(fields()[10].schema(), other.platformVersion);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.eventType)) {
        this.eventType = data().deepCopy(fields()[11].schema(), other.eventType);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.appVersion)) {
        this.appVersion = data().deepCopy(fields()[12].schema(), other.appVersion);
        fieldSetFlags()[12] = true;
      }
    }

    /** Gets the value of the 'producerId' field */
    public java.lang.CharSequence getProducerId() {
      return producerId;
    }
    
    /** Sets the value of the 'producerId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setProducerId(java.lang.CharSequence value) {
      // validate rejects null for this non-nullable string field by throwing AvroRuntimeException
      // before anything is stored. In that case the previous value and flag are left unchanged.
      validate(fields()[0], value);
      this.producerId = value;
      fieldSetFlags()[0] = true;
      return this; 
    }
    
    /** Checks whether the 'producerId' field has been set */
    public boolean hasProducerId() {
      return fieldSetFlags()[0];
    }
    
    /** Clears the value of the 'producerId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearProducerId() {
      // Clearing resets both the value and the set flag. The flag is what build() reads, and
      // because producerId has no default, build() throws until it is set again.
      producerId = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /** Gets the value of the 'schemaId' field */
    public java.lang.CharSequence getSchemaId() {
      return schemaId;
    }
    
    /** Sets the value of the 'schemaId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setSchemaId(java.lang.CharSequence value) {
      // Setting schemaId overrides the schema default. Leaving it unset or clearing it makes
      // build() supply the default name string instead.
      validate(fields()[1], value);
      this.schemaId = value;
      fieldSetFlags()[1] = true;
      return this; 
    }
    
    /** Checks whether the 'schemaId' field has been set */
    public boolean hasSchemaId() {
      return fieldSetFlags()[1];
    }
    
    /** Clears the value of the 'schemaId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearSchemaId() {
      // After clearing, build() restores the schema default for schemaId rather than leaving it
      // null.
      schemaId = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /** Gets the value of the 'messageId' field */
    public java.lang.CharSequence getMessageId() {
      return messageId;
    }
    
    /** Sets the value of the 'messageId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setMessageId(java.lang.CharSequence value) {
      validate(fields()[2], value);
      this.messageId = value;
      fieldSetFlags()[2] = true;
      return this; 
    }
    
    /** Checks whether the 'messageId' field has been set */
    public boolean hasMessageId() {
      return fieldSetFlags()[2];
    }
    
    /** Clears the value of the 'messageId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearMessageId() {
      messageId = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /** Gets the value of the 'marketplaceId' field */
    public java.lang.CharSequence getMarketplaceId() {
      return marketplaceId;
    }
    
    /** Sets the value of the 'marketplaceId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setMarketplaceId(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.marketplaceId = value;
      fieldSetFlags()[3] = true;
      return this; 
    }
    
    /** Checks whether the 'marketplaceId' field has been set */
    public boolean hasMarketplaceId() {
      return fieldSetFlags()[3];
    }
    
    /** Clears the value of the 'marketplaceId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearMarketplaceId() {
      marketplaceId = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /** Gets the value of the 'timestamp' field */
    public java.lang.CharSequence getTimestamp() {
      return timestamp;
    }
    
    /** Sets the value of the 'timestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setTimestamp(java.lang.CharSequence value) {
      validate(fields()[4], value);
      this.timestamp = value;
      fieldSetFlags()[4] = true;
      return this; 
    }
    
    /** Checks whether the 'timestamp' field has been set */
    public boolean hasTimestamp() {
      return fieldSetFlags()[4];
    }
    
    /** Clears the value of the 'timestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearTimestamp() {
      timestamp = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /** Gets the value of the 'serverTimestamp' field */
    public java.lang.CharSequence getServerTimestamp() {
      return serverTimestamp;
    }
    
    /** Sets the value of the 'serverTimestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setServerTimestamp(java.lang.CharSequence value) {
      validate(fields()[5], value);
      this.serverTimestamp = value;
      fieldSetFlags()[5] = true;
      return this; 
    }
    
    /** Checks whether the 'serverTimestamp' field has been set */
    public boolean hasServerTimestamp() {
      return fieldSetFlags()[5];
    }
    
    /** Clears the value of the 'serverTimestamp' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearServerTimestamp() {
      serverTimestamp = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /** Gets the value of the 'sessionId' field */
    public java.lang.CharSequence getSessionId() {
      return sessionId;
    }
    
    /** Sets the value of the 'sessionId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setSessionId(java.lang.CharSequence value) {
      validate(fields()[6], value);
      this.sessionId = value;
      fieldSetFlags()[6] = true;
      return this; 
    }
    
    /** Checks whether the 'sessionId' field has been set */
    public boolean hasSessionId() {
      return fieldSetFlags()[6];
    }
    
    /** Clears the value of the 'sessionId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearSessionId() {
      sessionId = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /** Gets the value of the 'directedCustomerId' field */
    public java.lang.CharSequence getDirectedCustomerId() {
      return directedCustomerId;
    }
    
    /** Sets the value of the 'directedCustomerId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setDirectedCustomerId(java.lang.CharSequence value) {
      // This is the only setter that accepts null, because the field's schema is a union with
      // null.
      validate(fields()[7], value);
      this.directedCustomerId = value;
      fieldSetFlags()[7] = true;
      return this; 
    }
    
    /** Checks whether the 'directedCustomerId' field has been set */
    public boolean hasDirectedCustomerId() {
      return fieldSetFlags()[7];
    }
    
    /** Clears the value of the 'directedCustomerId' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearDirectedCustomerId() {
      // After clearing, build() yields null for this field through its union default.
      directedCustomerId = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /** Gets the value of the 'appName' field */
    public java.lang.CharSequence getAppName() {
      return appName;
    }
    
    /** Sets the value of the 'appName' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setAppName(java.lang.CharSequence value) {
      validate(fields()[8], value);
      this.appName = value;
      fieldSetFlags()[8] = true;
      return this; 
    }
    
    /** Checks whether the 'appName' field has been set */
    public boolean hasAppName() {
      return fieldSetFlags()[8];
    }
    
    /** Clears the value of the 'appName' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearAppName() {
      appName = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /** Gets the value of the 'platformType' field */
    public java.lang.CharSequence getPlatformType() {
      return platformType;
    }
    
    /** Sets the value of the 'platformType' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setPlatformType(java.lang.CharSequence value) {
      validate(fields()[9], value);
      this.platformType = value;
      fieldSetFlags()[9] = true;
      return this; 
    }
    
    /** Checks whether the 'platformType' field has been set */
    public boolean hasPlatformType() {
      return fieldSetFlags()[9];
    }
    
    /** Clears the value of the 'platformType' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearPlatformType() {
      platformType = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /** Gets the value of the 'platformVersion' field */
    public java.lang.CharSequence getPlatformVersion() {
      return platformVersion;
    }
    
    /** Sets the value of the 'platformVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setPlatformVersion(java.lang.CharSequence value) {
      validate(fields()[10], value);
      this.platformVersion = value;
      fieldSetFlags()[10] = true;
      return this; 
    }
    
    /** Checks whether the 'platformVersion' field has been set */
    public boolean hasPlatformVersion() {
      return fieldSetFlags()[10];
    }
    
    /** Clears the value of the 'platformVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearPlatformVersion() {
      platformVersion = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /** Gets the value of the 'eventType' field */
    public java.lang.CharSequence getEventType() {
      return eventType;
    }
    
    /** Sets the value of the 'eventType' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setEventType(java.lang.CharSequence value) {
      validate(fields()[11], value);
      this.eventType = value;
      fieldSetFlags()[11] = true;
      return this; 
    }
    
    /** Checks whether the 'eventType' field has been set */
    public boolean hasEventType() {
      return fieldSetFlags()[11];
    }
    
    /** Clears the value of the 'eventType' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearEventType() {
      eventType = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    /** Gets the value of the 'appVersion' field */
    public java.lang.CharSequence getAppVersion() {
      return appVersion;
    }
    
    /** Sets the value of the 'appVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder setAppVersion(java.lang.CharSequence value) {
      validate(fields()[12], value);
      this.appVersion = value;
      fieldSetFlags()[12] = true;
      return this; 
    }
    
    /** Checks whether the 'appVersion' field has been set */
    public boolean hasAppVersion() {
      return fieldSetFlags()[12];
    }
    
    /** Clears the value of the 'appVersion' field */
    public com.amazon.mShop.metrics.nexus.schema.ApplicationStateEvent.Builder clearAppVersion() {
      appVersion = null;
      fieldSetFlags()[12] = false;
      return this;
    }

    /**
     * build() fills each field from the builder only when its set flag is true, otherwise from the
     * schema default. The check is on the flag and not on the value, so a field explicitly set to
     * null stays null, and only directedCustomerId can be in that state.
     */
    @Override
    public ApplicationStateEvent build() {
      try {
        ApplicationStateEvent record = new ApplicationStateEvent();
        // producerId has no schema default, so when it is unset defaultValue fails. That failure
        // surfaces from build() wrapped in AvroRuntimeException. The same applies to every field
        // except schemaId and directedCustomerId.
        record.producerId = fieldSetFlags()[0] ? this.producerId : (java.lang.CharSequence) defaultValue(fields()[0]);
        // When unset, schemaId receives the default string declared in SCHEMA$. This is the only
        // non-null default in the schema.
        record.schemaId = fieldSetFlags()[1] ? this.schemaId : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.messageId = fieldSetFlags()[2] ? this.messageId : (java.lang.CharSequence) defaultValue(fields()[2]);
        record.marketplaceId = fieldSetFlags()[3] ? this.marketplaceId : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.timestamp = fieldSetFlags()[4] ? this.timestamp : (java.lang.CharSequence) defaultValue(fields()[4]);
        record.serverTimestamp = fieldSetFlags()[5] ? this.serverTimestamp : (java.lang.CharSequence) defaultValue(fields()[5]);
        record.sessionId = fieldSetFlags()[6] ? this.sessionId : (java.lang.CharSequence) defaultValue(fields()[6]);
        // When unset, directedCustomerId receives its null default.
        record.directedCustomerId = fieldSetFlags()[7] ? this.directedCustomerId : (java.lang.CharSequence) defaultValue(fields()[7]);
        record.appName = fieldSetFlags()[8] ? this.appName : (java.lang.CharSequence) defaultValue(fields()[8]);
        record.platformType = fieldSetFlags()[9] ? this.platformType : (java.lang.CharSequence) defaultValue(fields()[9]);
        record.platformVersion = fieldSetFlags()[10] ? this.platformVersion : (java.lang.CharSequence) defaultValue(fields()[10]);
        record.eventType = fieldSetFlags()[11] ? this.eventType : (java.lang.CharSequence) defaultValue(fields()[11]);
        record.appVersion = fieldSetFlags()[12] ? this.appVersion : (java.lang.CharSequence) defaultValue(fields()[12]);
        return record;
      } catch (Exception e) {
        // Any failure while assembling the record is rethrown unchecked, including a missing
        // required field. Callers therefore see a single AvroRuntimeException type, with the
        // original cause attached.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
