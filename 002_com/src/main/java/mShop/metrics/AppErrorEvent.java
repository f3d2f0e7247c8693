/*
 * Holds one app error event as an Avro specific record: the fields, their order, types and
 * defaults all come from the schema JSON parsed into SCHEMA$. Avro readers and writers reach the
 * record through getSchema, get and put, which map each schema position 0..34 to one public field.
 * Application code can fill the record in two ways. It can use the record's own setters, which
 * write the optional fields directly. It can also use Builder, whose setters validate each value
 * and set a per-index flag; build then copies flagged values and takes schema defaults for the
 * rest.
 */
package mShop.metrics;

import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

@SuppressWarnings("all")
public class AppErrorEvent extends SpecificRecordBase implements SpecificRecord {
    /**
     * Parsed once when the class loads, so a malformed string would fail class initialisation. The
     * order of "fields" fixes the indexes 0..34 that get, put and the Builder's fields() and
     * fieldSetFlags() use. Only schemaId among the first eight fields has a default; the other
     * seven have none and must be set through the Builder. Every later field is a union of null
     * and a type, with a default of null.
     */
    public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"AppErrorEvent\",\"namespace\":\"mShop.metrics\",\"doc\":\"A metric that will be used to record app errors of various types\",\"fields\":[{\"name\":\"schemaId\",\"type\":\"string\",\"doc\":\"Unique schema instance identifier.\",\"default\":\"mShop.metrics.AppErrorEvent.1\"},{\"name\":\"timestamp\",\"type\":\"string\",\"doc\":\"Message timestamp (ISO 8601 datetime format).\"},{\"name\":\"producerId\",\"type\":\"string\",\"doc\":\"Nexus ID of message producer/logger.\"},{\"name\":\"messageId\",\"type\":\"string\",\"doc\":\"Unique message instance identifier.\"},{\"name\":\"errorCode\",\"type\":\"int\",\"doc\":\"Code to identify errors uniquely, defined by error producer.\"},{\"name\":\"errorDescription\",\"type\":\"string\",\"doc\":\"Detail about what this error is.\"},{\"name\":\"className\",\"type\":\"string\",\"doc\":\"The class that produces this error event.\"},{\"name\":\"methodName\",\"type\":\"string\",\"doc\":\"The method that produces this error event.\"},{\"name\":\"requestUrl\",\"type\":[\"null\",\"string\"],\"doc\":\"WebView HTTP request URL.\",\"default\":null},{\"name\":\"referrerUrl\",\"type\":[\"null\",\"string\"],\"doc\":\"WebView HTTP URL that is used to navigate to request URL.\",\"default\":null},{\"name\":\"isMainFrame\",\"type\":[\"null\",\"boolean\"],\"doc\":\"Whether requestUrl is from main frame.\",\"default\":null},{\"name\":\"mimeType\",\"type\":[\"null\",\"string\"],\"doc\":\"MIME type of the resource requested by requestUrl.\",\"default\":null},{\"name\":\"legacyCode\",\"type\":[\"null\",\"string\"],\"doc\":\"Customer support (CSx) error code for WebView client error.\",\"default\":null},{\"name\":\"headers\",\"type\":[\"null\",\"string\"],\"doc\":\"Headers of HTTP request, for post request.\",\"default\":null},{\"name\":\"messageStack\",\"type\":[\"null\",\"string\"],\"doc\":\"WebView JavaScript runtime error stack.\",\"default\":null},{\"name\":\"errorObject\",\"type\":[\"null\",\"string\"],\"doc\":\"WebView JavaScript runtime error object.\",\"default\":null},{\"name\":\"platform\",\"type\":[\"null\",\"string\"],\"doc\":\"Device operating system, for example, Android or iOS or Unknown.\",\"default\":null},{\"name\":\"platformVersion\",\"type\":[\"null\",\"string\"],\"doc\":\"Device operating system version.\",\"default\":null},{\"name\":\"deviceName\",\"type\":[\"null\",\"string\"],\"doc\":\"Device name or device manufacturer name, for example, iPhone 7+.\",\"default\":null},{\"name\":\"location\",\"type\":[\"null\",\"string\"],\"doc\":\"User location information from GPS.\",\"default\":null},{\"name\":\"carrier\",\"type\":[\"null\",\"string\"],\"doc\":\"User carrier information from device.\",\"default\":null},{\"name\":\"networkType\",\"type\":[\"null\",\"string\"],\"doc\":\"User network condition type, for example, Wifi or GSM etc.\",\"default\":null},{\"name\":\"appId\",\"type\":[\"null\",\"string\"],\"doc\":\"Unique identifier of the running application.\",\"default\":null},{\"name\":\"appVersion\",\"type\":[\"null\",\"string\"],\"doc\":\"mShop external version code.\",\"default\":null},{\"name\":\"isDebug\",\"type\":[\"null\",\"boolean\"],\"doc\":\"mShop internal version code.\",\"default\":null},{\"name\":\"marketplaceId\",\"type\":[\"null\",\"string\"],\"doc\":\"Obfuscated marketplace identifier.\",\"default\":null},{\"name\":\"language\",\"type\":[\"null\",\"string\"],\"doc\":\"Language, for example, Chinese (Simplified).\",\"default\":null},{\"name\":\"sessionId\",\"type\":[\"null\",\"string\"],\"doc\":\"Obfuscated ID for an HTTP request session.\",\"default\":null},{\"name\":\"customerId\",\"type\":[\"null\",\"string\"],\"doc\":\"Obfuscated ID for login user.\",\"default\":null},{\"name\":\"requestId\",\"type\":[\"null\",\"string\"],\"doc\":\"HTTP request identifier used across server side services.\",\"default\":null},{\"name\":\"userAgent\",\"type\":[\"null\",\"string\"],\"doc\":\"WebView user agent.\",\"default\":null},{\"name\":\"remoteAddress\",\"type\":[\"null\",\"string\"],\"doc\":\"IP address of the device.\",\"default\":null},{\"name\":\"sceneId\",\"type\":[\"null\",\"string\"],\"doc\":\"Scene the error happened in.\",\"default\":null},{\"name\":\"isAppForeground\",\"type\":[\"null\",\"boolean\"],\"doc\":\"Whether the app was in the foreground.\",\"default\":null},{\"name\":\"cpuUsage\",\"type\":[\"null\",\"string\"],\"doc\":\"CPU usage of the device.\",\"default\":null}],\"version\":1}");
    /**
     * The public fields follow the schema order one for one. Strings are typed CharSequence
     * because an Avro decoder may supply Utf8 instances rather than java.lang.String.
     */
    @Deprecated public CharSequence schemaId;
    @Deprecated public CharSequence timestamp;
    @Deprecated public CharSequence producerId;
    @Deprecated public CharSequence messageId;
    /**
     * Primitive int because the schema type is a plain int with no null branch, so a record built
     * with new AppErrorEvent() holds 0 here until something writes it.
     */
    @Deprecated public int errorCode;
    @Deprecated public CharSequence errorDescription;
    @Deprecated public CharSequence className;
    @Deprecated public CharSequence methodName;
    @Deprecated public CharSequence requestUrl;
    @Deprecated public CharSequence referrerUrl;
    /**
     * Boxed Boolean because the schema type is a union with null, so null is a legal value meaning
     * "not recorded".
     */
    @Deprecated public Boolean isMainFrame;
    @Deprecated public CharSequence mimeType;
    @Deprecated public CharSequence legacyCode;
    @Deprecated public CharSequence headers;
    @Deprecated public CharSequence messageStack;
    @Deprecated public CharSequence errorObject;
    @Deprecated public CharSequence platform;
    @Deprecated public CharSequence platformVersion;
    @Deprecated public CharSequence deviceName;
    @Deprecated public CharSequence location;
    @Deprecated public CharSequence carrier;
    @Deprecated public CharSequence networkType;
    @Deprecated public CharSequence appId;
    @Deprecated public CharSequence appVersion;
    @Deprecated public Boolean isDebug;
    @Deprecated public CharSequence marketplaceId;
    @Deprecated public CharSequence language;
    @Deprecated public CharSequence sessionId;
    @Deprecated public CharSequence customerId;
    @Deprecated public CharSequence requestId;
    @Deprecated public CharSequence userAgent;
    @Deprecated public CharSequence remoteAddress;
    @Deprecated public CharSequence sceneId;
    @Deprecated public Boolean isAppForeground;
    @Deprecated public CharSequence cpuUsage;

    /**
     * Every instance returns the same static schema, which Avro uses to decide how many fields to
     * read or write through get and put.
     */
    public org.apache.avro.Schema getSchema() { return SCHEMA$; }
    /**
     * The case number must match the field's position in SCHEMA$; reordering the schema without
     * reordering these cases would make writers serialise values under the wrong field. Case 4
     * autoboxes errorCode into an Integer.
     */
    public Object get(int field$) {
        switch (field$) {
        case 0: return schemaId;
        case 1: return timestamp;
        case 2: return producerId;
        case 3: return messageId;
        case 4: return errorCode;
        case 5: return errorDescription;
        case 6: return className;
        case 7: return methodName;
        case 8: return requestUrl;
        case 9: return referrerUrl;
        case 10: return isMainFrame;
        case 11: return mimeType;
        case 12: return legacyCode;
        case 13: return headers;
        case 14: return messageStack;
        case 15: return errorObject;
        case 16: return platform;
        case 17: return platformVersion;
        case 18: return deviceName;
        case 19: return location;
        case 20: return carrier;
        case 21: return networkType;
        case 22: return appId;
        case 23: return appVersion;
        case 24: return isDebug;
        case 25: return marketplaceId;
        case 26: return language;
        case 27: return sessionId;
        case 28: return customerId;
        case 29: return requestId;
        case 30: return userAgent;
        case 31: return remoteAddress;
        case 32: return sceneId;
        case 33: return isAppForeground;
        case 34: return cpuUsage;
        // Any index outside 0..34 fails here rather than returning null.
        default: throw new org.apache.avro.AvroRuntimeException("Bad index");
        }
    }
    @SuppressWarnings(value="unchecked")
    public void put(int field$, Object value$) {
        switch (field$) {
        case 0: schemaId = (CharSequence)value$; break;
        case 1: timestamp = (CharSequence)value$; break;
        case 2: producerId = (CharSequence)value$; break;
        case 3: messageId = (CharSequence)value$; break;
        // Unboxing the Integer means put(4, null) throws NullPointerException, since errorCode
        // cannot hold null.
        case 4: errorCode = (Integer)value$; break;
        case 5: errorDescription = (CharSequence)value$; break;
        case 6: className = (CharSequence)value$; break;
        case 7: methodName = (CharSequence)value$; break;
        case 8: requestUrl = (CharSequence)value$; break;
        case 9: referrerUrl = (CharSequence)value$; break;
        case 10: isMainFrame = (Boolean)value$; break;
        case 11: mimeType = (CharSequence)value$; break;
        case 12: legacyCode = (CharSequence)value$; break;
        case 13: headers = (CharSequence)value$; break;
        case 14: messageStack = (CharSequence)value$; break;
        case 15: errorObject = (CharSequence)value$; break;
        case 16: platform = (CharSequence)value$; break;
        case 17: platformVersion = (CharSequence)value$; break;
        case 18: deviceName = (CharSequence)value$; break;
        case 19: location = (CharSequence)value$; break;
        case 20: carrier = (CharSequence)value$; break;
        case 21: networkType = (CharSequence)value$; break;
        case 22: appId = (CharSequence)value$; break;
        case 23: appVersion = (CharSequence)value$; break;
        case 24: isDebug = (Boolean)value$; break;
        case 25: marketplaceId = (CharSequence)value$; break;
        case 26: language = (CharSequence)value$; break;
        case 27: sessionId = (CharSequence)value$; break;
        case 28: customerId = (CharSequence)value$; break;
        case 29: requestId = (CharSequence)value$; break;
        case 30: userAgent = (CharSequence)value$; break;
        case 31: remoteAddress = (CharSequence)value$; break;
        case 32: sceneId = (CharSequence)value$; break;
        case 33: isAppForeground = (Boolean)value$; break;
        case 34: cpuUsage = (CharSequence)value$; break;
        // Any index outside 0..34 fails here rather than writing anything.
        default: throw new org.apache.avro.AvroRuntimeException("Bad index");
        }
    }

    /**
     * These record setters assign directly with no schema check, unlike the Builder setters. Each
     * one targets a field whose schema allows null, so passing null stores a valid "absent" value.
     */
    public void setRequestUrl(CharSequence requestUrl) { this.requestUrl = requestUrl; }
    public void setReferrerUrl(CharSequence referrerUrl) { this.referrerUrl = referrerUrl; }
    public void setIsMainFrame(Boolean isMainFrame) { this.isMainFrame = isMainFrame; }
    public void setMimeType(CharSequence mimeType) { this.mimeType = mimeType; }
    public void setLegacyCode(CharSequence legacyCode) { this.legacyCode = legacyCode; }
    public void setHeaders(CharSequence headers) { this.headers = headers; }
    public void setPlatform(CharSequence platform) { this.platform = platform; }
    public void setPlatformVersion(CharSequence platformVersion) { this.platformVersion = platformVersion; }
    public void setDeviceName(CharSequence deviceName) { this.deviceName = deviceName; }
    public void setLocation(CharSequence location) { this.location = location; }
    public void setCarrier(CharSequence carrier) { this.carrier = carrier; }
    public void setNetworkType(CharSequence networkType) { this.networkType = networkType; }
    public void setAppId(CharSequence appId) { this.appId = appId; }
    public void setAppVersion(CharSequence appVersion) { this.appVersion = appVersion; }
    public void setIsDebug(Boolean isDebug) { this.isDebug = isDebug; }
    public void setMarketplaceId(CharSequence marketplaceId) { this.marketplaceId = marketplaceId; }
    public void setLanguage(CharSequence language) { this.language = language; }
    public void setSessionId(CharSequence sessionId) { this.sessionId = sessionId; }
    public void setCustomerId(CharSequence customerId) { this.customerId = customerId; }
    public void setUserAgent(CharSequence userAgent) { this.userAgent = userAgent; }
    public void setRemoteAddress(CharSequence remoteAddress) { this.remoteAddress = remoteAddress; }
    public void setSceneId(CharSequence sceneId) { this.sceneId = sceneId; }
    public void setRequestId(CharSequence requestId) { this.requestId = requestId; }
    public void setIsAppForeground(Boolean isAppForeground) { this.isAppForeground = isAppForeground; }
    public void setCpuUsage(CharSequence cpuUsage) { this.cpuUsage = cpuUsage; }

    /** Creates a new AppErrorEvent RecordBuilder */
    public static mShop.metrics.AppErrorEvent.Builder newBuilder() {
      // Each call returns a separate builder with every field flag cleared. Until a setter marks a
      // field, build falls back to that field's schema default.
      return new mShop.metrics.AppErrorEvent.Builder();
    }
    
    /** RecordBuilder for AppErrorEvent instances. */
    public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<AppErrorEvent> {

      /**
       * Staged values that only reach a record through build, and only at indexes whose flag in
       * fieldSetFlags() is true. A value sitting here with its flag false is ignored.
       */
      private CharSequence schemaId;
      private CharSequence timestamp;
      private CharSequence producerId;
      private CharSequence messageId;
      private int errorCode;
      private CharSequence errorDescription;
      private CharSequence className;
      private CharSequence methodName;
      private CharSequence requestUrl;
      private CharSequence referrerUrl;
      private Boolean isMainFrame;
      private CharSequence mimeType;
      private CharSequence legacyCode;
      private CharSequence headers;
      private CharSequence messageStack;
      private CharSequence errorObject;
      private CharSequence platform;
      private CharSequence platformVersion;
      private CharSequence deviceName;
      private CharSequence location;
      private CharSequence carrier;
      private CharSequence networkType;
      private CharSequence appId;
      private CharSequence appVersion;
      private Boolean isDebug;
      private CharSequence marketplaceId;
      private CharSequence language;
      private CharSequence sessionId;
      private CharSequence customerId;
      private CharSequence requestId;
      private CharSequence userAgent;
      private CharSequence remoteAddress;

      /** Creates a new Builder */
      private Builder() {
        // Passing SCHEMA$ sizes fields() and fieldSetFlags() to its 35 fields in schema order. The
        // indexes used below depend on that order.
        super(mShop.metrics.AppErrorEvent.SCHEMA$);
      }
      
      /** Sets the value of the 'schemaId' field */
      public mShop.metrics.AppErrorEvent.Builder setSchemaId(CharSequence value) {
        // validate throws AvroRuntimeException when the value does not fit the field's schema,
        // including null for a non-union string like this one. So a flagged required field never
        // holds null.
        validate(fields()[0], value);
        this.schemaId = value;
        // Without this flag, build would ignore the stored value and copy the schema default
        // instead, which for schemaId is the literal given in SCHEMA$.
        fieldSetFlags()[0] = true;
        return this; 
      }

      /** Sets the value of the 'timestamp' field */
      public mShop.metrics.AppErrorEvent.Builder setTimestamp(CharSequence value) {
        // timestamp has no schema default, so this setter must be called before build, or build
        // fails.
        validate(fields()[1], value);
        this.timestamp = value;
        fieldSetFlags()[1] = true;
        return this; 
      }

      /** Sets the value of the 'producerId' field */
      public mShop.metrics.AppErrorEvent.Builder setProducerId(CharSequence value) {
        // Same pattern as the other required fields: validate rejects null, the value is stored,
        // then index 2 is flagged for build.
        validate(fields()[2], value);
        this.producerId = value;
        fieldSetFlags()[2] = true;
        return this; 
      }

      /** Sets the value of the 'messageId' field */
      public mShop.metrics.AppErrorEvent.Builder setMessageId(CharSequence value) {
        // messageId is required like timestamp; the index 3 used here must stay equal to its
        // position in SCHEMA$.
        validate(fields()[3], value);
        this.messageId = value;
        fieldSetFlags()[3] = true;
        return this; 
      }

      /** Sets the value of the 'errorCode' field */
      public mShop.metrics.AppErrorEvent.Builder setErrorCode(int value) {
        // The int is boxed for validate and can never be null, so validation passes for any value,
        // including 0 and negative codes.
        validate(fields()[4], value);
        this.errorCode = value;
        fieldSetFlags()[4] = true;
        return this; 
      }

      /** Sets the value of the 'errorDescription' field */
      public mShop.metrics.AppErrorEvent.Builder setErrorDescription(CharSequence value) {
        // Required with no default; null is rejected by validate at this index.
        validate(fields()[5], value);
        this.errorDescription = value;
        fieldSetFlags()[5] = true;
        return this; 
      }

      /** Sets the value of the 'className' field */
      public mShop.metrics.AppErrorEvent.Builder setClassName(CharSequence value) {
        // Index 6 in both calls must match className's schema position, or the wrong field would
        // be validated and flagged.
        validate(fields()[6], value);
        this.className = value;
        fieldSetFlags()[6] = true;
        return this; 
      }

      /** Sets the value of the 'methodName' field */
      public mShop.metrics.AppErrorEvent.Builder setMethodName(CharSequence value) {
        // The last required field; after it, every other schema field is a union with a null
        // default.
        validate(fields()[7], value);
        this.methodName = value;
        fieldSetFlags()[7] = true;
        return this; 
      }

      @Override
      public AppErrorEvent build() {
        try {
          AppErrorEvent record = new AppErrorEvent();
          // schemaId is the one leading field with a schema default, so leaving it unset is
          // allowed here.
          record.schemaId = fieldSetFlags()[0] ? this.schemaId : (CharSequence) defaultValue(fields()[0]);
          record.timestamp = fieldSetFlags()[1] ? this.timestamp : (CharSequence) defaultValue(fields()[1]);
          // If setProducerId was never called, defaultValue finds no default for this field and
          // throws; the catch below turns that into AvroRuntimeException.
          record.producerId = fieldSetFlags()[2] ? this.producerId : (CharSequence) defaultValue(fields()[2]);
          record.messageId = fieldSetFlags()[3] ? this.messageId : (CharSequence) defaultValue(fields()[3]);
          // The default lookup returns an Object, so it is cast to Integer and unboxed. An unset
          // errorCode fails in defaultValue, because the schema gives it no default, before any
          // unboxing happens.
          record.errorCode = fieldSetFlags()[4] ? this.errorCode : (Integer) defaultValue(fields()[4]);
          record.errorDescription = fieldSetFlags()[5] ? this.errorDescription : (CharSequence) defaultValue(fields()[5]);
          record.className = fieldSetFlags()[6] ? this.className : (CharSequence) defaultValue(fields()[6]);
          record.methodName = fieldSetFlags()[7] ? this.methodName : (CharSequence) defaultValue(fields()[7]);
          // From here on each field's schema default is null, so an unflagged index copies null
          // into the record.
          record.requestUrl = fieldSetFlags()[8] ? this.requestUrl : (CharSequence) defaultValue(fields()[8]);
          record.referrerUrl = fieldSetFlags()[9] ? this.referrerUrl : (CharSequence) defaultValue(fields()[9]);
          record.isMainFrame = fieldSetFlags()[10] ? this.isMainFrame : (Boolean) defaultValue(fields()[10]);
          record.mimeType = fieldSetFlags()[11] ? this.mimeType : (CharSequence) defaultValue(fields()[11]);
          record.legacyCode = fieldSetFlags()[12] ? this.legacyCode : (CharSequence) defaultValue(fields()[12]);
          record.headers = fieldSetFlags()[13] ? this.headers : (CharSequence) defaultValue(fields()[13]);
          record.messageStack = fieldSetFlags()[14] ? this.messageStack : (CharSequence) defaultValue(fields()[14]);
          record.errorObject = fieldSetFlags()[15] ? this.errorObject : (CharSequence) defaultValue(fields()[15]);
          record.platform = fieldSetFlags()[16] ? this.platform : (CharSequence) defaultValue(fields()[16]);
          record.platformVersion = fieldSetFlags()[17] ? this.platformVersion : (CharSequence) defaultValue(fields()[17]);
          record.deviceName = fieldSetFlags()[18] ? this.deviceName : (CharSequence) defaultValue(fields()[18]);
          record.location = fieldSetFlags()[19] ? this.location : (CharSequence) defaultValue(fields()[19]);
          record.carrier = fieldSetFlags()[20] ? this.carrier : (CharSequence) defaultValue(fields()[20]);
          record.networkType = fieldSetFlags()[21] ? this.networkType : (CharSequence) defaultValue(fields()[21]);
          record.appId = fieldSetFlags()[22] ? this.appId : (CharSequence) defaultValue(fields()[22]);
          record.appVersion = fieldSetFlags()[23] ? this.appVersion : (CharSequence) defaultValue(fields()[23]);
          // isDebug is a Boolean union with null, so an unflagged index stores null rather than
          // false.
          record.isDebug = fieldSetFlags()[24] ? this.isDebug : (Boolean) defaultValue(fields()[24]);
          record.marketplaceId = fieldSetFlags()[25] ? this.marketplaceId : (CharSequence) defaultValue(fields()[25]);
          record.language = fieldSetFlags()[26] ? this.language : (CharSequence) defaultValue(fields()[26]);
          record.sessionId = fieldSetFlags()[27] ? this.sessionId : (CharSequence) defaultValue(fields()[27]);
          record.customerId = fieldSetFlags()[28] ? this.customerId : (CharSequence) defaultValue(fields()[28]);
          record.requestId = fieldSetFlags()[29] ? this.requestId : (CharSequence) defaultValue(fields()[29]);
          record.userAgent = fieldSetFlags()[30] ? this.userAgent : (CharSequence) defaultValue(fields()[30]);
          // This is the last field that build copies; the record's later fields keep the values
          // that new AppErrorEvent() gave them.
          record.remoteAddress = fieldSetFlags()[31] ? this.remoteAddress : (CharSequence) defaultValue(fields()[31]);
          // The builder keeps its staged values and flags after returning, so it can be changed
          // and built again without affecting this record.
          return record;
        } catch (Exception e) {
          // Any exception from defaultValue or the casts is wrapped with the original as its
          // cause, so callers only need to handle one unchecked Avro exception type.
          throw new org.apache.avro.AvroRuntimeException(e);
        }
      }
    }
}
