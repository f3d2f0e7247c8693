/*
 * Holds one canary test report as an Avro specific record: a schema parsed once into SCHEMA$, one
 * public field per schema field, and get/put methods that move values by field position for Avro
 * readers and writers. The nested Builder is filled by copying an existing record through
 * newBuilder, and offers chained setters for a subset of the fields. The builder records each
 * assigned field in its fieldSetFlags array. build() then takes each flagged value and falls back
 * to the schema default for the rest. The field order in SCHEMA$, the case numbers in get/put and
 * the indices used by the builder must all stay aligned.
 */
package mshop.fast;

/** Schema to report Canary test report */
public class CanaryTestEvent extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Parsed once when the class loads and shared by every instance and builder. The order of the 31
   * entries in its fields array fixes the positions 0 to 30 used by get, put, fields() and
   * fieldSetFlags(), so reordering or inserting a field without renumbering those cases would send
   * values to the wrong member. timestamp, producerId and messageId are the only fields declared
   * without a default.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"CanaryTestEvent\",\"namespace\":\"mshop.fast\",\"doc\":\"Schema to report Canary test report\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\",\"doc\":\"Unique schema instance identifier.\",\"default\":\"mshop.fast.CanaryTestEvent.2\"},{\"name\":\"timestamp\",\"type\":\"string\",\"doc\":\"Message timestamp (ISO 8601 datetime format).\"},{\"name\":\"producerId\",\"type\":\"string\",\"doc\":\"Nexus ID of message producer/logger.\"},{\"name\":\"messageId\",\"type\":\"string\",\"doc\":\"Unique message instance identifier.\"},{\"name\":\"appVersion\",\"type\":\"string\",\"doc\":\"App version, for example 18.21.0.100 or 18.21.0.800.\",\"default\":\"\"},{\"name\":\"buildNumber\",\"type\":\"string\",\"doc\":\"The build revision number (created by brazil-build during build process).\",\"default\":\"\"},{\"name\":\"deviceModel\",\"type\":\"string\",\"doc\":\"Device model\",\"default\":\"\"},{\"name\":\"marketplace\",\"type\":\"string\",\"doc\":\"Country code for the marketplace's primary country, following ISO-3166 standard.\",\"default\":\"\"},{\"name\":\"operatingSystem\",\"type\":\"string\",\"doc\":\"Operating System: Android/iOS\",\"default\":\"\"},{\"name\":\"osVersion\",\"type\":\"string\",\"doc\":\"OS Version\",\"default\":\"\"},{\"name\":\"networkType\",\"type\":\"string\",\"doc\":\"Type of network WiFi, Mobile etc.\",\"default\":\"\"},{\"name\":\"networkDownstreamBandwidthKbps\",\"type\":\"int\",\"doc\":\"downstream bandwidth for this network in Kbps.\",\"default\":-1},{\"name\":\"networkUpStreamBandwidthKbps\",\"type\":\"int\",\"doc\":\"upstream bandwidth for this network in Kbps.\",\"default\":-1},{\"name\":\"totalDeviceRamMB\",\"type\":\"long\",\"doc\":\"The RAM size of the device in megabytes, not including below-kernel fixed allocations.\",\"default\":-1},{\"name\":\"availableDeviceRamMB\",\"type\":\"long\",\"doc\":\"Available RAM size in MB\",\"default\":0},{\"name\":\"appMemoryUsageMB\",\"type\":\"long\",\"doc\":\"App's memory usage at the time of reporting.\",\"default\":-1},{\"name\":\"numberOfThreads\",\"type\":\"int\",\"doc\":\"the number of active threads in the thread group at time of reporting.\",\"default\":-1},{\"name\":\"pageLoadTimeMs\",\"type\":\"long\",\"doc\":\"Total time(in ms) taken to load the canary page. This is reported by the webview client\",\"default\":-1},{\"name\":\"experimentId\",\"type\":\"string\",\"doc\":\"Unique Id of the canary experiment to which this metric is associated with\",\"default\":\"\"},{\"name\":\"pageStartMode\",\"type\":\"string\",\"doc\":\"cold if Canary page was loaded for the first time. warm if page was previously loaded\",\"default\":\"cold\"},{\"name\":\"experimentPlatform\",\"type\":\"string\",\"doc\":\"Platform on which experiment is executed mash, ssnap etc.\",\"default\":\"\"},{\"name\":\"experimentPlatformVersion\",\"type\":\"string\",\"doc\":\"Version of platform on which experiment is executed\",\"default\":\"\"},{\"name\":\"pageSource\",\"type\":\"string\",\"doc\":\"Experiment's page URL or feature name\",\"default\":\"\"},{\"name\":\"clickToFB\",\"type\":\"int\",\"doc\":\"clickToFB\",\"default\":0},{\"name\":\"clickToCF\",\"type\":\"int\",\"doc\":\"clickToCF in millis\",\"default\":0},{\"name\":\"clickToATF\",\"type\":\"int\",\"doc\":\"clickToATF in millis\",\"default\":0},{\"name\":\"clickToInteractive\",\"type\":\"int\",\"doc\":\"Max of clickToAtf and clickToFunctional\",\"default\":0},{\"name\":\"clickToPageLoad\",\"type\":\"int\",\"doc\":\"clickToPageLoad in millis\",\"default\":0},{\"name\":\"sessionId\",\"type\":\"string\",\"doc\":\"Session ID\",\"default\":\"\"},{\"name\":\"webViewVersion\",\"type\":\"string\",\"doc\":\"The version of the WebView being used from the OS.\",\"default\":\"\"},{\"name\":\"isUserSignedIn\",\"type\":\"boolean\",\"doc\":\"True if the user is signed in.\",\"default\":false}],\"version\":2}");
  /**
   * Public fields hold the record's current values and can be read or assigned directly. A
   * CharSequence field may hold a String or another implementation such as Avro's Utf8, and direct
   * assignment skips the schema's null check.
   */
  @Deprecated public java.lang.CharSequence schemaId;
  @Deprecated public java.lang.CharSequence timestamp;
  @Deprecated public java.lang.CharSequence producerId;
  @Deprecated public java.lang.CharSequence messageId;
  @Deprecated public java.lang.CharSequence appVersion;
  @Deprecated public java.lang.CharSequence buildNumber;
  @Deprecated public java.lang.CharSequence deviceModel;
  @Deprecated public java.lang.CharSequence marketplace;
  @Deprecated public java.lang.CharSequence operatingSystem;
  @Deprecated public java.lang.CharSequence osVersion;
  @Deprecated public java.lang.CharSequence networkType;
  /**
   * Numeric and boolean fields are Java primitives, so a record made by the no-arg constructor
   * holds 0 or false here, and null in the CharSequence fields, rather than schema defaults such
   * as -1. Only Builder.build applies schema defaults.
   */
  @Deprecated public int networkDownstreamBandwidthKbps;
  @Deprecated public int networkUpStreamBandwidthKbps;
  @Deprecated public long totalDeviceRamMB;
  @Deprecated public long availableDeviceRamMB;
  @Deprecated public long appMemoryUsageMB;
  @Deprecated public int numberOfThreads;
  @Deprecated public long pageLoadTimeMs;
  @Deprecated public java.lang.CharSequence experimentId;
  @Deprecated public java.lang.CharSequence pageStartMode;
  @Deprecated public java.lang.CharSequence experimentPlatform;
  @Deprecated public java.lang.CharSequence experimentPlatformVersion;
  @Deprecated public java.lang.CharSequence pageSource;
  /**
   * The schema gives these five click timings a default of 0.
   */
  @Deprecated public int clickToFB;
  @Deprecated public int clickToCF;
  @Deprecated public int clickToATF;
  @Deprecated public int clickToInteractive;
  @Deprecated public int clickToPageLoad;
  @Deprecated public java.lang.CharSequence sessionId;
  @Deprecated public java.lang.CharSequence webViewVersion;
  @Deprecated public boolean isUserSignedIn;

  /**
   * Default constructor.
   */
  public CanaryTestEvent() {}

  /**
   * Returns the static SCHEMA$, so every instance reports the same schema object.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    // Maps a schema position to its field; case n must match the nth entry of the fields array in
    // SCHEMA$.
    switch (field$) {
    case 0: return schemaId;
    case 1: return timestamp;
    case 2: return producerId;
    case 3: return messageId;
    case 4: return appVersion;
    case 5: return buildNumber;
    case 6: return deviceModel;
    case 7: return marketplace;
    case 8: return operatingSystem;
    case 9: return osVersion;
    case 10: return networkType;
    // Primitive fields come back autoboxed, so a networkDownstreamBandwidthKbps of -1 is returned
    // as an Integer of -1.
    case 11: return networkDownstreamBandwidthKbps;
    case 12: return networkUpStreamBandwidthKbps;
    case 13: return totalDeviceRamMB;
    case 14: return availableDeviceRamMB;
    case 15: return appMemoryUsageMB;
    case 16: return numberOfThreads;
    case 17: return pageLoadTimeMs;
    case 18: return experimentId;
    case 19: return pageStartMode;
    case 20: return experimentPlatform;
    case 21: return experimentPlatformVersion;
    case 22: return pageSource;
    case 23: return clickToFB;
    case 24: return clickToCF;
    case 25: return clickToATF;
    case 26: return clickToInteractive;
    case 27: return clickToPageLoad;
    case 28: return sessionId;
    case 29: return webViewVersion;
    case 30: return isUserSignedIn;
    // Any position outside 0 to 30 ends here with an AvroRuntimeException.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Stores value$ into the field at that position after casting it to the field's declared type;
    // a value of another type throws ClassCastException.
    switch (field$) {
    case 0: schemaId = (java.lang.CharSequence)value$; break;
    case 1: timestamp = (java.lang.CharSequence)value$; break;
    case 2: producerId = (java.lang.CharSequence)value$; break;
    case 3: messageId = (java.lang.CharSequence)value$; break;
    case 4: appVersion = (java.lang.CharSequence)value$; break;
    case 5: buildNumber = (java.lang.CharSequence)value$; break;
    case 6: deviceModel = (java.lang.CharSequence)value$; break;
    case 7: marketplace = (java.lang.CharSequence)value$; break;
    case 8: operatingSystem = (java.lang.CharSequence)value$; break;
    case 9: osVersion = (java.lang.CharSequence)value$; break;
    case 10: networkType = (java.lang.CharSequence)value$; break;
    // For primitive fields the cast unboxes, so passing null here throws NullPointerException and
    // nothing is stored.
    case 11: networkDownstreamBandwidthKbps = (java.lang.Integer)value$; break;
    case 12: networkUpStreamBandwidthKbps = (java.lang.Integer)value$; break;
    case 13: totalDeviceRamMB = (java.lang.Long)value$; break;
    case 14: availableDeviceRamMB = (java.lang.Long)value$; break;
    case 15: appMemoryUsageMB = (java.lang.Long)value$; break;
    case 16: numberOfThreads = (java.lang.Integer)value$; break;
    case 17: pageLoadTimeMs = (java.lang.Long)value$; break;
    case 18: experimentId = (java.lang.CharSequence)value$; break;
    case 19: pageStartMode = (java.lang.CharSequence)value$; break;
    case 20: experimentPlatform = (java.lang.CharSequence)value$; break;
    case 21: experimentPlatformVersion = (java.lang.CharSequence)value$; break;
    case 22: pageSource = (java.lang.CharSequence)value$; break;
    case 23: clickToFB = (java.lang.Integer)value$; break;
    case 24: clickToCF = (java.lang.Integer)value$; break;
    case 25: clickToATF = (java.lang.Integer)value$; break;
    case 26: clickToInteractive = (java.lang.Integer)value$; break;
    case 27: clickToPageLoad = (java.lang.Integer)value$; break;
    case 28: sessionId = (java.lang.CharSequence)value$; break;
    case 29: webViewVersion = (java.lang.CharSequence)value$; break;
    case 30: isUserSignedIn = (java.lang.Boolean)value$; break;
    // As in get, an index outside 0 to 30 throws instead of being ignored.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Takes a boxed Long and unboxes it into the primitive field, so a null argument throws
   * NullPointerException. No schema validation runs here, unlike the builder setters.
   */
  public void setPageLoadTimeMs(java.lang.Long pageLoadTimeMs) {
    this.pageLoadTimeMs = pageLoadTimeMs;
  }
  /**
   * Assigns directly without the schema's null check, so null is stored as given. The same holds
   * for the three setters below.
   */
  public void setExperimentId(java.lang.CharSequence experimentId) {
    this.experimentId = experimentId;
  }
  public void setExperimentPlatform(java.lang.CharSequence experimentPlatform) {
    this.experimentPlatform = experimentPlatform;
  }
  public void setExperimentPlatformVersion(java.lang.CharSequence experimentPlatformVersion) {
    this.experimentPlatformVersion = experimentPlatformVersion;
  }
  public void setPageSource(java.lang.CharSequence pageSource) {
    this.pageSource = pageSource;
  }

  /** Creates a new CanaryTestEvent RecordBuilder by copying an existing CanaryTestEvent instance */
  public static mshop.fast.CanaryTestEvent.Builder newBuilder(mshop.fast.CanaryTestEvent other) {
    // Starts a builder prefilled from the fields of other. other must not be null, because the
    // constructor reads its fields directly.
    return new mshop.fast.CanaryTestEvent.Builder(other);
  }
  
  /**
   * RecordBuilder for CanaryTestEvent instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<CanaryTestEvent> {

    /**
     * Builder-side values for each record field. A value here reaches the built record only when
     * the matching fieldSetFlags entry is true; otherwise build substitutes the schema default.
     */
    private java.lang.CharSequence schemaId;
    private java.lang.CharSequence timestamp;
    private java.lang.CharSequence producerId;
    private java.lang.CharSequence messageId;
    private java.lang.CharSequence appVersion;
    private java.lang.CharSequence buildNumber;
    private java.lang.CharSequence deviceModel;
    private java.lang.CharSequence marketplace;
    private java.lang.CharSequence operatingSystem;
    private java.lang.CharSequence osVersion;
    private java.lang.CharSequence networkType;
    private int networkDownstreamBandwidthKbps;
    private int networkUpStreamBandwidthKbps;
    private long totalDeviceRamMB;
    private long availableDeviceRamMB;
    private long appMemoryUsageMB;
    private int numberOfThreads;
    private long pageLoadTimeMs;
    private java.lang.CharSequence experimentId;
    private java.lang.CharSequence pageStartMode;
    private java.lang.CharSequence experimentPlatform;
    private java.lang.CharSequence experimentPlatformVersion;
    private java.lang.CharSequence pageSource;
    private int clickToFB;
    private int clickToCF;
    private int clickToATF;
    private int clickToInteractive;
    private int clickToPageLoad;
    private java.lang.CharSequence sessionId;
    private java.lang.CharSequence webViewVersion;
    private boolean isUserSignedIn;

    /** Creates a new Builder */
    private Builder() {
      // Nothing in this class calls this constructor. It only binds the builder to SCHEMA$ and
      // leaves every set flag false.
      super(mshop.fast.CanaryTestEvent.SCHEMA$);
    }
    
    /** Creates a Builder by copying an existing CanaryTestEvent instance */
    private Builder(mshop.fast.CanaryTestEvent other) {
      // Binds to SCHEMA$ first so that fields(), data() and fieldSetFlags() exist before the
      // copies below use them.
      super(mshop.fast.CanaryTestEvent.SCHEMA$);
      // isValidValue rejects null for a field whose schema is not nullable, which here is every
      // field. A null string in other therefore leaves its flag false, so build falls back to the
      // default, or fails for timestamp, producerId and messageId, which have none.
      if (isValidValue(fields()[0], other.schemaId)) {
        // The value is passed through the data model's deepCopy for the field's schema before it
        // is stored.
        this.schemaId = data().deepCopy(fields()[0].schema(), other.schemaId);
        // Setting the flag is what makes build use this value instead of the default.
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
      if (isValidValue(fields()[4], other.appVersion)) {
        this.appVersion = data().deepCopy(fields()[4].schema(), other.appVersion);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.buildNumber)) {
        this.buildNumber = data().deepCopy(fields()[5].schema(), other.buildNumber);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.deviceModel)) {
        this.deviceModel = data().deepCopy(fields()[6].schema(), other.deviceModel);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.marketplace)) {
        this.marketplace = data().deepCopy(fields()[7].schema(), other.marketplace);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.operatingSystem)) {
        this.operatingSystem = data().deepCopy(fields()[8].schema(), other.operatingSystem);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.osVersion)) {
        this.osVersion = data().deepCopy(fields()[9].schema(), other.osVersion);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.networkType)) {
        this.networkType = data().deepCopy(fields()[10].schema(), other.networkType);
        fieldSetFlags()[10] = true;
      }
      // A primitive int is autoboxed for this check and can never be null, so this branch always
      // runs and the flag is always set. The same holds for every numeric and boolean field below.
      if (isValidValue(fields()[11], other.networkDownstreamBandwidthKbps)) {
        this.networkDownstreamBandwidthKbps = data().deepCopy(fields()[11].schema(), other.networkDownstreamBandwidthKbps);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.networkUpStreamBandwidthKbps)) {
        this.networkUpStreamBandwidthKbps = data().deepCopy(fields()[12].schema(), other.networkUpStreamBandwidthKbps);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.totalDeviceRamMB)) {
        this.totalDeviceRamMB = data().deepCopy(fields()[13].schema(), other.totalDeviceRamMB);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.availableDeviceRamMB)) {
        this.availableDeviceRamMB = data().deepCopy(fields()[14].schema(), other.availableDeviceRamMB);
        fieldSetFlags()[14] = true;
      }
      if (isValidValue(fields()[15], other.appMemoryUsageMB)) {
        this.appMemoryUsageMB = data().deepCopy(fields()[15].schema(), other.appMemoryUsageMB);
        fieldSetFlags()[15] = true;
      }
      if (isValidValue(fields()[16], other.numberOfThreads)) {
        this.numberOfThreads = data().deepCopy(fields()[16].schema(), other.numberOfThreads);
        fieldSetFlags()[16] = true;
      }
      // pageLoadTimeMs, the fields at positions 18 to 27 and webViewVersion at 29 have no builder
      // setter, so inside a builder they get values only from this copy. After build they can
      // still be changed through the record's public fields or its own setters.
      if (isValidValue(fields()[17], other.pageLoadTimeMs)) {
        this.pageLoadTimeMs = data().deepCopy(fields()[17].schema(), other.pageLoadTimeMs);
        fieldSetFlags()[17] = true;
      }
      if (isValidValue(fields()[18], other.experimentId)) {
        this.experimentId = data().deepCopy(fields()[18].schema(), other.experimentId);
        fieldSetFlags()[18] = true;
      }
      if (isValidValue(fields()[19], other.pageStartMode)) {
        this.pageStartMode = data().deepCopy(fields()[19].schema(), other.pageStartMode);
        fieldSetFlags()[19] = true;
      }
      if (isValidValue(fields()[20], other.experimentPlatform)) {
        this.experimentPlatform = data().deepCopy(fields()[20].schema(), other.experimentPlatform);
        fieldSetFlags()[20] = true;
      }
      if (isValidValue(fields()[21], other.experimentPlatformVersion)) {
        this.experimentPlatformVersion = data().deepCopy(fields()[21].schema(), other.experimentPlatformVersion);
        fieldSetFlags()[21] = true;
      }
      if (isValidValue(fields()[22], other.pageSource)) {
        this.pageSource = data().deepCopy(fields()[22].schema(), other.pageSource);
        fieldSetFlags()[22] = true;
      }
      if (isValidValue(fields()[23], other.clickToFB)) {
        this.clickToFB = data().deepCopy(fields()[23].schema(), other.clickToFB);
        fieldSetFlags()[23] = true;
      }
      if (isValidValue(fields()[24], other.clickToCF)) {
        this.clickToCF = data().deepCopy(fields()[24].schema(), other.clickToCF);
        fieldSetFlags()[24] = true;
      }
      if (isValidValue(fields()[25], other.clickToATF)) {
        this.clickToATF = data().deepCopy(fields()[25].schema(), other.clickToATF);
        fieldSetFlags()[25] = true;
      }
      if (isValidValue(fields()[26], other.clickToInteractive)) {
        this.clickToInteractive = data().deepCopy(fields()[26].schema(), other.clickToInteractive);
        fieldSetFlags()[26] = true;
      }
      if (isValidValue(fields()[27], other.clickToPageLoad)) {
        this.clickToPageLoad = data().deepCopy(fields()[27].schema(), other.clickToPageLoad);
        fieldSetFlags()[27] = true;
      }
      if (isValidValue(fields()[28], other.sessionId)) {
        this.sessionId = data().deepCopy(fields()[28].schema(), other.sessionId);
        fieldSetFlags()[28] = true;
      }
      if (isValidValue(fields()[29], other.webViewVersion)) {
        this.webViewVersion = data().deepCopy(fields()[29].schema(), other.webViewVersion);
        fieldSetFlags()[29] = true;
      }
      // Last copy. Afterwards every primitive field is flagged, and each string field is flagged
      // only if other held a non-null value.
      if (isValidValue(fields()[30], other.isUserSignedIn)) {
        this.isUserSignedIn = data().deepCopy(fields()[30].schema(), other.isUserSignedIn);
        fieldSetFlags()[30] = true;
      }
    }

    /** Sets the value of the 'schemaId' field. */
    public mshop.fast.CanaryTestEvent.Builder setSchemaId(java.lang.CharSequence value) {
      // validate throws AvroRuntimeException when value is null, since no field in SCHEMA$ accepts
      // null. It runs before the assignment, so a rejected call leaves both the field and its flag
      // untouched.
      validate(fields()[0], value);
      this.schemaId = value;
      // Setting the flag means build uses this value even when it equals the schema default.
      fieldSetFlags()[0] = true;
      // Returns the same builder so that calls can be chained.
      return this; 
    }

    /** Sets the value of the 'timestamp' field. */
    public mshop.fast.CanaryTestEvent.Builder setTimestamp(java.lang.CharSequence value) {
      validate(fields()[1], value);
      this.timestamp = value;
      fieldSetFlags()[1] = true;
      return this; 
    }

    /** Sets the value of the 'producerId' field. */
    public mshop.fast.CanaryTestEvent.Builder setProducerId(java.lang.CharSequence value) {
      validate(fields()[2], value);
      this.producerId = value;
      fieldSetFlags()[2] = true;
      return this; 
    }

    /** Sets the value of the 'messageId' field. */
    public mshop.fast.CanaryTestEvent.Builder setMessageId(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.messageId = value;
      fieldSetFlags()[3] = true;
      return this; 
    }

    /** Sets the value of the 'appVersion' field. */
    public mshop.fast.CanaryTestEvent.Builder setAppVersion(java.lang.CharSequence value) {
      validate(fields()[4], value);
      this.appVersion = value;
      fieldSetFlags()[4] = true;
      return this; 
    }

    /** Sets the value of the 'buildNumber' field. */
    public mshop.fast.CanaryTestEvent.Builder setBuildNumber(java.lang.CharSequence value) {
      validate(fields()[5], value);
      this.buildNumber = value;
      fieldSetFlags()[5] = true;
      return this; 
    }

    /** Sets the value of the 'deviceModel' field. */
    public mshop.fast.CanaryTestEvent.Builder setDeviceModel(java.lang.CharSequence value) {
      validate(fields()[6], value);
      this.deviceModel = value;
      fieldSetFlags()[6] = true;
      return this; 
    }

    /** Sets the value of the 'marketplace' field. */
    public mshop.fast.CanaryTestEvent.Builder setMarketplace(java.lang.CharSequence value) {
      validate(fields()[7], value);
      this.marketplace = value;
      fieldSetFlags()[7] = true;
      return this; 
    }

    /** Sets the value of the 'operatingSystem' field. */
    public mshop.fast.CanaryTestEvent.Builder setOperatingSystem(java.lang.CharSequence value) {
      validate(fields()[8], value);
      this.operatingSystem = value;
      fieldSetFlags()[8] = true;
      return this; 
    }

    /** Sets the value of the 'osVersion' field. */
    public mshop.fast.CanaryTestEvent.Builder setOsVersion(java.lang.CharSequence value) {
      validate(fields()[9], value);
      this.osVersion = value;
      fieldSetFlags()[9] = true;
      return this; 
    }

    /** Sets the value of the 'networkType' field. */
    public mshop.fast.CanaryTestEvent.Builder setNetworkType(java.lang.CharSequence value) {
      validate(fields()[10], value);
      this.networkType = value;
      fieldSetFlags()[10] = true;
      return this; 
    }

    /** Sets the value of the 'networkDownstreamBandwidthKbps' field. */
    public mshop.fast.CanaryTestEvent.Builder setNetworkDownstreamBandwidthKbps(int value) {
      // For a primitive parameter the null check in validate always passes, so this setter accepts
      // any int, including negative values.
      validate(fields()[11], value);
      this.networkDownstreamBandwidthKbps = value;
      fieldSetFlags()[11] = true;
      return this; 
    }

    /** Sets the value of the 'networkUpStreamBandwidthKbps' field. */
    public mshop.fast.CanaryTestEvent.Builder setNetworkUpStreamBandwidthKbps(int value) {
      validate(fields()[12], value);
      this.networkUpStreamBandwidthKbps = value;
      fieldSetFlags()[12] = true;
      return this; 
    }

    /** Sets the value of the 'totalDeviceRamMB' field. */
    public mshop.fast.CanaryTestEvent.Builder setTotalDeviceRamMB(long value) {
      validate(fields()[13], value);
      this.totalDeviceRamMB = value;
      fieldSetFlags()[13] = true;
      return this; 
    }

    /** Sets the value of the 'availableDeviceRamMB' field. */
    public mshop.fast.CanaryTestEvent.Builder setAvailableDeviceRamMB(long value) {
      validate(fields()[14], value);
      this.availableDeviceRamMB = value;
      fieldSetFlags()[14] = true;
      return this; 
    }

    /** Sets the value of the 'appMemoryUsageMB' field. */
    public mshop.fast.CanaryTestEvent.Builder setAppMemoryUsageMB(long value) {
      validate(fields()[15], value);
      this.appMemoryUsageMB = value;
      fieldSetFlags()[15] = true;
      return this; 
    }

    /** Sets the value of the 'numberOfThreads' field. */
    public mshop.fast.CanaryTestEvent.Builder setNumberOfThreads(int value) {
      validate(fields()[16], value);
      this.numberOfThreads = value;
      fieldSetFlags()[16] = true;
      return this; 
    }

    /** Sets the value of the 'sessionId' field. */
    public mshop.fast.CanaryTestEvent.Builder setSessionId(java.lang.CharSequence value) {
      // The index jumps from 16 to 28 because the builder has no setters for the fields in
      // between; it must stay 28 to match SCHEMA$.
      validate(fields()[28], value);
      this.sessionId = value;
      fieldSetFlags()[28] = true;
      return this; 
    }

    /** Sets the value of the 'isUserSignedIn' field. */
    public mshop.fast.CanaryTestEvent.Builder setIsUserSignedIn(boolean value) {
      // Position 30 is the last field in SCHEMA$.
      validate(fields()[30], value);
      this.isUserSignedIn = value;
      fieldSetFlags()[30] = true;
      return this; 
    }

    @Override
    public CanaryTestEvent build() {
      // Every assignment sits inside this try, so any failure, such as defaultValue finding no
      // default, surfaces as a single AvroRuntimeException that wraps the cause.
      try {
        // The record starts with Java defaults, and each line below overwrites all 31 fields, so
        // none of those Java defaults survive.
        CanaryTestEvent record = new CanaryTestEvent();
        // Each field takes the builder's value when its flag is set and the schema default
        // otherwise. For example, an unset schemaId becomes the default string declared for it in
        // SCHEMA$.
        record.schemaId = fieldSetFlags()[0] ? this.schemaId : (java.lang.CharSequence) defaultValue(fields()[0]);
        // timestamp has no default, so building without setting or copying it fails here.
        // producerId and messageId below behave the same way.
        record.timestamp = fieldSetFlags()[1] ? this.timestamp : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.producerId = fieldSetFlags()[2] ? this.producerId : (java.lang.CharSequence) defaultValue(fields()[2]);
        record.messageId = fieldSetFlags()[3] ? this.messageId : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.appVersion = fieldSetFlags()[4] ? this.appVersion : (java.lang.CharSequence) defaultValue(fields()[4]);
        record.buildNumber = fieldSetFlags()[5] ? this.buildNumber : (java.lang.CharSequence) defaultValue(fields()[5]);
        record.deviceModel = fieldSetFlags()[6] ? this.deviceModel : (java.lang.CharSequence) defaultValue(fields()[6]);
        record.marketplace = fieldSetFlags()[7] ? this.marketplace : (java.lang.CharSequence) defaultValue(fields()[7]);
        record.operatingSystem = fieldSetFlags()[8] ? this.operatingSystem : (java.lang.CharSequence) defaultValue(fields()[8]);
        record.osVersion = fieldSetFlags()[9] ? this.osVersion : (java.lang.CharSequence) defaultValue(fields()[9]);
        record.networkType = fieldSetFlags()[10] ? this.networkType : (java.lang.CharSequence) defaultValue(fields()[10]);
        // The default arrives boxed and is cast, then unboxed. An unset
        // networkDownstreamBandwidthKbps becomes -1 from SCHEMA$. One copied through newBuilder
        // keeps the copied value, because copying always sets the flags of primitive fields.
        record.networkDownstreamBandwidthKbps = fieldSetFlags()[11] ? this.networkDownstreamBandwidthKbps : (java.lang.Integer) defaultValue(fields()[11]);
        record.networkUpStreamBandwidthKbps = fieldSetFlags()[12] ? this.networkUpStreamBandwidthKbps : (java.lang.Integer) defaultValue(fields()[12]);
        record.totalDeviceRamMB = fieldSetFlags()[13] ? this.totalDeviceRamMB : (java.lang.Long) defaultValue(fields()[13]);
        // availableDeviceRamMB defaults to 0, unlike totalDeviceRamMB and appMemoryUsageMB, which
        // default to -1.
        record.availableDeviceRamMB = fieldSetFlags()[14] ? this.availableDeviceRamMB : (java.lang.Long) defaultValue(fields()[14]);
        record.appMemoryUsageMB = fieldSetFlags()[15] ? this.appMemoryUsageMB : (java.lang.Long) defaultValue(fields()[15]);
        record.numberOfThreads = fieldSetFlags()[16] ? this.numberOfThreads : (java.lang.Integer) defaultValue(fields()[16]);
        record.pageLoadTimeMs = fieldSetFlags()[17] ? this.pageLoadTimeMs : (java.lang.Long) defaultValue(fields()[17]);
        record.experimentId = fieldSetFlags()[18] ? this.experimentId : (java.lang.CharSequence) defaultValue(fields()[18]);
        // An unset pageStartMode becomes cold, its default in SCHEMA$.
        record.pageStartMode = fieldSetFlags()[19] ? this.pageStartMode : (java.lang.CharSequence) defaultValue(fields()[19]);
        record.experimentPlatform = fieldSetFlags()[20] ? this.experimentPlatform : (java.lang.CharSequence) defaultValue(fields()[20]);
        record.experimentPlatformVersion = fieldSetFlags()[21] ? this.experimentPlatformVersion : (java.lang.CharSequence) defaultValue(fields()[21]);
        record.pageSource = fieldSetFlags()[22] ? this.pageSource : (java.lang.CharSequence) defaultValue(fields()[22]);
        record.clickToFB = fieldSetFlags()[23] ? this.clickToFB : (java.lang.Integer) defaultValue(fields()[23]);
        record.clickToCF = fieldSetFlags()[24] ? this.clickToCF : (java.lang.Integer) defaultValue(fields()[24]);
        record.clickToATF = fieldSetFlags()[25] ? this.clickToATF : (java.lang.Integer) defaultValue(fields()[25]);
        record.clickToInteractive = fieldSetFlags()[26] ? this.clickToInteractive : (java.lang.Integer) defaultValue(fields()[26]);
        record.clickToPageLoad = fieldSetFlags()[27] ? this.clickToPageLoad : (java.lang.Integer) defaultValue(fields()[27]);
        record.sessionId = fieldSetFlags()[28] ? this.sessionId : (java.lang.CharSequence) defaultValue(fields()[28]);
        record.webViewVersion = fieldSetFlags()[29] ? this.webViewVersion : (java.lang.CharSequence) defaultValue(fields()[29]);
        // An unset isUserSignedIn becomes false.
        record.isUserSignedIn = fieldSetFlags()[30] ? this.isUserSignedIn : (java.lang.Boolean) defaultValue(fields()[30]);
        return record;
      } catch (Exception e) {
        // The original exception is kept as the cause.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
