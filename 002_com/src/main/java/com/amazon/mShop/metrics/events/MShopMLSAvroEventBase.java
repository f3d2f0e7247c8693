package com.amazon.mShop.metrics.events;

import android.support.annotation.VisibleForTesting;

import com.amazon.mShop.metrics.api.event.MShopEventAppContextMetadataProvider;
import com.amazon.mShop.metrics.api.event.MShopNexusEvent;
import com.amazon.mShop.metrics.events.core.AppContext;
import com.amazon.mShop.metrics.events.exception.InvalidAvroRecordException;
import com.amazon.mShop.metrics.events.exception.InvalidSchemaException;
import com.amazon.mShop.metrics.events.exception.MissingRequiredSchemaFieldException;
import com.amazon.mShop.metrics.events.exception.MissingValueException;
import com.amazon.mShop.metrics.events.metadata.AppContextMetadataField;
import com.amazon.mShop.metrics.events.metadata.RequiredNexusSchemaFields;
import com.amazon.mls.api.events.json.BaseJsonEvent;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;
import com.amazon.mls.core.logcat.LogLevel;
import com.amazon.mls.core.logcat.LogcatProxy;
import com.amazon.mls.core.util.Strings;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.avro.Schema;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for any MLS Events that are Avro-serialized.
 * This class is meant to provide structural validations of the 
 * Avro SpecificRecord.
 */
public abstract class MShopMLSAvroEventBase extends BaseJsonEvent implements MShopNexusEvent {
    
    /**
     * Captured at construction, so init uses the metadata as it was when the event was created,
     * not when init runs.
     */
    private final EventMetadataSnapshot mMetadata;
    private boolean mIsInitialized;
    private SpecificRecord mPayload;
    private JSONObject mEventAsJson;
    private MShopEventAppContextMetadataProvider mLegacyAppContextMetadataProvider;
    
    /**
     * Base constructor for any kind of MLS event that is to be Avro serialized.
     * 
     * @param producerId {@link NexusProducerID} for use when creating avro events 
     *                                          intended for Nexus.
     * @param schemaId the schema id of the event
     */
    protected MShopMLSAvroEventBase(final String producerId, final String schemaId) throws InvalidAvroRecordException {
        
        this(
                ShopKitProvider.getService(MShopEventAppContextMetadataProvider.class, R.id.MOBILE_GROWTH_METRICS),
                ConfigurationApi.getInstance().getEventMetadata().getMetadataSnapshot(),
                producerId,
                schemaId
        );
                
    }    
    
    @VisibleForTesting
    MShopMLSAvroEventBase(
            final MShopEventAppContextMetadataProvider appContextMetadataProvider,
            final EventMetadataSnapshot metadata,
            final String producerId,
            final String schemaId
            ) {
        super(schemaId, producerId);
        // Checked after the super call; a null metadata or provider throws NullPointerException.
        Preconditions.checkNotNull(metadata, "Metadata is null");
        Preconditions.checkNotNull(appContextMetadataProvider, "AppContextMetadataProvider is null");

        /* The metadata is kept until init, which is called once the client has set the payload. */
        this.mMetadata = metadata;
        this.mLegacyAppContextMetadataProvider = appContextMetadataProvider;
    }
    
    /**
     * Init method for clients to call after the payload has been created.
     * 
     * @param payload the event record
     * @throws InvalidAvroRecordException
     */
    protected void init(final SpecificRecord payload) throws InvalidAvroRecordException {
        // The payload is stored first because every following step reads it.
        this.mPayload = payload;
        
        // Runs before the fields are written: setField dereferences the looked-up field, so a
        // missing field would otherwise fail without naming the field.
        validateEventSchema();

        // Copies the producer id given to the BaseJsonEvent constructor into the Avro record.
        setProducerId(super.getProducerId());

        setRequiredNexusFields();
        
        // Always replaces appContext with a new record built from the snapshot, so any appContext
        // the client set is discarded.
        setMetaData(this.mMetadata);

        // Set last, so if any step throws, the event stays uninitialized and getSpecificRecord
        // refuses it.
        mIsInitialized = true;
        
    }

    /**
     * This method allows subclasses to set the payload
     * on the event after validating that the fields on that avro include
     * all the ones required by the contract and that all required fields are set
     * to non-null values on the record that is passed in. This method (unlike init)
     * will not set the required fields.
     * @param payload the event record
     */
    protected void setPayload(final SpecificRecord payload) {
        // Unlike init, this writes no message id, timestamp or appContext; the caller must have
        // set them, and validateRequiredFieldsSet rejects nulls.
        this.mPayload = payload;
        validateEventSchema();
        validateRequiredFieldsSet();
        mIsInitialized = true;
    }
    
    /**
     * Validation to check that the schema on the payload includes all required nexus fields and all of the necessary
     * metadata fields at the appropriate schema location.
     */
    private void validateEventSchema() throws InvalidSchemaException {
        validateRequiredNexusFieldsInSchema();    
        validateRequiredMetadataFieldsInSchema();
    }
    
    private void validateRequiredNexusFieldsInSchema() throws MissingRequiredSchemaFieldException {
        for (RequiredNexusSchemaFields requiredField : RequiredNexusSchemaFields.values()) {
            Schema.Field field = this.mPayload.getSchema().getField(requiredField.getFieldName());
            if (field == null) {
                throw new MissingRequiredSchemaFieldException(requiredField.getFieldName());
            }
        }
    }
    
    private void validateRequiredMetadataFieldsInSchema() throws InvalidSchemaException {
        Schema.Field nextField = this.mPayload.getSchema().getField("appContext");
        if (nextField == null) {
            throw new MissingRequiredSchemaFieldException("appContext");
        }
        Schema appContextFieldSchema = nextField.schema();
        if (!Schema.Type.RECORD.equals(appContextFieldSchema.getType())) {
            throw new InvalidSchemaException("field \"appContext\" in schema does not have the correct schema type, expected RECORD");
        }
        for (AppContextMetadataField metadataField : AppContextMetadataField.values()) {
            nextField = appContextFieldSchema.getField(metadataField.getFieldName());
            if (nextField == null) {
                throw new MissingRequiredSchemaFieldException(metadataField.getFieldName());
            }
        }
    }
    
    /**
     * Validation to check that we are not missing any required values
     * in the event record.
     */
    private void validateRequiredFieldsSet() {
        // check top level fields
                for (RequiredNexusSchemaFields requiredField : RequiredNexusSchemaFields.values()) {
                    Schema.Field field = this.mPayload.getSchema().getField(requiredField.getFieldName());
                    // The field is non-null here because validateEventSchema has just checked that
                    // it exists.
                    if (this.mPayload.get(field.pos()) == null) {
                        
                        throw new MissingValueException(requiredField.getFieldName());
                    }
                }

                // check metadata fields
                SpecificRecord appContextRecordValue = (SpecificRecord)this.mPayload.get(this.mPayload.getSchema().getField("appContext").pos());
                if (appContextRecordValue == null) {
                    throw new MissingValueException("appContext");
                }
                Schema appContextRecordSchema = appContextRecordValue.getSchema();
                for (AppContextMetadataField metadataField : AppContextMetadataField.values()) {
                    Schema.Field nextField = appContextRecordSchema.getField(metadataField.getFieldName());
                    if (appContextRecordValue.get(nextField.pos()) == null) {
                        throw new MissingValueException(metadataField.getFieldName());
                    }
                }
    }

    /**
     * Sets the message id and timestamp that go into every event,
     * so that a client doesn't have to set these fields.
     */
    private void setRequiredNexusFields() {
        // A fresh random UUID and the current time on every init, so calling init twice gives the
        // event a new id and timestamp.
        setField(RequiredNexusSchemaFields.MessageId.getFieldName(), UUID.randomUUID().toString());
        setField(RequiredNexusSchemaFields.Timestamp.getFieldName(), getCurrentUtcTime());
    }

    /**
     * Helper method for setting required fields on the event.
     * @param fieldName name of the field in the payload schema
     * @param value value to put
     */
    private void setField(final String fieldName, final Object value) {
        Schema.Field field = this.mPayload.getSchema().getField(fieldName);
        // getField returns null for unknown names; only names already checked by
        // validateEventSchema are passed here.
        this.mPayload.put(field.pos(), value);
    }
    
    private String getCurrentUtcTime() {
        TimeZone tz = TimeZone.getTimeZone("UTC"); // Get the TimeZone object for UTC
        // A new formatter on each call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps ASCII digits, and the 'Z' is a literal because the zone is fixed to UTC.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    /**
     * This method creates an appContextRecord which is a nested SpecificRecord that represents the metadata object
     * that gets included on every event that Logging lib logs.
     */
    private void setMetaData(EventMetadataSnapshot metadata) {
        SpecificRecord appContextRecord = new AppContext();
        for (AppContextMetadataField metadataKey : AppContextMetadataField.values()) {
            Schema.Field field = appContextRecord.getSchema().getField(metadataKey.getFieldName());
            // Values are looked up in the snapshot by field name; a name absent from the snapshot
            // stores null.
            appContextRecord.put(field.pos(), metadata.getMetadata().get(metadataKey.getFieldName()));
        }
        Schema.Field field = appContextRecord.getSchema().getField(AppContextMetadataField.DeviceType.getFieldName());
        // Overwrites any DeviceType taken from the snapshot with the provider's value.
        appContextRecord.put(field.pos(), getDeviceType());
        Schema.Field appContextField = this.mPayload.getSchema().getField("appContext");
        this.mPayload.put(appContextField.pos(), appContextRecord);
    }
    
    private String getDeviceType() {
        return this.mLegacyAppContextMetadataProvider.getDeviceType();
    }

    @Override
    public JSONObject getJsonContent() {
        // Serialized once and cached. Later changes to the payload, such as setProducerId, do not
        // reach the cached JSON.
        if (this.mEventAsJson == null) {
            this.mEventAsJson = serializeAsJsonObject();
        }
        return mEventAsJson;
    }
    
    /**
     * Helper method for serializing this object as a json object.
     * 
     * Note that this will throw a SkipException in the case that there was an IO problem
     * serializing the record and writing it to the stream, or the result was empty.
     * @return the payload as a json object
     */
    private JSONObject serializeAsJsonObject() {
        EncoderFactory encoderFactory = new EncoderFactory();
        SpecificDatumWriter<SpecificRecord> recordWriter = new SpecificDatumWriter<SpecificRecord>();
        // The 1 KB initial capacity is only a starting size; the buffer grows as needed.
        ByteArrayOutputStream eventOutputStream = new ByteArrayOutputStream(1 * 1024);
        DataOutputStream out = new DataOutputStream(eventOutputStream);
        String jsonString; 
        try {
            Encoder encoder = encoderFactory.jsonEncoder(this.mPayload.getSchema(), out);
            recordWriter.setSchema(this.mPayload.getSchema());
            recordWriter.write(this.mPayload, encoder);
            encoder.flush();
            jsonString = eventOutputStream.toString("UTF-8");
            if (Strings.isNullOrEmpty(jsonString)) {
                throw new SkipException("Null or empty String resulted from Avro serialization to JSON.");
            }
        } catch (IOException e) {
            throw new SkipException("IOException occurred from Avro serialization to JSON.");
        } finally {
        	// Closing the DataOutputStream also closes the byte buffer, which has no effect on its
        	// contents. A close failure is only logged.
        	try {
				out.close();
			} catch (IOException e) {
				LogcatProxy.log(LogLevel.ERROR, "IOException closing DataOutputStream when writing Avro to JSON", e);
			}
        }
        
        try {
            // jsonString is always assigned here, because every failure path above throws.
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new SkipException("Could not convert specific record to json object", e);
        }
        
    }
    
    @Override
    public SpecificRecord getSpecificRecord () {
        // The guard covers both init and setPayload, since each sets the flag only after its
        // validation passes.
        if (!this.mIsInitialized) {
            throw new InvalidAvroRecordException("Event has not been initizalized. Did you forget to call 'init'?");
        }
        return this.mPayload;
    }

    @Override
    public void setProducerId(String id) {
        // Writes straight into the record and does not clear the cached JSON. It throws
        // NullPointerException if called before a payload is set.
        Schema.Field producerIdField = mPayload.getSchema().getField(RequiredNexusSchemaFields.ProducerId.getFieldName());
        mPayload.put(producerIdField.pos(), id);
    }
    
}
