package com.amazon.mas.client.locker.service.appmetadata;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a response from the app metadata service.
 */
public class AppMetadataResponse {

    private static final Logger LOG = Logger.getLogger(AppMetadataResponse.class);

    /**
     * True only for a response built from metadata. toIntent uses it to choose between the
     * COMPLETE and FAILED actions.
     */
    private final boolean successful;
    private final JSONObject metadata;
    private final JSONObject stateToken;
    private final Throwable throwable;

    /**
     * Constructor that accepts metadata JSON object and state token JSON object.
     * @param metadata
     *            the metadata, must not be null
     * @param stateToken
     *            the state token, can be null
     */
    public AppMetadataResponse(JSONObject metadata,
            JSONObject stateToken) {
        // A null metadata is rejected, not turned into a failed response. Failures are built with
        // the Throwable constructor instead.
        if (metadata == null) {
            successful = false;
            throw new IllegalArgumentException("Metadata must not be null");
        }

        this.metadata = metadata;
        this.stateToken = stateToken;
        this.successful = true;
        this.throwable = null;
    }

    /**
     * Constructor that accepts a throwable.
     *
     * @param throwable
     *            the cause of the failure
     */
    public AppMetadataResponse(
            final Throwable throwable) {
        // A failed response carries neither metadata nor state token, so getMetadata returns null
        // for it.
        this.successful = false;
        this.throwable = throwable;
        this.stateToken = null;
        this.metadata = null;
    }

    /**
     * Gets the returned metadata response object.
     * @return the metadata, or null for a failed response
     */
    public JSONObject getMetadata() {
        return this.metadata;
    }

    /**
     * Create an app metadata response instance from the {@link WebResponse}
     *
     * @param response
     *            WebResponse
     * @return instance
     * @throws JSONException
     *             if the response could not be parsed
     */
    public static AppMetadataResponse fromWebResponse(WebResponse response)
            throws JSONException {
        if (response == null) {
            throw new IllegalArgumentException("WebResponse must not be null");
        }
        // The whole entity body must parse as one JSON object; otherwise JSONException goes to the
        // caller.
        JSONObject json = new JSONObject(response.getEntityBody());
        LOG.v("JSON response = %s", json);

        JSONObject stateToken = null;
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the token null.
        if (!json.isNull("stateToken")) {
            stateToken = json.getJSONObject("stateToken");
        }
        
        // getJSONObject throws JSONException when "metadata" is absent or not an object, so such a
        // body never yields a response.
        return new AppMetadataResponse(json.getJSONObject("metadata"), stateToken);
    }

    /**
     * Create an app metadata response instance from the {@link Throwable}
     *
     * @param throwable
     *            exception
     * @return instance
     */
    protected static AppMetadataResponse fromThowable(Throwable throwable) {
        return new AppMetadataResponse(throwable);
    }

    /**
     * Copies the information contained in the current
     * {@code AppMetadataResponse} object into an Intent object.
     *
     * @param extras
     *            The Bundle of extras containing the original information
     *            received in the request sent by the caller for app metadata,
     *            can be <code>null</code>.
     * @param isAppMetadataSync
     *            if it is an app metadata sync
     * @return The resulting Intent object.
     */
    protected Intent toIntent(final Bundle extras,
            boolean isAppMetadataSync) {
        final Intent intent = new Intent();
        // The request's original extras are copied first. The exception extras added below then
        // overwrite any keys of the same name.
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (successful) {
            if (isAppMetadataSync) {
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE");
            } else {
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_COMPLETE");
            }
        } else {
            if (isAppMetadataSync) {
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_FAILED");
            } else {
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_FAILED");
            }
            // A failed response built with a null throwable still gets the FAILED action, but no
            // exception extras.
            if (throwable != null) {
                intent.putExtra("appmetadata.exceptionClass",
                                throwable.getClass().getName());
                intent.putExtra(
                        "appmetadata.exceptionMessage",
                        throwable.getMessage());
                // The full stack trace is rendered to text so it can travel as a String extra.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                intent.putExtra(
                        "appmetadata.exceptionStackTrace",
                        sw.toString());
            }
        }
        return intent;
    }

}
