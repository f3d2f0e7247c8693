package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;

import dagger.ObjectGraph;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.apache.avro.specific.SpecificRecord;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main class for recording NEXUS events. It writes the events to storage, with one recorder per
 * producer id.
 */
public final class NexusEventRecorder {
    /**
     * One recorder per producer id for the life of the process. Access goes only through the
     * synchronized get(), and entries are never removed.
     */
    private static final Map<String, NexusEventRecorder> INSTANCES = new HashMap<String, NexusEventRecorder>();

    @Inject
    NexusEventStorageDAL.Factory mEventStorageFactory;
    @Inject
    AvroUtil mAvroUtil;
    @Inject
    NexusMetricHelper mNexusMetricHelper;

    private final NexusEventStorageDAL mEventStorage;

    private final String mProducerId;

    private NexusEventRecorder(final Context context, final UploadScheduler uploadScheduler,
            final EventStorageConfiguration storageConfig, final String producerId) {

        // Injection must come first, because mEventStorageFactory and the other injected fields
        // are null until it runs. Each recorder builds its own object graph.
        ObjectGraph.create(new EventModule(context)).inject(this);

        mProducerId = producerId;

        mEventStorage = mEventStorageFactory.create(producerId);
        // The storage writer is initialized before upload scheduling is configured for this
        // producer.
        mEventStorage.initializeWriter(storageConfig);

        // Runs only once per producer id, since the constructor is reached only on the first get()
        // for that id.
        uploadScheduler.configure(context, producerId);
    }

    /**
     * Construct a new instance of NexusEventRecorder based on RecorderConfig
     *
     * @param config provides us with the storage configuration and the producerId of the recorder this is bound to.
     * @return NexusEventRecorder instance
     */
    public static synchronized NexusEventRecorder get(final RecorderConfig config) {
        // Lookup uses the producer id alone. A later config with the same id but a different
        // context, scheduler or storage config receives the first recorder, and its own settings
        // are ignored.
        final String nexusId = config.getProducerId();

        NexusEventRecorder r;
        // check to see if we already have an instance
        if (INSTANCES.containsKey(nexusId)) {
            // return the instance if we already have one
            r = INSTANCES.get(nexusId);
        } else {
            // we don't have an instance so create one.
            final String producerId = config.getProducerId();

            // Construction happens while holding the class lock, so concurrent first calls for one
            // id build only one recorder.
            r =
                    new NexusEventRecorder(config.getContext(), config.getUploadScheduler(), config.getStorageConfig(),
                            producerId);

            // add the instance to the global hashmap
            INSTANCES.put(nexusId, r);
        }
        return r;
    }

    /**
     * Record a JSONObject to persisted storage.
     *
     * @param jsonEvent    event to record
     * @param metadataType metadata type (anonymous or customer linkable)
     */
    public void record(final JSONObject jsonEvent, final MetadataType metadataType) {
        // A new metric event per call. It is reported in the finally block, so the report happens
        // even if recording throws.
        final MetricEvent mainMetricEvent =
                mNexusMetricHelper.createMetricEvent(NexusMetricHelper.MetricOperation.RECORD, this.mProducerId);

        try {
            recordHelper(jsonEvent, metadataType, mainMetricEvent);
        } finally {
            mNexusMetricHelper.record(mainMetricEvent);
        }
    }

    /**
     * Overloaded record method that takes in an avro object instead of a JSON object and does the conversion.
     *
     * @param avroRecord   Avro object to record
     * @param metadataType Metadata type (anonymous or customer linkable)
     */
    public void record(final SpecificRecord avroRecord, final MetadataType metadataType) {
        final MetricEvent mainMetricEvent =
                mNexusMetricHelper.createMetricEvent(NexusMetricHelper.MetricOperation.RECORD, this.mProducerId);

        String jsonString = null;
        try {
            jsonString = mAvroUtil.avroToJson(avroRecord);

            // avro to json conversion failed
            if (jsonString == null) {
                // A null conversion result ends the call here. The finally block still reports the
                // metric.
                return;
            }

            final JSONObject jsonEvent = new JSONObject(jsonString);
            recordHelper(jsonEvent, metadataType, mainMetricEvent);
        } catch (Exception e) {
            // Any exception, whether from parsing the converted string or from recordHelper, is
            // counted and logged rather than thrown to the caller.
            mainMetricEvent.addCounter("Failure", 1.0);
            mainMetricEvent.addCounter("Failure.Exception", 1.0);
            Log.wtf(Constants.TAG, "Tried to record invalid JSON event: " + jsonString, e);
        } finally {
            mNexusMetricHelper.record(mainMetricEvent);
        }
    }

    /**
     * Helper to create and populate a basic JSONObject with:
     * <li> schemaId
     * <li> producerId
     * <li> common metadata (See {@link NexusEventUtil}.populateRequiredFields(...) )
     *
     * @param schemaId   schema id of the event
     * @param producerId producer id of the event
     * @return the populated event
     * @throws JSONException if a field cannot be set
     */
    public JSONObject getBasicNexusEvent(final String schemaId, final String producerId) throws JSONException {
        JSONObject basicNexusEvent = new JSONObject();

        //schemaId is required as part of the basic nexus event
        basicNexusEvent.put("schemaId", schemaId);
        //producerId is required as part of the basic nexus event
        basicNexusEvent.put("producerId", producerId);
        //metadata is populated as part of the basic nexus event
        NexusEventUtil.populateRequiredFields(basicNexusEvent, null);

        return basicNexusEvent;
    }

    /**
     * Accessor to the producerId set by the consumer in the recorder configuration. This is the identifier for all
     * events recorded consumed by the recorder
     *
     * @return client provided producerId for this recorder
     */
    public String getProducerId() {
        return mProducerId;
    }

    /**
     * Helper method for doing the actual recording.
     *
     * @param jsonEvent        The JSON object passed in that needs to be validated.
     * @param metadataType     The metadata type stored with the event.
     * @param mainMetricEvent  Metric Event used to collect and report relevant metrics associated with this operation
     *                         (Not null)
     */
    private void recordHelper(final JSONObject jsonEvent, final MetadataType metadataType,
            final MetricEvent mainMetricEvent) {
        // Required fields are filled in before validation, so validation sees them. messageId and
        // timestamp are then read back to serve as storage keys.
        NexusEventUtil.populateRequiredFields(jsonEvent, mainMetricEvent);

        // Validate the required fields of the JSONObject
        NexusEventUtil.validateRequiredFields(jsonEvent, mainMetricEvent);

        String messageId;
        String timestamp;

        try {
            messageId = jsonEvent.getString("messageId");
            timestamp = jsonEvent.getString("timestamp");
        } catch (final JSONException e) {
            mainMetricEvent.addCounter("Failure", 1.0);
            mainMetricEvent.addCounter("Failure.MissingRequiredField", 1.0);
            Log.wtf(Constants.TAG, "Missing message id or timestamp after validating its existence", e);
            return;
        }

        // Wrap the event before storing it
        final JSONObject wrapped = NexusEventUtil.wrapJson(jsonEvent, mainMetricEvent);

        // When wrapping returns null, nothing is written and no Success counter is added.
        if (wrapped != null) {
            final String wrappedString = NexusEventUtil.cleanJson(wrapped.toString());
            mEventStorage.writeEvent(messageId, timestamp, wrappedString, metadataType);
            mainMetricEvent.addCounter("Success", 1.0);
            // EventSize is the character length of the cleaned string that was written. For
            // example, a 512-character payload adds 512.
            mainMetricEvent.addCounter("EventSize", wrappedString.length());
        }
    }

}
