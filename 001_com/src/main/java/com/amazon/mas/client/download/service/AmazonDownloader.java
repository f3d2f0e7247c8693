/*
 * Wraps the system download service that getSystemService returns, and feeds its events into a
 * DownloadStatusUpdater. addDownloadTask reads one row from the downloads content provider and
 * refuses an id that is already in progress. It then builds a request (header probe, destination,
 * visibility, type, flags, CMS identity, icon, title) and enqueues it. The service reports back
 * through the static onHeadersAvailable and onStateUpdate methods, which share two static maps
 * with the instance code: probe responses keyed by local download id, and cached icon file paths.
 * The constructor registers a progress observer and submits a queue-reading task to a single
 * background thread.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.android.app.IAmazonDownloadManager;
import com.amazon.assertion.Assert;
import com.amazon.kindle.cms.api.AppItem;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.policy.DownloadPolicyProvider;
import com.amazon.mas.client.download.query.QueryHelper;
import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps IAmazonDownloadManager and provides our interface.
 */
public class AmazonDownloader implements Downloader {
    private static final Logger LOG = Logger.getLogger(AmazonDownloader.class);
    /**
     * Defines the columns to retrieve when querying the Downloads content
     * provider. The order matches the projection used in getDownloadInfo, so
     * values in the returned row should be referenced using this enum's
     * ordinal rather than by a hard-coded position.
     */
    public enum DownloadQueryColumn {
        colnetworkType,
        colFileLocation,
        colUrl,
        colUserFlags,
        colTitle,
        /**
         * colExtras holds a JSON string. createAndConfigureRequest parses it for the update type,
         * asin, packageName and imageUrl.
         */
        colExtras
    }

    /**
     * Stops registerObserver from registering a second observer on this instance; shutdownNow
     * clears it so a later registerObserver call registers again.
     */
    private boolean isObserving = false;

    private final Context context;
    private final DownloadStatusUpdater downloadStatusUpdater;

    /**
     * AdM
     */
    private final IAmazonDownloadManager amazonDownloadManager;
    private final WebHttpClient httpClient;
    private final WebRequestFactory requestFactory;
    private final ExecutorService reader;
    private final DownloadPolicyProvider policyProvider;
    /** The response headers that the status updater reads (headersReceived). */
    private static final String[] INTERESTED_HEADERS = { "ETag", "Content-Length", "Content-Type" };
    /**
     * Static, so it is shared by every instance. saveProbeHeaders adds entries, and
     * onHeadersAvailable only replaces entries that already exist. The map is concurrent because
     * the callbacks may arrive on other threads.
     */
    private static final ConcurrentMap<String, HttpResponse> RECEIVED_HEADERS = new ConcurrentHashMap<String, HttpResponse>();
    /**
     * The directory is not created here; downloadIconToLocalFile creates it the first time an icon
     * is written.
     */
    private final File cacheDir;

    //A cache of downloadId/icon file path, used to delete cached notification icons once downloads finish.
    private static Map<String, String> cachedIcons = new HashMap<String, String>();


    @Inject
    public AmazonDownloader(final Context context, final DownloadStatusUpdater downloadStatusUpdater,
            @Named("nonconsuming")
            final WebHttpClient httpClient, WebRequestFactory requestFactory, DownloadPolicyProvider policyProvider) {
        LOG.i("new amazon downloader created");
        this.context = context;
        this.amazonDownloadManager = (IAmazonDownloadManager) context.getSystemService("amazon_download");
        this.downloadStatusUpdater = downloadStatusUpdater;
        this.httpClient = httpClient;
        this.requestFactory = requestFactory;
        this.policyProvider = policyProvider;
        this.cacheDir = new File(context.getExternalCacheDir(), "downloadNotifIcons");
        registerObserver();
        // A single-thread executor, so queue-reading tasks run one at a time and off the caller's
        // thread. Its threads come from MinPriorityThreadFactory.
        this.reader = Executors.newSingleThreadExecutor(new MinPriorityThreadFactory(this.getClass().getSimpleName()));
        // load up existing downloads on startup
        startReadingQueueFromContentProvider();
    }

    /**
     * Passes a DownloadObserver that wraps the status updater to requestProgressUpdates with true.
     * The flag is set only after that call, so repeated calls are no-ops until shutdownNow resets
     * it.
     */
    void registerObserver() {
        if (!isObserving) {
            LOG.i( "Observer not registered, registering download observer");
            final DownloadObserver observer = new DownloadObserver(this.downloadStatusUpdater);
            amazonDownloadManager.requestProgressUpdates(observer, true);
            this.isObserving = true;
        }
    }

    @Override
    public boolean isIdle() {
        // It is impossible to query the download manager for an active task
        // so return idle state as false.
        return false;
    }

    /**
     * This method searches the download manager for downloads not yet
     * completed, which should reveal whether the download in question is
     * already in progress.
     *
     * @param localDownloadId
     *            the local downloadId of the request; this is assumed to be a
     *            string-ified long value
     * @return true if a download with the specified downloadId is found,
     *         otherwise false
     */
    boolean isDuplicateRequest(final String localDownloadId) {
        IAmazonDownloadManager.IQuery query = amazonDownloadManager.createQuery();
        // Limits the query to this app's own downloads that are not yet complete, so a finished
        // download with the same id is not counted as a duplicate.
        query.setFilterBySelf();
        query.incompleteDownloads();

        IAmazonDownloadManager.ResultSet results = query.runQuery();

        // A null result is treated as no duplicate, so the caller goes on to enqueue.
        if (null == results) {
            return false;
        }

        try {
            if (results.getCount() == 0) {
                return false;
            }

            // Compares each row's app download id with TextUtils.equals, which handles nulls, and
            // returns on the first match. The finally block closes the result set on every return
            // path, including the early count check.
            if (results.moveToFirst()) {
                do {
                    final String candidateDownloadId = results.getAppDownloadId();
                    if (TextUtils.equals(candidateDownloadId, localDownloadId)) {
                        LOG.w("Duplicate request found for localDownloadId " + localDownloadId + "; translated status="
                                + results.getTranslatedStatus() + "; reason=" + results.getReason());
                        return true;
                    }
                } while (results.moveToNext());
            }

            return false;
        } finally {
            if (results != null) {
                results.close();
            }
        }
    }

    /**
     * Synchronized, so the duplicate check and the enqueue for one call finish before another call
     * on this instance can check. The long id becomes the app download id string (42 becomes
     * "42"). Returns false for a duplicate, a missing row or a null url, and true once enqueue
     * returns.
     */
    @Override
    public synchronized boolean addDownloadTask(final long longId) {

        final ProfilerScope methodScope = Profiler.methodScopeStart(AmazonDownloader.class, "addDownloadTask");

        final String localDownloadId = String.valueOf(longId);

        try {
            LOG.v("Adding task with id " + longId);

            if (isDuplicateRequest(localDownloadId)) {
                LOG.w("Request with app ID " + localDownloadId + " already in progress.  Not enqueuing. ");
                return false;

            }

            final String[] downloadInfo = getDownloadInfo(localDownloadId);
            if (downloadInfo != null) {
                IAmazonDownloadManager.ARequest request = createAndConfigureRequest(localDownloadId, downloadInfo);
                if (request == null) {
                    return false;
                }
                amazonDownloadManager.enqueue(request);
                // The silent flag is read again from userFlags. The id is muted only after enqueue
                // has returned, so a throwing enqueue leaves no muted id behind.
                final boolean isSilent = UserFlagsUtils.checkSilentFlag(downloadInfo[DownloadQueryColumn.colUserFlags
                                .ordinal()]);
                if (isSilent) {
                    downloadStatusUpdater.addMutedDownloadId(Long.parseLong(localDownloadId));
                }
                return true;
            } else {
                LOG.e("DownloadInfo is null for " + longId);
                return false;
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }


    /**
     * Returns null only when the url column is null. Every other field is optional and is skipped
     * when absent. The profiler scope is closed in finally on both returns.
     */
    private IAmazonDownloadManager.ARequest createAndConfigureRequest(final String localDownloadId, final String[] downloadInfo) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(AmazonDownloader.class,
                "createAndConfigureRequest");

        final IAmazonDownloadManager.ARequest request;

        try {
            final String url = downloadInfo[DownloadQueryColumn.colUrl.ordinal()];

            if (url == null) {
                LOG.e("download url is null");
                return null;

            }
            LOG.i("download url is " + url);
            request = amazonDownloadManager.createRequest(Uri.parse(url));
            // The local id becomes the app id. Pause, resume, cancel, the duplicate check and the
            // status callbacks all find this download through it.
            request.setAppDownloadId(localDownloadId);
            try {
                // The probe is a synchronous GET made inside the synchronized addDownloadTask, so
                // a slow probe also delays every other add on this instance.
                final HttpResponse httpResponse = getHttpHeaders(request.getUri().toString());
                // Stored under the local id so onHeadersAvailable can later replace it with the
                // headers the service reports.
                saveProbeHeaders(localDownloadId, httpResponse);
            }
            catch (final IOException ioe) {
                LOG.e("Could not fetch httpResponse at this time");

                // the probe is informational only; continue without it
            }

            final String destinationUri = downloadInfo[DownloadQueryColumn.colFileLocation.ordinal()];
            // A destination is set only when fileLocation is non-null, and the path is turned into
            // a file Uri.
            if (destinationUri != null) {
                final File fileUri = new File(destinationUri);

                request.setDestinationUri(Uri.fromFile(fileUri));
            }

            final boolean isSilent = UserFlagsUtils.checkSilentFlag(downloadInfo[DownloadQueryColumn.colUserFlags
                            .ordinal()]);
            // Silent downloads are hidden from the downloads UI and get visibility 2. Only visible
            // notifications reach setNotificationIcon, so a silent download never fetches an icon.
            request.setVisibleInDownloadsUi(!isSilent);

            final String extras = downloadInfo[DownloadQueryColumn.colExtras.ordinal()];
            if (isSilent) {
                // hidden notification
                request.setNotificationVisibility(2);
            } else {
                // visible notification
                request.setNotificationVisibility(0);
                setNotificationIcon(request, extras);
            }

            final boolean forUser = UserFlagsUtils.checkForegroundFlag(downloadInfo[DownloadQueryColumn.colUserFlags
                            .ordinal()]);
            if (forUser) {
                // foreground download type
                request.setType(1L);
            } else {
                // background download type
                request.setType(2L);
            }

            // Every request starts from 192. Bit 1 is added only for non-silent downloads whose
            // extras parse as JSON and whose updateType is not "AutoUpdate". For example, extras
            // of {"packageName":"p"} have no updateType, so optString returns "" and the flags
            // become 193. Invalid JSON is logged and the flags stay 192.
            long requestFlags = 192L;
            if (!isSilent && !TextUtils.isEmpty(extras)) {
                try {
                    final JSONObject extrasJson = new JSONObject(extras);
                    if (!"AutoUpdate".equals(extrasJson
                                    .optString("com.amazon.mas.client.appupdateservice.updateType"))) {
                        requestFlags |= 1L;
                        // try to add cms identity
                        setCmsIdentity(request, extrasJson);
                    }

                } catch (JSONException e) {
                    LOG.w("Could not set CMS identity because of invalid extras: ", e);
                }
            }
            request.setRequestFlags(requestFlags);
            request.setResponseHeadersToNotify(INTERESTED_HEADERS);

            final String title = downloadInfo[DownloadQueryColumn.colTitle.ordinal()];
            // A null or empty title leaves the request's title unset.
            if (!TextUtils.isEmpty(title)) {
                request.setTitle(title);
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }

        return request;
    }

    /**
     * optString returns "" for an absent key, so TextUtils.isEmpty catches both missing and empty
     * values, and the request is left without an identity. With asin "A1" and packageName
     * "com.example.app" the id is "A1$com.example.app", registered under AppItem's library URI.
     */
    void setCmsIdentity(final IAmazonDownloadManager.ARequest request, final JSONObject extrasJson) {
        final String asin = extrasJson.optString("com.amazon.mas.client.purchaseservice.PurchaseRequest.asin");
        final String packageName = extrasJson.optString("packageName");

        if (TextUtils.isEmpty(asin)) {
            LOG.w("Could not set CMS identity. Missing or empty asin extra.");
        } else if (TextUtils.isEmpty(packageName)) {
            LOG.w("Could not set CMS identity. Missing or empty packageName extra.");
        } else {
            final String cmsId = String.format("%s$%s", asin, packageName);
            LOG.d("Setting CmsIdentity to: " + AppItem.getLibraryUri() + ", " + cmsId);
            request.setCmsIdentity(AppItem.getLibraryUri().toString(), cmsId);
        }
    }

    /**
     * Stores the headers obtained by probing the download url for the given
     * download id.
     */
    static void saveProbeHeaders(final String downloadId, final HttpResponse httpResponse) {
        Assert.notNull("downloadId", downloadId);

        // ConcurrentHashMap rejects null values, and skipping a null response also leaves any
        // existing entry for the id unchanged.
        if (httpResponse != null) {
            RECEIVED_HEADERS.put(downloadId, httpResponse);
        }
    }

    /**
     * The observer handed to the download manager in registerObserver. It keeps the status updater
     * it was built with.
     */
    static class DownloadObserver implements IAmazonDownloadManager.IDownloadObserver {
        private final DownloadStatusUpdater statusUpdater;

        public DownloadObserver(DownloadStatusUpdater statusUpdater) {
            this.statusUpdater = statusUpdater;
        }

    }

    String[] getDownloadInfo(final String localDownloadId) {
        ProfilerScope queryCall = Profiler.methodScopeStart(AmazonDownloader.class, "getDownloadInfo");

        try {
            // The order here must match DownloadQueryColumn, because callers index the returned
            // row by enum ordinal. addDownloadTask treats a null return as a missing row.
            final String[] projection = {
                    "allowedNetworkTypes", "fileLocation", "url", "userFlags", "title", "extras" };
            final String selection = "_id = ?";
            final String[] selectionArgs = {localDownloadId};

            return QueryHelper.runProviderQueryForRow(context, projection, selection, selectionArgs);
        } finally {
            Profiler.scopeEnd(queryCall);
        }
    }

    @Override
    public void pauseDownloadTask(final long downloadId) {
        final String stringDownloadId = String.valueOf(downloadId);
        // Works on the app id set in createAndConfigureRequest, passed as a one-element array.
        // resumeDownloadTask below works the same way.
        amazonDownloadManager.pauseByAppId(new String[] { stringDownloadId });
    }

    @Override
    public void resumeDownloadTask(final long downloadId) {
        final String stringDownloadId = String.valueOf(downloadId);
        amazonDownloadManager.resumeByAppId(new String[] { stringDownloadId });
    }

    @Override
    public void shutdownNow() {
        LOG.i( "Shutting download AmazonDownloader, unregistering download observer");
        // Clearing the flag first lets a later registerObserver call register a fresh observer
        // after progress updates stop.
        this.isObserving = false;
        amazonDownloadManager.stopProgressUpdates();
    }

    @Override
    public void doneInitializing() {
        // no-op
    }

    @Override
    public void cancelDownloadTask(final long localDownloadId) {
        final String downloadId = String.valueOf(localDownloadId);
        // The result is only logged. No status update is sent from here.
        final int admResult = amazonDownloadManager.removeByAppId(new String[] { downloadId });
        LOG.v("removeByAppId(" + downloadId + ") returned " + admResult);
    }

    /**
     * Starts a queue on a separate thread to read the download database.
     */
    void startReadingQueueFromContentProvider() {
        final ProfilerScope queryProviderScope = Profiler.methodScopeStart(BasicDownloader.class,
                "startReadingQueueFromContentProvider");

        try {

            LOG.i("start reading queue");
            // submit returns at once and QueueReaderTask runs on the reader thread. Any exception
            // it throws stays in the discarded Future.
            reader.submit(new QueueReaderTask(this, this.context));
            LOG.i("queue read job submitted");
        } finally {
            Profiler.scopeEnd(queryProviderScope);
        }
    }

    /**
     * A hook for AdM to notify us of updated headers when it might be too late
     * for caller code to get the update.
     */
    public static void onHeadersAvailable(String appSpecificId, Map<String, String> headers) {
        // Builds a synthetic HTTP/1.1 200 response that carries the reported headers, so it can
        // sit in the same map as a probed response.
        final HttpResponse httpResponse = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 200, "SUCCESS");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            httpResponse.addHeader(header.getKey(), header.getValue());
        }
        // replace only succeeds when a probe response was already saved under this id. If the
        // probe failed or was never saved, these headers are dropped and the error is logged.
        HttpResponse replacement = RECEIVED_HEADERS.replace(appSpecificId, httpResponse);
        if (replacement == null) {
            LOG.e("The headers for id: " + appSpecificId + " arrived late; already used our copy");
        }
    }

    public static void onStateUpdate(final DownloadStatusUpdater statusUpdater, long downloadId, String appSpecificId,
            IAmazonDownloadManager.IDownloadStatus status, long timestamp) {
        // The app id is the string form of a long from addDownloadTask. A non-numeric id would
        // throw NumberFormatException here.
        long localDownloadId = Long.parseLong(appSpecificId);

        // 2 = running, 8 = successful, 16 = failed, 4 = paused
        if (status.getTranslatedStatus() == 2) {
            LOG.d("IAmazonDownloadManager.STATUS_RUNNING -- ignoring");
        } else if (status.getTranslatedStatus() == 8
                || status.getTranslatedStatus() == 16
                || status.getTranslatedStatus() == 4) {

            LOG.i("download completed for id: " + appSpecificId + " with status: " + status.getReason());

            // 8 maps to SUCCEEDED, 4 to PAUSED and 16 to FAILED. Statuses other than 2, 4, 8 and
            // 16 skip this branch entirely.
            final CompletionStatus completionStatus = getStatus(status.getTranslatedStatus());
            final String reasonText = String.valueOf(status.getReason());

            statusUpdater.finish(localDownloadId, completionStatus, reasonText, 0, 0, false, reasonText);

            // Clear out cached notification icons.
            if(status.getTranslatedStatus() == 8
                    || status.getTranslatedStatus() == 16) {
                final String iconUri = cachedIcons.remove(appSpecificId);
                if(!TextUtils.isEmpty(iconUri)) {
                    File file = new File(iconUri);
                    if(!file.delete()) {
                        LOG.w("Failed to delete notification icon file: " + iconUri);
                    }
                }
            }
        }

    }

    static CompletionStatus getStatus(final int status) {

        // Every status except 8 and 4 maps to FAILED.
        return (status == 8) ? CompletionStatus.SUCCEEDED
                : (status == 4) ? CompletionStatus.PAUSED : CompletionStatus.FAILED;

    }

    /**
     * Probes the download url with a ranged GET request and returns the
     * response, whose headers describe the file.
     */
    HttpResponse getHttpHeaders(final String downloadUrl) throws IOException {
        HttpResponse httpResponse;
        try {
            final AbstractWebRequest request = requestFactory.fromJSON(getRequestObject(downloadUrl));

            final WebResponse response = httpClient.invoke(request);
            // The entity body is read before the response object is taken, and the body's value is
            // discarded.
            response.getEntityBody();
            httpResponse = response.getResponse();

            if (!response.wasSuccessful()) {
                final StatusLine status = httpResponse.getStatusLine();
                throw new WebHttpException(new Throwable(String.format(
                        "Failed to get download size for %s; status=%d; %s", downloadUrl, status.getStatusCode(),
                        status.getReasonPhrase())));
            }

        } catch (final WebHttpException whe) {
            throw new IOException(whe);
        } catch (JSONException jse) {
            throw new IOException("Error trying to construct request object.", jse);
        }
        return httpResponse;
    }

    private JSONObject getRequestObject(final String downloadUrl) throws JSONException {
        final JSONObject requestObj = new JSONObject();
        requestObj.put("endpoint", downloadUrl);
        requestObj.put("method", "GET");
        final JSONObject headers = new JSONObject();
        // The range is inclusive, so it asks for the first 100 bytes and not the whole file.
        headers.put("Range", "bytes=0-99");
        requestObj.put("headers", headers);
        return requestObj;
    }

    /**
     * JSON and IO failures are caught and logged, so a bad or unreachable icon never stops the
     * request; it simply gets no icon.
     */
    private void setNotificationIcon(final IAmazonDownloadManager.ARequest request, final String extras) {
        try {
            if (TextUtils.isEmpty(extras)) {
                LOG.w("Could not set download notification icon. Missing or empty extras.");
            } else {
                final JSONObject extrasJson = new JSONObject(extras);
                String imageUrl = extrasJson.optString("imageUrl");

                if (TextUtils.isEmpty(imageUrl)) {
                    LOG.w("Could not set download notification icon. Missing or empty imageUrl extra.");
                } else {
                    // The request's getAid value is used both for the file name and as the key in
                    // cachedIcons.
                    final File localFile = downloadIconToLocalFile(imageUrl, request.getAid());
                    request.setIconUri(Uri.fromFile(localFile));
                }
            }
        } catch (JSONException e) {
            LOG.w("Could not set download notification icon because of invalid extras: ", e);
        } catch (IOException e) {
            LOG.w("Could not set download notification icon: ", e);
        }
    }

    private File downloadIconToLocalFile(final String imageUrl, final String localDownloadId) throws IOException {
        final File localFile;
        BufferedOutputStream outStream = null;

        try {
            // Make sure storage directory exists.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw new IOException("failed to create directory: " + cacheDir.toString());
            }

            final Bitmap bitmap = getBitmap(Uri.parse(imageUrl));

            // Create local file for icon, using a sufficiently unique but consistent file name.
            String fileName = StringUtils.sha256(localDownloadId + imageUrl)
                    + (imageUrl.lastIndexOf(".") >= 0 ? imageUrl.substring(imageUrl.lastIndexOf(".")) : "");
            localFile = new File(cacheDir, fileName);

            //Remember the file, so that it can be deleted when the download finishes.
            cachedIcons.put(localDownloadId, localFile.getAbsolutePath());

            outStream = new BufferedOutputStream(new FileOutputStream(localFile));
            // The image is always written as PNG, whatever suffix the name has, and PNG output
            // ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ioe) {
                    LOG.w("Could not close bitmap output stream.", ioe);
                }
            }
        }

        return localFile;
    }

    private Bitmap getBitmap(Uri uri) throws IOException {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            // 16 KB of buffering over the HTTP entity stream.
            final int connectionBufferSize = 16384;
            inputStream = new BufferedInputStream(connect(uri), connectionBufferSize);
            final BitmapFactory.Options options = createOptions();
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // decodeStream returns null for data it cannot decode. Turning that into IOException
            // lets setNotificationIcon log it and skip the icon.
            if (bitmap == null) {
                throw new IOException("bitmap could not be decoded");
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.w("Could not close bitmap input stream.");
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes at full size: sample size 1, a full decode rather than bounds only, and no density
     * scaling. Each decode gets its own 16 KB temp buffer.
     */
    private BitmapFactory.Options createOptions() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inScaled = false;
        options.inTempStorage = new byte[16 * 1024];
        return options;
    }

    /**
     * A plain GET through the injected client. The caller owns the returned stream and getBitmap
     * closes it. WebHttpException is wrapped in IOException.
     */
    private InputStream connect(final Uri uri) throws IOException {
        try {
            final String url = uri.toString();
            final AbstractWebRequest webRequest = requestFactory.fromMethodUrl("GET", url);
            final WebResponse response = httpClient.invoke(webRequest);
            return response.getEntityStream();
        } catch (WebHttpException whe) {
            throw new IOException(whe);
        }
    }
}
