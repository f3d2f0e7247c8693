package com.amazon.mobile.error.log;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mShop.metrics.AppErrorEvent;

/**
 * Base class for all AppErrors.
 * <br><p>AppError is the container that holds the fields. AppErrorDescriptor is associated with it.
 * </p>
 */
public abstract class AppError {

    /**
     * Z gives a numeric zone offset such as "-0800". Locale.US keeps the digits ASCII whatever the
     * device locale.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * <li>Indicates which version of mShop.metrics.AppErrorEvent is used.</li>
     * <li>This field is automatically generated</li>
     */
    @AppErrorField(backfillBy = "generateSchemaId", isManual = false)
    public static final String SCHEMA_ID = "schemaId";

    /**
     * <li>PRODUCER_ID tells the log producer</li>
     */
    @AppErrorField
    public static final String PRODUCER_ID = "producerId";

    /**
     * <li>MESSAGE_ID tell unique id for each single metric</li>
     * <li>This field is automatically generated</li>
     */
    @AppErrorField(backfillBy = "generateMessageId", isManual = false)
    public static final String MESSAGE_ID = "messageId";

    /**
     * <li>The timestamp of the log, formatted as yyyy-MM-dd'T'HH:mm:ss.SSSZ.</li>
     * <li>This field is automatically generated</li>
     */
    @AppErrorField(backfillBy = "generateTimestamp", isManual = false)
    public static final String TIMESTAMP = "timestamp";

    /**
     * <li>The error code, as an Integer</li>
     */
    @AppErrorField
    public static final String ERROR_CODE = "errorCode";

    /**
     * The brief error description.
     */
    @AppErrorField
    public static final String ERROR_DESCRIPTION = "errorDescription";

    /**
     * The class which encounter this error
     */
    @AppErrorField
    public static final String CLASS_NAME = "className";

    /**
     * The method which encounter this error
     */
    @AppErrorField
    public static final String METHOD_NAME = "methodName";

    /**
     * Keyed by the field-name constants above. It never holds null values, because setErrorField
     * drops them.
     */
    private Map<String, Object> errorFields;

    private AppErrorDescriptor descriptor;

    protected AppError() {
        this.errorFields = new HashMap<>();
        // Built inside the base constructor, so subclass fields are not yet initialised when the
        // descriptor receives this.
        this.descriptor = new AppErrorDescriptor(this);
    }

    /**
     * Set a fixed schemaId for each different version of the schema.
     */
    protected String generateSchemaId() {
        return AppErrorLogHandler.SCHEMA_ID;
    }

    /**
     * Set the TimeStamp when the error occurs.
     * @return the current time formatted as yyyy-MM-dd'T'HH:mm:ss.SSSZ.
     */
    protected String generateTimestamp() {
        // SimpleDateFormat holds mutable state, so a new one is created per call instead of being
        // shared across threads.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Overrided to generate unique id for each log message.
     * You can use any of ID generation methods like UUID UUID.randomUUID or a pre-defined sequence.
     */
    protected String generateMessageId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Set Error field's value by fieldName
     * @param key field's name
     * @param value field's value
     */
    public final void setErrorField(String key, Object value) {
        // A null value is ignored, so it does not clear an existing entry. Use removeField for
        // that.
        if (value != null) {
            this.errorFields.put(key, value);
        }
    }

    /**
     * Remove a field out of fields container.
     * @param key field's name
     */
    public final void removeField(String key) {
        this.errorFields.remove(key);
    }

    /**
     * clear all the fields of the container.
     */
    public final void clearFields() {
        this.errorFields.clear();
    }

    /**
     * Get Error field's value by fieldName
     * @param key field's name
     * @return field's value.
     */
    public final Object getErrorField(String key) {
        return this.errorFields.get(key);
    }

    /**
     * Give the key map.
     * @return keys in a set.
     */
    public final Set<String> getKeySet() {
        // This is the map's live key view: removing from it removes the field.
        return this.errorFields.keySet();
    }

    /**
     * Simply add the fields from another AppError, unless it is a source info class.
     * @param newError An existing AppError (in other format/metrics)
     */
    public final void addFields(AppError newError) {
        // Source-info errors are skipped entirely. Keys already present here are overwritten by
        // the incoming values.
        if (newError != null && !newError.getDescriptor().isSourceInfoClass()) {
            for (String key : newError.getKeySet()) {
                this.setErrorField(key, newError.getErrorField(key));
            }
        }
    }

    /**
     * Return an Avro metrics object with all fields validated.
     * @param context Android context
     * @return AppErrorEvent
     * @throws AppErrorLogException
     */
    public final AppErrorEvent toNexusEvent(Context context) throws AppErrorLogException {
        if (!this.getDescriptor().isAllFieldsValidated()) {
            throw new AppErrorLogException(
                    "Validation is not fully done yet. Refer to the Java Doc of AppErrorDescriptor.");
        }

        // Each field is read with toString(), so any absent field throws NullPointerException.
        // ERROR_CODE must hold an Integer or the cast throws.
        AppErrorEvent event = AppErrorEvent.newBuilder()
                .setSchemaId(this.getErrorField(AppError.SCHEMA_ID).toString())
                .setProducerId(this.getErrorField(AppError.PRODUCER_ID).toString())
                .setMessageId(this.getErrorField(AppError.MESSAGE_ID).toString())
                .setTimestamp(this.getErrorField(AppError.TIMESTAMP).toString())
                .setErrorCode((Integer) this.getErrorField(AppError.ERROR_CODE))
                .setErrorDescription(this.getErrorField(AppError.ERROR_DESCRIPTION).toString())
                .setClassName(this.getErrorField(AppError.CLASS_NAME).toString())
                .setMethodName(this.getErrorField(AppError.METHOD_NAME).toString())
                .build();

        // The subclass hook sees the event before the descriptor's appendEnvInfoFields call runs.
        append(event);
        this.getDescriptor().appendEnvInfoFields(context, event);
        return event;
    }

    /**
     * Give the string of all the fields.
     * @return all the fields.
     * @throws AppErrorLogException
     */
    public final String toLogcatEvent() throws AppErrorLogException {
        if (!this.getDescriptor().isAllFieldsValidated()) {
            throw new AppErrorLogException(
                    "Validation is not fully done yet. Refer to the Java Doc of AppErrorDescriptor.");
        }
        StringBuilder builder = new StringBuilder();
        // HashMap order, so field order in the output is not fixed. Example: "{producerId:
        // x}{errorCode: 5}".
        for (String key : this.getKeySet()) {
            builder.append("{")
                    .append(key)
                    .append(": ")
                    .append(this.getErrorField(key))
                    .append("}");
        }
        return builder.toString();
    }

    /**
     * This method will be executed when the AppErrorLogEvent will be logged to Nexus.
     * Developer can override this if they want to verify or change the AppErrorEvent before logged.
     * @param event AppErrorEvent
     */
    public void append(AppErrorEvent event) {
    }

    /**
     * Ensure this field is not null.
     * @param fieldName the specified field
     * @throws AppErrorLogException in case of the field is null.
     */

    public final void validateFieldNotNull(String fieldName) throws AppErrorLogException {
        if (getErrorField(fieldName) == null) {
            // Example message: "Cannot be null: producerId."
            String message = String.format("%s: %s.", "Cannot be null", fieldName);
            throw new AppErrorLogException(message);
        }
    }

    /**
     * Return the descriptor that is associated with this AppError.
     * @return AppErrorDescriptor
     */
    public final AppErrorDescriptor getDescriptor() {
        return this.descriptor;
    }
}
