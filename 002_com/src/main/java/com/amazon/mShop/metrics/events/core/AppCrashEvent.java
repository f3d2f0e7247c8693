package com.amazon.mShop.metrics.events.core;

import com.amazon.mShop.metrics.events.MShopMLSAvroEventBase;
import com.amazon.mShop.metrics.events.NexusProducerID;

import org.apache.avro.specific.SpecificRecord;

/**
 * Encapsulation of MShopMLSAvroEventBase for CM mSHop AppCrash event
 *
 */
public class AppCrashEvent extends MShopMLSAvroEventBase {

    /**
     * Helper function to create AppCrashEvent with Throwable provided
     *
     * @param exception the crash whose stack trace is recorded
     * @return AppCrashEvent object
     * @throws IllegalArgumentException if exception is null
     */
    public static AppCrashEvent create(Throwable exception) {
        // A null exception is rejected here, so this path never stores a null stack trace.
        if (exception == null) {
            throw new IllegalArgumentException("Exception is null");
        }

        AppCrash record = new AppCrash();
        record.setSchemaId(CoreNexusSchemaId.APP_CRASH.getId());
        record.setStacktrace(extractStackTraceString(exception));
        // The flag is true because the record was built here from the exception. It makes the
        // constructor call init rather than setPayload.
        return new AppCrashEvent(NexusProducerID.MOBILE_GROWTH_FOUNDATIONS, record, true);
    }

    /**
     * Helper function to create AppCrashEvent with AppCrash provided
     *
     * @param event the AppCrash record used as payload
     * @return AppCrashEvent object
     */
    public static AppCrashEvent create(AppCrash event) {
        // This path leaves schemaId and stacktrace as the caller set them on the record.
        return new AppCrashEvent(NexusProducerID.MOBILE_GROWTH_FOUNDATIONS, event, false);
    }

    /**
     * Constructor with Nexus producerID provided
     * @param producerId Nexus producer ID
     * @param event the record to send
     * @param hasExceptionFlag If the payload is from exception
     */
    protected AppCrashEvent(NexusProducerID producerId, SpecificRecord event, boolean hasExceptionFlag) {
        super(producerId.toString(), CoreNexusSchemaId.APP_CRASH.getId());
        if(hasExceptionFlag) {
            init(event);
        } else {
            setPayload(event);
        }
    }

    /**
     * Helper function to build the throwable's description and stack trace, cut to 255 characters
     */
    private static String extractStackTraceString(Throwable exception) {
        if (exception != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(exception.toString()).append("\n");
            StackTraceElement[] stackTraceElements = exception.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                sb.append(stackTraceElement.toString()).append("\n");
            }
            // The 255-character limit counts the newlines and may cut inside a frame. Example: a
            // 40-character description and ten 30-character frames give 41 + 10 × 31 = 351
            // characters, which are cut to 255.
            return sb.toString().substring(0, Math.min(sb.toString().length(), 255));
        }
        return null;
    }

}
