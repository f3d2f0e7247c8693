package com.amazon.client.metrics.nexus;

import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.Priority;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates metrics to be used to record the behaviour of the event writing.
 */
@Singleton
/* package-private */ class NexusMetricHelper {
    /**
     * General failure category
     */
    public static final String FAILURE = "Failure";

    /**
     * A nexus event is missing a required field
     */
    public static final String FAILURE_MISSING_REQUIRED_FIELD = "Failure.MissingRequiredField";
    /**
     * Failure populating a nexus event's JSONObject with a timestamp and message id
     */
    public static final String FAILURE_POPULATE_JSON = FAILURE_MISSING_REQUIRED_FIELD;
    /**
     * Failure wrapping a nexus event json with "data:"
     */
    public static final String FAILURE_WRAP_JSON = "Failure.WrappingJson";

    /**
     * The event file has not been initialized
     */
    public static final String FAILURE_NOT_INITIALIZED = "Failure.WriterNotInitialized";

    /**
     * Failure writing a metadata file
     */
    public static final String FAILURE_WRITE_METADATA = "Failure.WriteMetadata";

    /**
     * Exception not covered by the above
     */
    public static final String FAILURE_EXCEPTION = "Failure.Exception";

    /**
     * An event file was deleted
     */
    public static final String EVENT_FILE_DELETED = "EventFileDeleted";

    /** Success message*/
    public static final String SUCCESS = "Success";

    /** Size of an event*/
    public static final String EVENT_SIZE = "EventSize";

    /** Error recording an event's message id*/
    public static final String ERROR_RECORD_MESSAGE_ID = "Error.RecordMessageId";

    /** Rotated because max size reached*/
    public static final String ROTATE_MAX_SIZE = "Rotate.MaxSize";
    /** Rotated because max event count reached*/
    public static final String ROTATE_MAX_EVENT_COUNT = "Rotate.MaxEventCount";
    /** Rotated for upload*/
    public static final String ROTATE_UPLOAD = "Rotate.Upload";


    /** Number of metadata ids written*/
    public static final String NUM_METADATA_IDS = "MetadataIds";

    /** The age of a file that is being uploaded*/
    public static final String EVENT_AGE_MILLIS = "EventAgeMillis";

    /** Ratio of uncompressed size to compressed*/
    public static final String COMPRESSION_RATIO = "CompressionRatio";

    /** Number of events uploaded*/
    public static final String EVENTS_UPLOADED = "EventsUploaded";

    /** An event was deleted*/
    public static final String EVENT_DELETED = "EventDeleted";

    /** Configuration error*/
    public static final String ERROR_CONFIGURATION = "ConfigurationError";
    /** Events were not sent because a bad request was sent*/
    public static final String ERROR_CODE_CLIENT = "ClientError";
    /** Events were not sent because the server returned an error*/
    public static final String ERROR_CODE_SERVER = "ServerError";
    /** Events were not sent because an IO exception occurred*/
    public static final String ERROR_IO_EXCEPTION = "IOException";
    /** Some other unknown error occured*/
    public static final String ERROR_UNKNOWN = "UnknownError";


    private final MetricsFactory mMetricsFactory;

    @Inject
    public NexusMetricHelper(MetricsFactory mf) {
        mMetricsFactory = mf;
    }

    /**
     * Creates  {@link MetricEvent} for a Nexus operation.
     * @param operation the {@link MetricOperation};
     * @param producerId the producer id the operation belongs to.
     * @return the created {@link MetricEvent}.
     */
    public MetricEvent createMetricEvent(MetricOperation operation, String producerId) {
        // Source is "<operation source>.<producerId>", e.g. "WriteEvent.myProducer"; record()
        // relies on this dot to derive the general source.
        return mMetricsFactory.createMetricEvent("NexusAndroid", operation.mSource
                + "." + producerId);
    }

    /**
     * Records a created {@link MetricEvent}, plus a copy under the operation's general source.
     * @param metricEvent the metrics to record.
     */
    public void record(MetricEvent metricEvent) {
        // Splits at the first dot, so a producer id containing dots still yields only the
        // operation part, e.g. "Rotate.a.b" gives "Rotate". The source must contain a dot,
        // otherwise indexOf returns -1 and substring throws.
        int index = metricEvent.getSource().indexOf('.');
        String generalizedSource = metricEvent.getSource().substring(0, index);

        // The copy aggregates one operation across all producers under the bare operation source.
        MetricEvent generalCopy = mMetricsFactory.createMetricEvent("NexusAndroid",
                generalizedSource);
        try {
            generalCopy.addDataPoints(metricEvent.getAsDataPoints());
        } catch (MetricsException e) {
            // A copy failure is logged, not thrown; both events are still recorded below, the copy
            // possibly without data points.
            Log.wtf(Constants.TAG, "Exception adding data points to metric event", e);
        }

        // Both go out at NORMAL priority, the per-producer event first.
        mMetricsFactory.record(metricEvent, Priority.NORMAL);
        mMetricsFactory.record(generalCopy, Priority.NORMAL);

    }

    /** All the Nexus operations that metrics will be recorded for*/
    public enum MetricOperation {
        RECORD("RecordEvent"),              //detail metrics for a single event to be recorded
        WRITE("WriteEvent"),                //detail metrics for a single event to be written
        WRITER_CLOSE("WriterClose"),        //metrics for closing a writer
        WRITER_INIT("WriterInit"),          //metrics for opening an event writer
        METADATA("WriteMetadata"),          //metrics for writing metadata records
        ROTATE("Rotate"),                   //metrics for rotation of an event file
        GZIP("GZIP"),                       //metrics for compression of an event file
        BATCH_UPLOAD("EventBatchUpload"),   //metrics for uploading a single eventFile
        EVENT_UPLOAD("EventUpload");        //metrics for sending a (multiple) file(s) to Nexus

        /**
         * Prefix of every event source this helper creates; changing a value changes the recorded
         * metric source names.
         */
        private final String mSource;

        MetricOperation(String source) {
            mSource = source;
        }
    }
}
