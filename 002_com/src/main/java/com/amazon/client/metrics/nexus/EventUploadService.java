package com.amazon.client.metrics.nexus;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazonaws.mobileconnectors.remoteconfiguration.exceptions.RemoteConfigurationException;

import dagger.ObjectGraph;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

/**
 * An {@link IntentService} to upload event files to the Nexus service.
 */
public final class EventUploadService extends IntentService {
    /**
     * The logging helper for Nexus recording.
     */
    @Inject
    NexusMetricHelper mMetricHelper;

    /**
     * DAL for storing events
     */
    @Inject
    NexusEventStorageDAL.Factory mEventStorageFactory;

    /**
     * Provider for device info needed for authentication
     */
    @Inject
    DeviceInfoProvider mDeviceInfoProvider;

    /**
     * Arcus endpoint configuration
     */
    @Inject
    ArcusEndpointConfigLoader mEndpointConfig;

    /**
     * Upload configuration to control timeouts and such
     */
    @Inject
    UploadConfiguration mUploadConfiguration;

    /**
     * Intent action to upload events to Nexus service
     */
    static final String ACTION_UPLOAD_EVENTS = "com.amazon.client.metrics.nexus.action.UPLOAD_EVENTS";
    static final String EXTRA_PRODUCER_ID = "EXTRA_PRODUCER_ID";

    /**
     * Default constructor
     */
    public EventUploadService() {
        super("EventUploadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The injected fields stay null until this runs, so onHandleIntent depends on onCreate
        // having completed. Each service instance builds its own graph.
        ObjectGraph graph = ObjectGraph.create(new EventModule(getApplicationContext()));
        graph.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_UPLOAD_EVENTS.equals(intent.getAction())) {
            String producerId = intent.getStringExtra(EXTRA_PRODUCER_ID);

            // The metric event is created before the null check, so an intent with no producer id
            // still records a BATCH_UPLOAD event.
            MetricEvent metricEvent = mMetricHelper.createMetricEvent(NexusMetricHelper.MetricOperation.BATCH_UPLOAD, producerId);

            if (producerId != null) {
                NexusEventStorageDAL eventStorageDAL = mEventStorageFactory.create(producerId);

                List<EventFile> files = eventStorageDAL.getFilesForUpload();
                Log.i(Constants.TAG, String.format(Locale.US, "Uploading %d event files for producerId %s", files.size(), producerId));

                ArrayList<EventFile> successfulFiles = new ArrayList<>(files.size());

                for (EventFile eventFile : files) {
                    int eventsInFile = eventFile.getEventCount();
                    // A failed file is never added to successfulFiles, so it is not deleted.
                    if (tryUploadFile(eventFile.getFile(), eventsInFile, metricEvent)) {
                        recordEventAges(metricEvent, eventFile.getEventTimestamps());

                        successfulFiles.add(eventFile);
                    }
                }

                // delete files that were successfully uploaded
                Log.i(Constants.TAG, String.format(Locale.US, "Successfully uploaded %d/%d files, deleting successfully uploaded files",
                        successfulFiles.size(), files.size()));
                // Deletion starts only after every file has been attempted, and only covers files
                // whose upload returned a status of 200 to 399. If the process dies before this
                // loop, files that already uploaded stay on disk.
                for (EventFile eventFile : successfulFiles) {
                    eventStorageDAL.deleteFile(eventFile.getFile());
                }
            } else {
                Log.w(Constants.TAG, "Received upload Intent with null producerId, ignoring");
            }

            mMetricHelper.record(metricEvent);
        } else {
            Log.w(Constants.TAG, "Unrecognized Intent action: " + intent.getAction());
        }
    }

    /**
     * Records timers describing the age of events that are being uploaded.
     *
     * @param metricEvent     the metric event to capture timers with
     * @param eventTimestamps the timestamps for events being uploaded
     */
    private void recordEventAges(MetricEvent metricEvent, List<String> eventTimestamps) {
        // One clock reading serves every event, so all ages in a batch share a reference point.
        // Example: a timestamp 90000 ms before now records a timer of 90000.
        long now = System.currentTimeMillis();

        for (String eventTimeStampStr : eventTimestamps) {
            try {
                // An unparseable timestamp is logged and skipped. It adds no timer and does not
                // affect whether the file counts as uploaded.
                Date eventDate;
                synchronized (NexusEventUtil.NEXUS_TIMESTAMP_FORMAT) {
                    eventDate = NexusEventUtil.NEXUS_TIMESTAMP_FORMAT.parse(eventTimeStampStr);
                }

                long eventAge = now - eventDate.getTime();

                metricEvent.addTimer("EventAgeMillis", eventAge);
            } catch (ParseException e) {
                Log.w(Constants.TAG, "Exception parsing event timestamp: " + eventTimeStampStr, e);
            }
        }
    }

    /**
     * Attempts to upload a specific file.
     *
     * @param queuedEventFile the file to upload
     * @param numEvents       the number of events in the file being uploaded
     * @param metricEvent     the metric event to capture the details of this attempted upload to
     * @return boolean indicating whether upload was successful
     */
    private boolean tryUploadFile(File queuedEventFile, int numEvents, MetricEvent metricEvent) {
        String path = queuedEventFile.getAbsolutePath();
        Log.i(Constants.TAG, String.format("Attempting upload of event file (%s)", path));

        boolean uploadSucceeded = false;

        try {
            uploadEventFile(queuedEventFile);

            Log.i(Constants.TAG, String.format("Successful upload of event file (%s)", path));

            metricEvent.addCounter("Success", 1.0);
            metricEvent.addCounter("EventsUploaded", numEvents);

            uploadSucceeded = true;
        } catch (EventUploadException e) {
            Log.e(Constants.TAG, String.format("Failed upload of event file (%s)", path), e);

            metricEvent.addCounter("Failure", 1.0);

            // Each failure adds Failure plus exactly one type counter. UNKNOWN falls to the
            // default branch.
            switch (e.getFailureType()) {
                case CLIENT_CONFIGURATION:
                    // means client-side problem with configuration of endpoint
                    metricEvent.addCounter("ConfigurationError", 1.0);
                    break;
                case CLIENT_ERROR:
                    metricEvent.addCounter("ClientError", 1.0);
                    break;
                case SERVER_ERROR:
                    metricEvent.addCounter("ServerError", 1.0);
                    break;
                case IO_EXCEPTION:
                    // means network issue such as connectivity problem, service endpoint unreachable etc
                    metricEvent.addCounter("IOException", 1.0);
                    break;
                default:
                    metricEvent.addCounter("UnknownError", 1.0);
            }
        }

        return uploadSucceeded;
    }

    /**
     * Uploads a single event file to the service endpoint.
     *
     * @param queuedEventFile the file to upload
     * @throws com.amazon.client.metrics.nexus.EventUploadException
     */
    private void uploadEventFile(File queuedEventFile) throws EventUploadException {
        // The URL is resolved before the try, so a CLIENT_CONFIGURATION failure is thrown without
        // opening a connection and keeps its type.
        URL url = getUploadURL();
        HttpURLConnection urlConnection = null;
        int statusCode = -1;
        String statusMessage = null;
        final String deviceMarketplaceId = mDeviceInfoProvider.getMarketplaceId();

        try {
            urlConnection = (HttpURLConnection) url.openConnection();

            // Timeouts are configured in seconds and converted to milliseconds, so 30 becomes
            // 30000.
            urlConnection.setConnectTimeout((int) TimeUnit.MILLISECONDS.convert(mUploadConfiguration.getConnectTimeoutSeconds(), TimeUnit.SECONDS));
            urlConnection.setReadTimeout((int) TimeUnit.MILLISECONDS.convert(mUploadConfiguration.getReadTimeoutSeconds(), TimeUnit.SECONDS));
            urlConnection.setConnectTimeout((int) TimeUnit.MILLISECONDS.convert(mUploadConfiguration.getConnectTimeoutSeconds(), TimeUnit.SECONDS));

            // event files are bulk uploaded, so need to upgrade connection to support output
            urlConnection.setDoOutput(true);

            // supporting files with lengths greater than Integer.MAX_VALUE is unlikely
            if (mUploadConfiguration.getGzipSupported() || !queuedEventFile.getName().endsWith(".gz")) {
                urlConnection.setFixedLengthStreamingMode((int) queuedEventFile.length());
            }

            // set authentication headers using provided access token
            urlConnection.setRequestProperty("x-amz-access-token", mDeviceInfoProvider.getOAuthToken());
            urlConnection.setRequestProperty("Content-Type", "application/json");

            // The fallback applies only to this header. getUploadURL looks up the endpoint with
            // the raw marketplace id, which may be null.
            String marketplaceId = (deviceMarketplaceId != null ? deviceMarketplaceId : "ATVPDKIKX0DER");
            urlConnection.setRequestProperty("x-marketplace", marketplaceId);
            urlConnection.setRequestProperty("x-credential-token", "YOUR_CREDENTIAL_TOKEN");

            // indicate we are sending gzip encoded data
            if (mUploadConfiguration.getGzipSupported()) {
                urlConnection.setRequestProperty("Content-Encoding", "gzip");
            }

            Log.i(Constants.TAG, "Uploading event file to endpoint: " + urlConnection.toString());

            // open connection to the server and upload the events file
            OutputStream postOut = urlConnection.getOutputStream();

            // buffer the output stream to write to the connection
            postOut = new BufferedOutputStream(postOut);

            try {
                writeFile(queuedEventFile, postOut);
            } finally {
                postOut.close();
            }

            // Closing the output stream has already ended the request body. This call blocks until
            // the status line arrives, and a failure here is caught below.
            statusCode = urlConnection.getResponseCode();
            statusMessage = urlConnection.getResponseMessage();
        } catch (Exception e) {
            // Every exception from the try block is reported as IO_EXCEPTION, whatever its class.
            // Reading the status afterwards puts the HTTP code into the message. If that read also
            // fails, statusCode stays -1 and statusMessage stays null.
            if (urlConnection != null) {
                try {
                    // need to get response code for the upload to detect failures (eg., 4xx or 5xx)
                    statusCode = urlConnection.getResponseCode();
                    statusMessage = urlConnection.getResponseMessage();
                } catch (Exception ex2) {
                    Log.w(Constants.TAG, "Could not get response code/message, ex = " + ex2.getClass().getSimpleName(), ex2);
                }
            }

            throw new EventUploadException(String.format("Failed to upload file, ex = %s; %d: %s",
                    e.getClass().getSimpleName(), statusCode, statusMessage),
                    EventUploadException.UploadFailureType.IO_EXCEPTION, e);
        } finally {
            if (urlConnection != null) {
                // This runs on both paths, so the checks below use only the status values saved
                // before disconnecting.
                urlConnection.disconnect();
            }
        }

        // The 500 check must come first, because those codes also satisfy the 400 check. Codes 200
        // to 399 return normally. getResponseCode returns -1 when the response is not valid HTTP,
        // and that lands in the UNKNOWN branch.
        if (statusCode >= 500) {
            // server error
            throw new EventUploadException(String.format("Failed to upload file, %d: %s", statusCode, statusMessage),
                    EventUploadException.UploadFailureType.SERVER_ERROR);
        } else if (statusCode >= 400) {
            // client error of some type (malformed data, authorization failure, etc)
            throw new EventUploadException(String.format("Failed to upload file, %d: %s", statusCode, statusMessage),
                    EventUploadException.UploadFailureType.CLIENT_ERROR);
        } else if (statusCode < 200) {
            throw new EventUploadException(String.format("Failed to upload file, %d: %s", statusCode, statusMessage),
                    EventUploadException.UploadFailureType.UNKNOWN);
        }

        // anything else (<400) OK
    }

    /**
     * Writes a file's contents to an output stream, deflating the contents if GZIP encoding is not supported.
     *
     * @param file             the file to write
     * @param upOutputStream   the output stream to write the file contents to
     * @throws java.io.IOException
     */
    private void writeFile(File file, OutputStream upOutputStream) throws IOException {
        InputStream upInputStream = new FileInputStream(file);

        // Data is copied in 8 KiB chunks. read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[8 * 1024];
        int size = 0;

        BufferedInputStream bIn;

        // Decompression happens only when gzip is unsupported and the name ends in ".gz".
        // Otherwise the bytes are copied unchanged. GZIPInputStream reads the gzip header in its
        // constructor, so a file that is not gzip data fails here with an IOException.
        if (!mUploadConfiguration.getGzipSupported() && file.getName().endsWith(".gz")) {
            Log.i(Constants.TAG, "GZIP encoded files not supported, deflating before uploading!");

            try {
                upInputStream = new GZIPInputStream(upInputStream);
            } catch (IOException e) {
                upInputStream.close();
                throw e;
            }

            bIn = new BufferedInputStream(upInputStream);
        } else {
            // need to buffer the input stream to read file
            bIn = new BufferedInputStream(upInputStream);
        }

        try {
            while ((size = bIn.read(buffer)) >= 0) {
                upOutputStream.write(buffer, 0, size);
            }
        } finally {
            // Closing bIn also closes the wrapped streams. The output stream stays open for the
            // caller to close.
            bIn.close();
        }
    }

    /**
     * Gets the upload endpoint URL for the device.
     *
     * @return the URL of the Nexus service endpoint
     * @throws EventUploadException
     */
    private URL getUploadURL() throws EventUploadException {
        String marketplaceId = mDeviceInfoProvider.getMarketplaceId();

        try {
            // A null configuration falls through to the final throw, so every way this method
            // fails reports CLIENT_CONFIGURATION.
            EndpointConfiguration endpointConfig = mEndpointConfig.getConfiguration(marketplaceId);

            if (endpointConfig != null) {
                return endpointConfig.toURL();
            }
        } catch (RemoteConfigurationException ex) {
            throw new EventUploadException("Unable to configure upload endpoint for marketplace: " + marketplaceId,
                    EventUploadException.UploadFailureType.CLIENT_CONFIGURATION, ex);
        } catch (IOException ex) {
            throw new EventUploadException("Exception parsing configuration for marketplace: " + marketplaceId,
                    EventUploadException.UploadFailureType.CLIENT_CONFIGURATION, ex);
        }

        throw new EventUploadException("Unable to find endpoint configuration for device",
                EventUploadException.UploadFailureType.CLIENT_CONFIGURATION);
    }
}
