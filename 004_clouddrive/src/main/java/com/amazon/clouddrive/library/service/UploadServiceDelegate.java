/*
 * Uploads local photos and videos to the cloud service for the upload service. Intents built by
 * the static factory methods reach onStartCommand_impl, which either queues new requests or
 * resumes, pauses or cancels the work already under way. EnqueueAndStartTask parses new requests
 * off the calling thread and writes them to the uploads database in batches of ten, then a
 * BackgroundThread is started, or a live one reused, to drain that database. Before each item the
 * thread checks cancel, pause, battery and Wi-Fi rules, then sends the file either as one form
 * POST or as resumable 5 MiB chunks whose state is kept in the database. shouldLoopAgain is shared
 * by the enqueue task and the thread and makes the thread query the database again after a pass,
 * while mActiveMonitors lets pause and cancel stop the transfer in flight; outcomes feed the
 * transfer state, status-bar notifications and per-session metrics.
 */
package com.amazon.clouddrive.library.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;

import com.amazon.clouddrive.device.client.monitor.MultipartEntityWithMonitor;
import com.amazon.clouddrive.device.client.monitor.OperationMonitor;
import com.amazon.clouddrive.device.exception.CloudDriveException;
import com.amazon.clouddrive.device.exception.CloudDriveRetryableException;
import com.amazon.clouddrive.device.exception.NetworkException;
import com.amazon.clouddrive.device.net.AbstractHttpClient;
import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.device.receivers.NetworkStateReceiverDelegate;
import com.amazon.clouddrive.library.device.receivers.PowerStateReceiverDelegate;
import com.amazon.clouddrive.library.display.CloudDriveManageStorageFragment;
import com.amazon.clouddrive.library.display.CloudDriveUploadFragment;
import com.amazon.clouddrive.library.local.LocalAlbum;
import com.amazon.clouddrive.library.local.LocalMetadataDB;
import com.amazon.clouddrive.library.local.LocalPhoto;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ClientEventMetric;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.metrics.MetricStatus;
import com.amazon.clouddrive.library.metrics.MetricsEvent;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.model.CursorList;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.Photo;
import com.amazon.clouddrive.library.operations.UploadOperation;
import com.amazon.clouddrive.library.service.exception.CanceledException;
import com.amazon.clouddrive.library.service.exception.CloudDriveFullException;
import com.amazon.clouddrive.library.service.exception.InvalidUserStorageDetailsException;
import com.amazon.clouddrive.library.service.exception.LowBatteryException;
import com.amazon.clouddrive.library.service.exception.NoConnectionException;
import com.amazon.clouddrive.library.service.exception.UserPausedException;
import com.amazon.clouddrive.library.service.exception.WanTransferNotAllowedException;
import com.amazon.clouddrive.library.service.http.CloudPhotoExistsException;
import com.amazon.clouddrive.library.service.http.InvalidParameterException;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.StorageLimitException;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.service.http.TransientException;
import com.amazon.clouddrive.library.service.http.UploadLocationResponse;
import com.amazon.clouddrive.library.service.http.UploadsNotCompletedException;
import com.amazon.clouddrive.library.service.upload.MultipartUpload;
import com.amazon.clouddrive.library.service.upload.S3Uploader;
import com.amazon.clouddrive.library.service.upload.UploadChunk;
import com.amazon.clouddrive.library.throttle.UploadThrottleGetter;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.clouddrive.library.uploadprogress.UploadProgressMonitor;
import com.amazon.clouddrive.library.utils.BitmapHelper;
import com.amazon.clouddrive.library.utils.Constants;
import com.amazon.clouddrive.library.utils.ExifUtils;
import com.amazon.clouddrive.library.utils.HttpUtils;
import com.amazon.clouddrive.library.utils.ImageSize;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.SimpleAsyncTask;
import com.amazon.clouddrive.uploadlibrary.R;
import com.amazon.mShop.android.platform.services.ServiceDelegateBase;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service delegate that handles most of the actual uploading work.
 *
 */
public class UploadServiceDelegate extends ServiceDelegateBase<UploadServiceProxy> {

    /**
     * Besides tagging log lines, TAG is passed as the source name to the aggregated counters and
     * to every ClientEventMetric built in recordUploadMetrics, so renaming it changes what the
     * metrics report.
     */
    public static final String TAG = "UploadService";

    // Status code to expect from Amazon S3 (used to verify valid response)
    private static final int SUCCESS_STATUS_CODE = 201;

    /**
     * Extra keys shared by the intent factories and onStartCommand_impl; the builder and the
     * parser must agree on these strings, or intents are ignored and START_NOT_STICKY is returned.
     */
    private static final String KEY_OPERATION = "operation";
    /**
     * Despite the key's value, this extra carries JSON strings with a localPath field and an
     * optional duration, which createUploadRequests parses, not bare file paths.
     */
    private static final String KEY_UPLOAD_PARAMS_JSON = "local_file_paths";
    private static final String OPERATION_UPLOAD = "upload";
    private static final String OPERATION_RESUME_UPLOAD = "resume_uploads";
    private static final String OPERATION_CANCEL_ACTIVE_UPLOADS = "cancel_active_uploads";
    private static final String OPERATION_PAUSE_ACTIVE_UPLOADS = "pause_active_uploads";
    private static final String KEY_CLOUD_FOLDER_PATH = "cloud_folder_path";
    private static final String AUTO_UPLOAD_REQUEST = "auto_upload_request";
    private static final String KEY_ALBUM_IDS = "album_ids";

    /**
     * 15 * 60 * 1000 = 900000 ms; delayIfNecessary starts an UploadThrottleRunner when the stored
     * throttle was last updated longer ago than this.
     */
    private static final long UPLOAD_DELAY_TTL_MS = 15 * 60 * 1000L;

    /**
     * Resource ids double as notification ids here: each constant names one slot in
     * NotificationManager, so posting again with the same id replaces the earlier notification and
     * the clear* methods cancel by the same value.
     */
    private static final int UPLOAD_PROGRESS_NOTIFICATION = R.layout.notification_upload;
    private static final int UPLOAD_VIDEO_LIMIT_NOTIFICATION = R.string.adrive_lib_android_video_length_limit_title;
    private static final int UPLOAD_PHOTO_LIMIT_NOTIFICATION = R.string.adrive_lib_android_photo_size_limit_title;
    private static final int UPLOADS_NOT_COMPLETED_NOTIFICATION = R.string.adrive_lib_android_uploads_queued_message;

    /**
     * Small fixed notification ids for the low-storage and low-battery slots, used by notify() and
     * cancelled by clearLowStorageNotification, clearLowBatteryNotification and
     * clearAllNotifications.
     */
    private static final int LOW_STORAGE_NOTIFICATION = 2;
    private static final int LOW_BATTERY_NOTIFICATION = 3;

    /**
     * Tags handed to the Wi-Fi and wake lock constructors in aquireWifiLock and aquireWakeLock.
     */
    private static final String UPLOAD_WIFI_LOCK_TAG = "CloudDriveUploadWifiLock";
    private static final String UPLOAD_WAKE_LOCK_TAG = "CloudDriveUploadWakeLock";
    
    /**
     * Static handle to the delegate most recently created in onCreate_impl, so the static
     * clearAllNotifications can leave foreground mode without a delegate reference of its own.
     */
    private static UploadServiceDelegate mContext;
    
    /**
     * Set to true by every enqueued batch and every successful upload; attemptUploads reads and
     * clears it after each pass to decide whether to query the database again, which is how
     * requests queued while a thread is running still get picked up.
     */
    private final AtomicBoolean shouldLoopAgain = new AtomicBoolean();

    public UploadServiceDelegate(UploadServiceProxy context) {
        super(context);
    }
        
    /**
     * Maps a local file path to the monitor of the transfer in flight for it; uploadFile adds and
     * removes entries on the upload thread, and stopUploadThroughMonitor cancels them from the
     * service side, so every access synchronizes on the map itself.
     */
    private Map<String, OperationMonitor> mActiveMonitors = new HashMap<String, OperationMonitor>();
        
    /**
     * One queued item. getId returns localFilePath, so the path is the key used to delete the row
     * from the uploads database and the key in mActiveMonitors; objectId carries the album id
     * string in the album flow and null otherwise, and a duration of -1 means no duration was
     * supplied.
     */
    public static class UploadRequest {
        private String localFilePath;
        private String cloudFolderPath;
        private String objectId;
        private boolean autoUploadRequest;
        private MediaType mediaType;
        private long duration;
        private String sessionId;
        
        public UploadRequest(String localFilePath, String cloudFolderPath, String objectId, boolean autoUploadRequest, MediaType mediaType, long duration, String sessionId) {
            this.localFilePath = localFilePath;
            this.cloudFolderPath = cloudFolderPath;
            this.objectId = objectId;
            this.autoUploadRequest = autoUploadRequest;
            this.mediaType = mediaType;
            this.duration = duration;
            this.sessionId = sessionId;
        }
        
        public String getLocalFilePath() {
            return localFilePath;
        }
        
        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }
        
        public String getCloudFolderPath() {
            return cloudFolderPath;
        }
        
        public void setCloudFolderPath(String cloudFolderPath) {
            this.cloudFolderPath = cloudFolderPath;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }
        
        /**
         * The identity of a request is its local path, so two requests for the same file share one
         * id.
         */
        public String getId() {
            return localFilePath;
        }
        
        public boolean isAutoUploadRequest() {
            return autoUploadRequest;
        }

        public void setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public MediaType getMediaType() {
            return mediaType;
        }
        
        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
        
        public String getSessionId() {
            return sessionId;
        }
    }

    /**
     * Treats a null list and an empty list alike as nothing queued.
     */
    private boolean isNullOrEmpty(List<UploadRequest> toUpload) {
        return toUpload == null || toUpload.isEmpty();
    }

    /**
     * Tries to decode the file as an image bounded by SIZE_256 first; only when that yields null
     * does it ask ThumbnailUtils for a MICRO_KIND video frame. Both results are cropped to the
     * requested size, the image is also rotated from its EXIF orientation, and null comes back
     * when neither decode works or a tracked out-of-memory error occurs.
     */
    public static BitmapHelper.TrackedBitmap createUploadThumbnail(BitmapHelper bitmapHelper,
            String localFilePath, int desiredHeight, int desiredWidth) {
        
        BitmapHelper.TrackedBitmap thumb = null;
        
        try {

            // Create either an image or video thumbnail and crop it to the view size

            if ((thumb = ServiceManager.getBitmapHelper().decodeWithinBounds(new File(localFilePath), ImageSize.SIZE_256))
                    != null) {
                // cropBitmap takes width before height, the reverse of this method's parameter
                // order.
                thumb = ServiceManager.getBitmapHelper().cropBitmap(thumb, desiredWidth,desiredHeight);
                
                // Rotate the thumbnail if needed
                int orientation = ExifUtils.getOrientation(localFilePath);
                // The orientation is a rotation in degrees read from EXIF; 0 leaves the bitmap as
                // decoded, while for example 90 builds a 90 degree matrix and redraws the bitmap
                // through it.
                if (orientation != 0) {
                    Matrix rotation = new Matrix();
                    rotation.preRotate(orientation);
                    thumb = ServiceManager.getBitmapHelper().createBitmap(thumb, rotation);
                }
            }
            else {
                // A null frame here means the file decoded neither as an image nor as a video, so
                // thumb stays null and the caller shows no large icon.
                Bitmap tempThumb = ThumbnailUtils.createVideoThumbnail(localFilePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (tempThumb != null) {
                    // The platform bitmap is wrapped as a TrackedBitmap so the crop and any later
                    // recycle go through the helper's out-of-memory tracking.
                    thumb = ServiceManager.getBitmapHelper().new TrackedBitmap(tempThumb);
                    thumb = ServiceManager.getBitmapHelper().cropBitmap(thumb, desiredWidth, desiredHeight);
                }
            }
        } 
        catch (BitmapHelper.TrackedBitmapOutOfMemory e) {
            // A partly built bitmap is recycled and null returned, so a thumbnail failure only
            // drops the icon and never stops the upload.
            Log.wx(TAG, "OOM creating upload thumbnail", e);
            if (thumb != null) {
                thumb.recycle();
                thumb = null;
            }
        }
        
        return thumb;
    }
    
    /**
     * Builds a new intent for uploading files to cloud drive
     *
     * @param context           application context
     * @param uploadParamsJson  a list of JSON string containing parameters for upload. Required parameters:
     *
     *                         { localPath: "local path to file", duration: "duration if video" }
     * @param cloudFolderPath   folder path A required parameter (to associate with the uploads). May be "/".
     * @return                  Valid intent for starting upload operation.
     */
	public static Intent newUploadIntent(Context context, ArrayList<String> uploadParamsJson, String cloudFolderPath) {
	    // Leaving out KEY_ALBUM_IDS sends onStartCommand_impl down the path-list branch; a null
	    // list there returns START_NOT_STICKY without queuing anything.
	    Intent intent = new Intent(context, UploadServiceProxy.class);
	    intent.putExtra(KEY_OPERATION, OPERATION_UPLOAD);
	    intent.putStringArrayListExtra(KEY_UPLOAD_PARAMS_JSON,  uploadParamsJson);
	    intent.putExtra(KEY_CLOUD_FOLDER_PATH, cloudFolderPath);
	    return intent;
	}
	
	/**
     * Builds a new intent for uploading photos to Cloud Drive.
     *
     * @param context       application context
     * @param albumIDs      List of albums to upload
     * @return              Valid intent for starting upload operation.
     */
    public static Intent newUploadAlbumsIntent(Context context, ArrayList<ObjectID> albumIDs) {
        // The mere presence of KEY_ALBUM_IDS selects the album branch, where a null or empty list
        // returns at once; no folder path is passed because each album's folder comes from
        // buildCloudDriveUploadPath.
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_UPLOAD);
        intent.putParcelableArrayListExtra(KEY_ALBUM_IDS, albumIDs);
        return intent;
    }

	/**
     * Builds a new intent for uploading tagged media
     *
     * @param context           application context
     * @param uploadParamsJson  a list of JSON string containing parameters for upload. Required parameters:
     *
     *                          { localPath: "local path to file", duration: "duration if video" }
     * @param cloudFolderPath   folder path A required parameter (to associate with the uploads). May be "/".
     * @return                  Valid intent for starting upload operation.
     */
	public static Intent newAutoUploadIntent (Context context, ArrayList<String> uploadParamsJson, String cloudFolderPath) {
	    // Same extras as a manual upload plus the auto flag, which createUploadRequests copies
	    // into every request so the Wi-Fi-only and auto-save preference checks in attemptUploads
	    // apply to each item.
	    Intent intent = newUploadIntent(context, uploadParamsJson, cloudFolderPath);
	    intent.putExtra(AUTO_UPLOAD_REQUEST, true);
        return intent;
    }
	
	/**
	 * Handled without resetting the notified-full flag, and ignored while the transfer state is
	 * PREPARING.
	 */
	public static Intent newResumeUploadsIntent(Context context) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_RESUME_UPLOAD);
        return intent;
    }
	
	/**
	 * Marks the running thread canceled and cancels every in-flight monitor; queued rows are not
	 * deleted on this path.
	 */
	public static Intent newCancelActiveUploadsIntent(Context context) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_CANCEL_ACTIVE_UPLOADS);
        return intent;
    }
	
	/**
	 * Sets the user-pause flag on the running thread and cancels in-flight monitors, so the run
	 * ends with the PAUSED_USER state.
	 */
	public static Intent newPauseActiveUploadsIntent(Context context) {
        Intent intent = new Intent(context, UploadServiceProxy.class);
        intent.putExtra(KEY_OPERATION, OPERATION_PAUSE_ACTIVE_UPLOADS);
        return intent;
    }

    /**
     * The base directory comes from the marketplace map when the user domain has an entry, else
     * from the default string resource; no separator is inserted before the model, so the base
     * must end with one. Example: base "Uploads/", model "Phone1" and album "Camera" give
     * "Uploads/Phone1/Camera".
     */
    public static String buildCloudDriveUploadPath(Context context, String albumName) {
        final String defaultUploadBaseDir
                = context.getString(R.string.adrive_lib_android_images_upload_base_directory_us);

        // override with marketplace specific value
        String userDomain = getUserDomain(context);
        String uploadBaseDir = getBaseDirByMarketplace(context, userDomain, defaultUploadBaseDir);

        return uploadBaseDir + Build.MODEL + "/" + albumName;
    }
    
    /**
     * CONFLICT_REPLACE makes recording the same path twice replace the earlier row instead of
     * failing the insert.
     */
    private static void addToAlreadyUploaded(String localFilePath) {
        ContentValues values = new ContentValues();
        values.put("local_file_path", localFilePath);
        CloudDrivePhotosDatabase.getWritableDatabase().insertWithOnConflict("already_uploaded", null,
            values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    
    /**
     * Reads the domain from SennaClient's endpoint; a null result makes getBaseDirByMarketplace
     * fall back to the default directory.
     */
    private static String getUserDomain(Context context) {
        String userDomain = ServiceManager.getSennaClient().getEndpoint().getUserDomain();
        Log.d(TAG, "Got user domain = %1$s from sharedprefs", userDomain);
        return userDomain;

    }
    
    /**
     * Returns the default when the domain is null or has no entry in
     * MARKETPLACE_TO_UPLOAD_DIR_RESOURCE; otherwise resolves the mapped string resource.
     */
    private static String getBaseDirByMarketplace(Context context, String userDomain, String defaultUploadBaseDir) {
        String ret = defaultUploadBaseDir;
        if (userDomain != null) {
            Integer resource = Constants.MARKETPLACE_TO_UPLOAD_DIR_RESOURCE.get(userDomain);
            if (resource != null) {
                ret = context.getResources().getString(resource);
            }
        }
        return ret;
    }

    @Override
    public void onCreate_impl() {
        super.onCreate_impl();
        Log.d(TAG, "UploadService onCreate()");
        // Stored so static clearAllNotifications can reach this instance's endForeground.
        mContext = this;
        CloudDriveLibrary.getInstance().initialize(mServiceProxy.getApplicationContext());
    }

    @Override
    public void onDestroy_impl() {
        super.onDestroy_impl();
        // Interrupting ends the thread at its next sleep in delayIfNecessary or at the
        // Thread.interrupted check after the item in progress.
        if(mBackgroundThread != null) {
            mBackgroundThread.interrupt();
        }
        // stopForeground(true) also removes the progress notification when the service is
        // destroyed.
        endForeground();
        Log.d(TAG, "Stopping UploadService");
    }

    /**
     * Static latch that lets only one enqueue task run its body at a time: a new task waits up to
     * 60 seconds for the previous one to count down, then installs its own latch.
     */
    private static CountDownLatch mEnqueueTasksRunning;
    /**
     * Created and started by proceedWithUploads; a live thread is reused and picks up newly queued
     * work through shouldLoopAgain.
     */
    private BackgroundThread mBackgroundThread;

    /**
     * Falls back to a fixed id when the preferences hold none, so every request and metric has a
     * session id to group by.
     */
    private String getSessionId(){
        String sessionId = ServiceManager.getCloudDrivePreferencesManager().getCurrentSessionId();
        if (sessionId == null){
            sessionId = "defaultSessionId"; //to ensure ALL metrics have sessionId.
        }
        return sessionId;
    }
    
    /**
     * Handles upload, resume, cancel and pause requests. New uploads are enqueued into the backing database and
     * then processed by the background thread, which is started here if it is not running yet.
     */
    public int onStartCommand_impl(Intent intent, final int flags, final int startId) {
        // Stays true for upload, cancel, pause and unrecognised operations, which clears the
        // notified-full flag below; only the resume branch sets it to false.
        boolean isInterrupted = true;
        
        // The platform delivers a null intent when it restarts a sticky service after killing it;
        // there is no operation to run then.
        if (intent == null) {
            Log.d(TAG, "null intent received in onStartCommand()");
            return Service.START_NOT_STICKY;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return Service.START_NOT_STICKY;
        }

        final String operation = extras.getString(KEY_OPERATION);
        
        if (operation == null) {
            return Service.START_NOT_STICKY;
        }

        CloudDriveLibrary library = CloudDriveLibrary.getInstance();
        library.initialize(mServiceProxy.getApplicationContext(), true);

        if (operation.equals(OPERATION_UPLOAD)) {
            Log.d(TAG,"New upload intent received");
            
            ArrayList<ObjectID> albumIDs = intent.getParcelableArrayListExtra(KEY_ALBUM_IDS);
            boolean autoUpload = extras.getBoolean(AUTO_UPLOAD_REQUEST, false);
            ArrayList<String> uploadParamsJsonList = extras.getStringArrayList(KEY_UPLOAD_PARAMS_JSON);
            String cloudFolderPath = extras.getString(KEY_CLOUD_FOLDER_PATH);

            // hasExtra decides the branch, so an album intent is never read as a path list even
            // when its album list is empty.
            if (intent.hasExtra(KEY_ALBUM_IDS)) {
                // No albums to upload, return immediately.
                if (albumIDs == null || albumIDs.size() == 0) {
                    return Service.START_NOT_STICKY;
                }
                (new EnqueueAndStartTask(albumIDs, autoUpload)).setName("UploadEnqueueTask").execute();
            } else {
                // No uploads, return immediately.
                if (uploadParamsJsonList == null) {
                    return Service.START_NOT_STICKY;
                }
                
                (new EnqueueAndStartTask(uploadParamsJsonList, cloudFolderPath, autoUpload)).setName("UploadEnqueueTask").execute();
            }
        }
        else if (operation.equals(OPERATION_RESUME_UPLOAD)) {
            // foregroundNotify sets PREPARING at the start of a pass, so a resume arriving then is
            // ignored instead of starting work again.
            if (ServiceManager.getTransferStateManager().getUploadStateInfo().getState()
                    != TransferStateManager.TransferState.PREPARING) {
                Log.d(TAG, "Resuming upload");
                proceedWithUploads();
            }
            else {
                Log.d(TAG, "Resume upload intent received but items are being prepared - will not interrupt");
            }
            isInterrupted = false;
        }
        else if (operation.equals(OPERATION_CANCEL_ACTIVE_UPLOADS)) {
            Log.d(TAG, "Cancel active uploads");
            cancelAllUploads();
        }
        else if (operation.equals(OPERATION_PAUSE_ACTIVE_UPLOADS)) {
            Log.d(TAG, "Pause active uploads");
            pauseAllUploads();
        }
      
        // Reset notified cloud drive full
        if (isInterrupted) {
            ServiceManager.getCloudDrivePreferencesManager().setNotifiedCloudDriveFull(false);
        }
        
        Log.d(TAG, "Start command received by UploadService");

        // START_STICKY asks the platform to restart the service if it is killed, which arrives as
        // the null intent handled at the top.
        return Service.START_STICKY;
    }

    /**
     * Turns each JSON parameter string into an UploadRequest that shares the folder path, album
     * id, auto flag and current session id. Strings that fail to parse or lack localPath are
     * logged and dropped, so the result can be shorter than the input.
     */
    private List<UploadRequest> createUploadRequests(List<String> uploadParamJsonList, String cloudFolderPath,
                                                     String selectedAlbumId, boolean isAutoUpload) {
        List<UploadRequest> uploadRequests = new ArrayList<UploadRequest>();

        JSONObject params;
        String sessionId = getSessionId();
        List<UploadRequest> uploads = new ArrayList<UploadRequest>(uploadParamJsonList.size());
        for (final String uploadParamJson : uploadParamJsonList) {
            try {
                params = new JSONObject(uploadParamJson);
                // A missing duration yields -1 and a PHOTO request; any present value, including
                // 0, makes a VIDEO. Example: {"localPath":"/a.mp4","duration":12000} gives VIDEO
                // with 12000, {"localPath":"/a.jpg"} gives PHOTO with -1.
                long duration =  params.optLong("duration", -1);
                uploads.add(new UploadRequest(params.getString("localPath"), cloudFolderPath, selectedAlbumId, isAutoUpload, duration == -1 ? MediaType.PHOTO : MediaType.VIDEO, duration, sessionId));
            } catch (JSONException e) {
                Log.e(TAG, "Unexpected JSONException while reading upload params", e);
            }
        }
        
        return uploads;
    }

    /**
     * The flag is set before monitors are cancelled, so when the cancelled transfer surfaces as an
     * IOException the thread's throwIfCanceledOrPaused turns it into UserPausedException instead
     * of a retryable failure.
     */
    private void pauseAllUploads() {
        if (mBackgroundThread != null) {
            mBackgroundThread.userPause();
        }
        stopUploadThroughMonitor();
    }
   
    /**
     * Same order as pauseAllUploads, so the aborted transfer surfaces as CanceledException.
     */
    private void cancelAllUploads() {
        if (mBackgroundThread != null) {
            mBackgroundThread.cancel();
        }
        stopUploadThroughMonitor();
    }

    /**
     * Cancels every registered monitor under the map lock and drops its entry; an exception from
     * one monitor is logged and the loop goes on to the next key.
     */
    private void stopUploadThroughMonitor() {
        synchronized(mActiveMonitors) {
            Set<String> keys = mActiveMonitors.keySet();
            for (String key : keys) {
                try {
                    OperationMonitor monitor = mActiveMonitors.get(key);
                    if (monitor != null) { 
                        monitor.cancel();
                        mActiveMonitors.remove(key);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Caught exception while cancelling upload for %s", key);
                }
            }
        }
    }
    
    /**
     * Builds the progress builder once and caches it; updateProgress then changes text, time and
     * icon on this same instance, so every later build shows the latest file. FLAG_CANCEL_CURRENT
     * with request code 0 replaces any earlier PendingIntent for the same launch intent.
     */
    private NotificationCompat.Builder createUploadNotificationBuilder() {
        
        if (mUploadNotificationBuilder == null) {
            Intent notificationIntent = new Intent(mServiceProxy, CloudDriveLibrary.getInstance().getNotificationClass());
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    
            PendingIntent contentIntent = PendingIntent.getActivity(mServiceProxy, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            mUploadNotificationBuilder = new NotificationCompat.Builder(mServiceProxy)
                .setSmallIcon(R.drawable.upload_notification_icon)
                .setContentTitle(mServiceProxy.getResources().getText(R.string.adrive_lib_android_uploading))
                .setTicker(mServiceProxy.getResources().getText(R.string.adrive_lib_android_uploading))
                .setContentText("")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        }
        
        return mUploadNotificationBuilder;
    }

    private Notification createUploadProgressNotification() {        
        // Builds from the shared builder, so it carries whatever text and icon updateProgress set
        // last.
        return createUploadNotificationBuilder().build();
    }
    
    /**
     * Keeps one cached builder per media type; the action and texts passed in are only used when
     * that builder is first created, and later calls build the cached one unchanged.
     */
    private Notification createUploadObjectLimitNotification(MediaType mediaType, String intentAction, String tickerText, String contentTitle, String contentText) {
        NotificationCompat.Builder notificationBuilder = mediaType == MediaType.PHOTO ? mUploadPhotoLimitNotificationBuilder : mUploadVideoLimitNotificationBuilder;
        
        if (notificationBuilder == null) {
            Intent notificationIntent = new Intent(mServiceProxy, CloudDriveLibrary.getInstance().getNotificationClass());
            notificationIntent.setAction(intentAction);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            PendingIntent contentIntent = PendingIntent.getActivity(mServiceProxy, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            notificationBuilder = new NotificationCompat.Builder(mServiceProxy)
                        .setSmallIcon(R.drawable.stat_sys_warning)
                        .setTicker(tickerText)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis());
            
            
            if (mediaType == MediaType.PHOTO) {
                mUploadPhotoLimitNotificationBuilder = notificationBuilder;
            }
            else {
                mUploadVideoLimitNotificationBuilder = notificationBuilder;
            }
        }
        
        return notificationBuilder.build();
    }
    
    /**
     * Non-null while this service is in the foreground; foregroundNotify tests it to avoid
     * starting foreground twice, endForeground clears it, and updateProgress replaces it with each
     * newer build.
     */
    private Notification uploadProgressForegroundNotification = null;
    /**
     * Synchronized with endForeground so the field and the service's foreground state change
     * together. Foreground starts only when signed in, auto-save is on, no notification exists yet
     * and the cloud-full notice has not been shown; signed out or auto-save off leaves foreground
     * instead.
     */
    private synchronized void foregroundNotify() {
        if (ServiceManager.getIdentityManager().signedIn() && ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
            if (uploadProgressForegroundNotification == null
                    && !ServiceManager.getCloudDrivePreferencesManager().hasNotifiedCloudDriveFull()) {
                // PREPARING is the state onStartCommand_impl checks to ignore resume intents while
                // a pass is starting.
                ServiceManager.getTransferStateManager().setUploadState(TransferStateManager.TransferState.PREPARING);
                uploadProgressForegroundNotification = createUploadProgressNotification();
                mServiceProxy.startForeground(UPLOAD_PROGRESS_NOTIFICATION, uploadProgressForegroundNotification);
                Log.d(TAG, "Created new notification; set upload to PREPARING");
            } else {
                Log.d(TAG, "Notification already exists");
            }
        } else {
            endForeground();
            Log.d(TAG, "Not creating foreground notification because not signed in or auto-save is off");
        }
    }
    
    private synchronized void endForeground() {
        // true removes the notification along with leaving foreground, and the field is cleared so
        // foregroundNotify can start foreground again later.
        mServiceProxy.stopForeground(true);
        uploadProgressForegroundNotification = null;
    }
    
    /**
     * Static so callers without a delegate can clear the slot; it cancels only this one
     * notification id.
     */
    public static void clearLowStorageNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(LOW_STORAGE_NOTIFICATION);
    }
    
    public static void clearLowBatteryNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(LOW_BATTERY_NOTIFICATION);
    }
    
    public static void clearUploadingNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(UPLOAD_PROGRESS_NOTIFICATION);
    }
    
    public static void clearPhotoSizeNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(UPLOAD_PHOTO_LIMIT_NOTIFICATION);
    }
    
    public static void clearVideoSizeNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
        notificationManager.cancel(UPLOAD_VIDEO_LIMIT_NOTIFICATION);
    }

    /**
     * Cancels every notification slot this class posts, then leaves foreground through the last
     * created delegate; any exception from endForeground is ignored.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
        
        notificationManager.cancel(UPLOAD_VIDEO_LIMIT_NOTIFICATION);
        notificationManager.cancel(UPLOAD_PHOTO_LIMIT_NOTIFICATION);
        notificationManager.cancel(UPLOAD_PROGRESS_NOTIFICATION);
        notificationManager.cancel(LOW_BATTERY_NOTIFICATION);
        notificationManager.cancel(LOW_STORAGE_NOTIFICATION);
        
        try {
            if (mContext != null) {
                mContext.endForeground();
            }
        }
        catch (Exception e) {}
    }
    
    private static NetworkStateReceiverDelegate getNetworkConnectivity() {
        // The network manager's delegate is cast to NetworkStateReceiverDelegate to read the
        // current connection status.
        return (NetworkStateReceiverDelegate) ServiceManager.getDeviceStateManager().getNetworkManager().getDelegate();
    }
    
    /**
     * Lazily built by the create* methods above and reused for the life of this delegate.
     */
    private NotificationCompat.Builder mUploadNotificationBuilder = null;
    private NotificationCompat.Builder mUploadVideoLimitNotificationBuilder = null;
    private NotificationCompat.Builder mUploadPhotoLimitNotificationBuilder = null;
    
    /**
     * Stores new requests and then starts the upload thread. The path constructor leaves albumIDs
     * null, which selects path-list mode in doInBackground; the album constructor leaves the path
     * list and folder null.
     */
    private class EnqueueAndStartTask extends SimpleAsyncTask<Void, Void, Void> {
        
        private List<UploadRequest> uploadRequests = null;
        private List<String> uploadParamJsonList = null;
        private String cloudFolderPath = null;
        private boolean autoUpload = false;
        private final List<ObjectID> albumIDs;

        public EnqueueAndStartTask(List<String> uploadParamJsonList, String cloudFolderPath, boolean autoUpload) {
            this.uploadParamJsonList = uploadParamJsonList;
            this.cloudFolderPath = cloudFolderPath;
            this.autoUpload = autoUpload;
            this.albumIDs = null;
        }

        public EnqueueAndStartTask(List<ObjectID> albumIDs, boolean autoUpload) {
            this.albumIDs = albumIDs;
            this.autoUpload = autoUpload;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Waits for a running enqueue task to finish, giving up after 60 seconds or on
            // interrupt and carrying on regardless.
            if (mEnqueueTasksRunning != null && mEnqueueTasksRunning.getCount() > 0) {
                try {
                    mEnqueueTasksRunning.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Giving up.
                }
            }
            // The new latch is counted down in onPostExecute after proceedWithUploads, so the next
            // task starts only once this one has handed its work to the thread.
            mEnqueueTasksRunning = new CountDownLatch(1);

            uploadRequests = new ArrayList<UploadRequest>();
            if (albumIDs == null) {
                uploadRequests.addAll(createUploadRequests(uploadParamJsonList, cloudFolderPath, null, autoUpload));
            } else {
                // Album mode: each album's LocalPhoto items are turned into JSON parameters and
                // queued under that album's folder path, with the album id string as objectId;
                // photos of other types are left out.
                LocalMetadataDB metadataDB = ServiceManager.getLocalMetadataDB();
                for (ObjectID albumID : albumIDs) {
                    LocalAlbum album = metadataDB.getAlbum(albumID);
                    String cloudAlbumName = album.getDisplayName();
                    String folderPath = buildCloudDriveUploadPath(mServiceProxy.getApplicationContext(),
                            cloudAlbumName);
                    List<String> uploadParamsJsonList = new ArrayList<String>();
                    CursorList<Photo> photos = album.getPhotos();
                    for (Photo currentPhoto : photos) {
                        if (currentPhoto instanceof LocalPhoto) {
                            uploadParamsJsonList.add(UploadOperation.createJsonParameterString(currentPhoto));
                        }
                    }
                    uploadRequests.addAll(createUploadRequests(uploadParamsJsonList, folderPath, albumID.toString(), autoUpload));
                }
            }
            // Example: 23 requests are stored as batches of 10, 10 and 3, logging counter values
            // 10, 20 and 23.
            Log.d(TAG, "Started enqueueing " + uploadRequests.size() + " items");
            // Enqueue in batches of 10
            int counter = 0;
            int upTo = 0;
            while (upTo < uploadRequests.size()) {
                List<UploadRequest> toAdd;
                if (upTo + 10 <= uploadRequests.size()) {
                    toAdd = uploadRequests.subList(upTo, upTo + 10);
                    counter += 10;
                    upTo += 10;
                } else {
                    toAdd = uploadRequests.subList(upTo, uploadRequests.size());
                    counter += uploadRequests.size() - upTo;
                    upTo = uploadRequests.size();
                }
                // subList gives a view of uploadRequests, which is not changed while the batches
                // are written.
                UploadsHelper.putUploadRequests(toAdd);
                Log.d(TAG, "Enqueued "+ counter + " items so far");
                // Set after each batch so a thread that is already running queries the database
                // once more after its current pass.
                shouldLoopAgain.set(true);
            }
            Log.d(TAG, "Completed batch enqueueing " + uploadRequests.size() + " items");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(TAG, "Enqueue complete, will try to proceed");
            // Starts or reuses the upload thread only after every batch is stored, then releases
            // the latch so a waiting enqueue task can continue.
            proceedWithUploads();
            mEnqueueTasksRunning.countDown();
        }
    }

    private void proceedWithUploads() {
        // A thread that is still running is reused rather than starting a second uploader.
        if(mBackgroundThread == null || !mBackgroundThread.isAlive()) {
            // A fresh thread starts with zero byte counters, no error delay and empty metrics,
            // because all of these are fields of BackgroundThread.
            mBackgroundThread = new BackgroundThread();
            mBackgroundThread.start();
            Log.d(TAG, "Started new BackgroundThread");
        } else {
            Log.d(TAG, "BackgroundThread already exists");
        }
    }

    /**
     * Refreshes the stored upload throttle in the background. kickOffUpdateThread holds the class
     * lock while checking, so a live runner is reused instead of a second one being started.
     */
    private static class UploadThrottleRunner extends Thread {
        private Context context;
        private static UploadThrottleRunner instance = null;

        public static void kickOffUpdateThread(Context context) {
            synchronized (UploadThrottleRunner.class) {
                if (instance == null || !instance.isAlive()) {
                    instance = new UploadThrottleRunner(context);
                    instance.start();
                    Log.i(TAG, "new UploadThrottleRunner started");
                } else {
                    Log.d(TAG, "UploadThrottleRunner already started");
                }
            }
        }

        private UploadThrottleRunner(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // On NetworkException neither the value nor the timestamp is stored, so the next
                // delayIfNecessary sees a stale timestamp and starts another runner.
                long newThrottle = UploadThrottleGetter.getUploadThrottleDelayInMs(context);
                ServiceManager.getCloudDrivePreferencesManager().putUploadThrottleInMs(newThrottle);
                ServiceManager.getCloudDrivePreferencesManager().putUploadThrottleLastUpdatedDate(new Date());
            } catch (NetworkException e) {
                Log.dx(TAG, "Caught exception while trying to get uploadThrottle", e);
            }
        }
    }
    /**
     * Single background thread that does the uploading.
     */
    private class BackgroundThread extends Thread {
        /**
         * Written through cancel and userPause from the service side and read by
         * throwIfCanceledOrPaused on this thread, hence volatile; neither is reset, so once set
         * this thread ends at its next check.
         */
        private volatile boolean canceled = false;
        private volatile boolean userPaused = false;
        /**
         * totalUploadSizeBytes and totalBytesUploadedSoFar are the progress denominator and
         * numerator passed to the transfer state; the auto* counters hold bytes sent per media
         * type for the session metrics.
         */
        private long totalUploadSizeBytes = 0;
        private long totalBytesUploadedSoFar = 0;
        private long autoUploadPhotoBytesSoFar = 0;
        private long autoUploadVideoBytesSoFar = 0;
        /**
         * Retry backoff in milliseconds, raised by increaseErrorDelay on failures and reset to 0
         * on success, on a dedupe, and when run finds the user signed out.
         */
        private int errorDelayMs = 0;
        /**
         * Per-session counters keyed by session id, published and cleared by recordMetrics.
         */
        private Map<String, UploadMetrics> uploadMetrics = new HashMap<String, UploadMetrics>();

        /**
         * Publishes and clears all stored sessions once five are held, before adding a new one.
         * Example: with five sessions stored, any lookup, even for an existing session, flushes
         * all five and starts that session's counters again from zero.
         */
        private UploadMetrics getUploadMetrics(String sessionId) {
            int maxSessionsBeforePublishing = 5;
            if(uploadMetrics.size() >= maxSessionsBeforePublishing) {
                recordMetrics();
            }
            if (! this.uploadMetrics.containsKey(sessionId)) {
                this.uploadMetrics.put(sessionId, new UploadMetrics());
            }
            return this.uploadMetrics.get(sessionId);
        }

        private void cancel()
        {
            canceled = true;
        }

        private void userPause() {
            userPaused = true;
        }

        private PowerManager.WakeLock mWakeLock;
        private WifiManager.WifiLock mWifiLock;

        /**
         * Creates a new partial wake lock object on each call, so a later release acts on the
         * latest lock.
         */
        private void aquireWakeLock() {
            PowerManager powerManager = (PowerManager) mServiceProxy.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, UPLOAD_WAKE_LOCK_TAG);
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }

        /**
         * WIFI_MODE_FULL keeps the Wi-Fi radio active for the duration of the run; released in
         * attemptUploads's finally.
         */
        private void aquireWifiLock() {
            WifiManager wifiManager = (WifiManager) mServiceProxy.getSystemService(Context.WIFI_SERVICE);
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, UPLOAD_WIFI_LOCK_TAG);
            if (!mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
        }

        /**
         * The null check and reset let release run safely from finally even if acquire was never
         * reached.
         */
        private void releaseWakeLock() {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }

        private void releaseWifiLock() {
            if (mWifiLock != null) {
                mWifiLock.release();
                mWifiLock = null;
            }
        }

        /**
         * Checks run in a fixed order: cancel, then pause, then battery. A level of 0 or below
         * skips the battery check; for example level 12 with a threshold of 15 on a device that is
         * not charging throws LowBatteryException.
         */
        private void throwIfCanceledOrPaused() throws CanceledException, UserPausedException, LowBatteryException {
            if (canceled) {
                throw new CanceledException();
            }
            if (isPausedOrFutureUploadsPaused()) {
                throw new UserPausedException();
            }
            PowerStateReceiverDelegate pwrMgr = (PowerStateReceiverDelegate)ServiceManager.getDeviceStateManager().getPowerManager().getDelegate();

            int batteryLevel = pwrMgr.getCurrentBatteryLevel();
            if ( batteryLevel > 0){
                    if ((batteryLevel < pwrMgr.getLowBatteryThresholdPercentage())
                            && !pwrMgr.isDeviceCharging()) {
                           throw new LowBatteryException();
                    }
             }
        }

        private boolean isPausedOrFutureUploadsPaused() {
            // The future-pause preference is read on every call, so a pause stored while the
            // thread runs takes effect at the next check.
            boolean futureUploadsPaused = ServiceManager.getCloudDrivePreferencesManager().getFutureUploadsPausedState();
            return userPaused || futureUploadsPaused;
        }


        /**
         * Only existing files were counted into totalUploadSizeBytes, so only existing files are
         * subtracted, keeping the total consistent.
         */
        private void subtractSkippedSize(UploadRequest request) {
            File skipped = new File(request.getLocalFilePath());
            if (skipped.exists()) {
                totalUploadSizeBytes -= skipped.length();
            }
        }

        private void updateLastUploadTime() {
            SharedPreferences preferences = mServiceProxy.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
            // Stored in seconds since the epoch, not milliseconds.
            preferences.edit().putLong("last_upload_completed_time", System.currentTimeMillis() / 1000L).apply();
        }

        /**
         * Start of the time window reported by every ClientEventMetric built in
         * recordUploadMetrics.
         */
        private DateTime uploadStartTimeUTC;

        @Override
        public void run() {
            try {
                if (ServiceManager.getIdentityManager().signedIn()) {
                    uploadStartTimeUTC = new DateTime(DateTimeZone.UTC);
                    // setUploadFinished is reached only when attemptUploads returns normally; each
                    // exception below maps to its own paused or stopped state instead.
                    attemptUploads();
                    ServiceManager.getTransferStateManager().setUploadFinished();
                }  else {
                    // Not signed in: reset the error backoff.
                    errorDelayMs = 0;
                }
            } catch (CanceledException e) {
                Log.i(TAG, "Uploads canceled.");
            } catch (UserPausedException e) {
                ServiceManager.getTransferStateManager().setUploadState(TransferStateManager.TransferState.PAUSED_USER);
                Log.i(TAG, "Uploads paused by user.");
            } catch (LowBatteryException e) {
                ServiceManager.getTransferStateManager()
                        .setUploadLowBatteryPaused(mServiceProxy.getApplicationContext());
                NotificationManager notificationManager = (NotificationManager) mServiceProxy.getSystemService(Context.NOTIFICATION_SERVICE);
                notifyLowBattery(notificationManager);
                Log.i(TAG, "Uploads paused due to low battery.");
            } catch (NoConnectionException e) {
                ServiceManager.getTransferStateManager()
                        .setUploadState(TransferStateManager.TransferState.PAUSED_CONNECTION);
                Log.i(TAG, "Skipping upload; no network connection.");
            } catch (WanTransferNotAllowedException e) {
                ServiceManager.getTransferStateManager()
                        .setUploadState(TransferStateManager.TransferState.PAUSED_WIFI);
                Log.i(TAG, "Skipping upload; transfer on WAN is disabled.");
            } catch (CloudDriveFullException e) {
                Log.i(TAG, "Upload stopped; Cloud Drive is full.");
                onCloudDriveFull();
            } catch (StorageLimitException e) {
                Log.i(TAG, "Video uploads are paused. Cloud Drive full.");
                ServiceManager.getTransferStateManager()
                        .setUploadState(TransferStateManager.TransferState.PAUSED_STORAGE_FULL);
            } catch (UploadsNotCompletedException e) {
                Log.i(TAG, "Few uploads failed and are queued.");
                notifyUploadsNotCompleted();
                ServiceManager.getTransferStateManager()
                    .setUploadState(TransferStateManager.TransferState.PAUSED_TRANSIENT_ERRORS);
            } finally {
                // The service stops itself however the run ends; later intents start it again.
                mServiceProxy.stopSelf();
            }
        }

        /**
         * Passing -1 forces the no-space branch of notifyIfLowSpace, and the storage check service
         * is started to refresh the account state.
         */
        private void onCloudDriveFull() {
            ServiceManager.getTransferStateManager()
                    .setUploadState(TransferStateManager.TransferState.PAUSED_STORAGE_FULL);
            NotificationManager notificationManager = (NotificationManager) mServiceProxy.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyIfLowSpace(-1, notificationManager);
            mServiceProxy.startService(new Intent(mServiceProxy, CheckStorageServiceDelegate.class));
        }

        /**
         * Drains the upload queue in passes until a pass finds nothing or nothing new; exceptions
         * end the run and are turned into transfer states by run. Locks are held only inside the
         * try, and the finally releases them, stores the last upload time and publishes metrics.
         */
        private void attemptUploads() throws NoConnectionException, WanTransferNotAllowedException, CanceledException, CloudDriveFullException, UserPausedException, LowBatteryException, StorageLimitException, UploadsNotCompletedException {
            NotificationManager notificationManager = (NotificationManager) mServiceProxy.getSystemService(Context.NOTIFICATION_SERVICE);
            // This first query only decides whether to return early; the loop below queries again
            // at the start of every pass.
            List<UploadRequest> toManualUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.MANUAL);
            List<UploadRequest> toAutoUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.AUTO);

            if (isNullOrEmpty(toManualUpload) && isNullOrEmpty(toAutoUpload)) {
                Log.d(TAG, "Nothing to upload");
                return;
            }

            Log.d(TAG, "Current upload state: " + ServiceManager.getTransferStateManager().getUploadStateInfo().getState());
            // True only when no manual item is queued, so this early check demands Wi-Fi only when
            // everything waiting is automatic.
            boolean autoSaveOnly = isNullOrEmpty(toManualUpload);

            // num counts successful uploads, total the items to upload
            int num = 0;
            int total = 0;
            boolean notifiedUploading = false;

            // Checked before taking the locks, so a run refused for no Wi-Fi, pause or low battery
            // holds nothing; repeated inside the try so a state change during lock acquisition
            // still releases them in finally.
            verifyConnectionAndUploadNotCanceled(autoSaveOnly);

            aquireWakeLock();
            aquireWifiLock();

            try {
                verifyConnectionAndUploadNotCanceled(autoSaveOnly);

                try {
                    //We try this before getting the account details to maximize the chance we have the deviceId.
                    verifyDeviceRegistered();
                } catch (InvalidParameterException e) {
                    // Every registration failure is only logged, so uploads go ahead without a
                    // registered device.
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "InvalidParameterException while registering device", e);
                } catch (TerminalException e) {
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "TerminalException while registering device", e);
                } catch (TransientException e) {
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "TransientException while registering device", e);
                } catch (JSONException e) {
                    Log.w(TAG, "Failed to register device.");
                    Log.dx(TAG, "JSONException while registering device", e);
                }

                // Prefetched values are the fallback when the service call below fails.
                int primeStatus = ServiceManager.getCloudDrivePreferencesManager().getPrefetchedUserPrimeStatusDetail();
                long proactiveFreeSpace = ServiceManager.getCloudDrivePreferencesManager()
                        .getPrefetchedFreeSpace();
                try {
                    // Get up-to-date free space data from Senna.
                    CloudDriveManageStorageFragment.UserStorageDetails userDetails = getUserStorageDetails();
                    // Decreased after each successful upload, so later low-space checks in this
                    // run use an estimate instead of asking the service again.
                    proactiveFreeSpace = userDetails.availableSpace;
                    primeStatus = userDetails.userPrimeStatus;
                }
                catch (InvalidUserStorageDetailsException e) {
                    Log.w(TAG, "Failed to get account free space. Using prefetched value.");
                    Log.dx(TAG, "Failed to get account free space. Using prefetched value.", e);
                }
                // Set when storage runs out while primeStatus is 1; the loop keeps going and
                // StorageLimitException is thrown after it.
                boolean videoUploadsPaused = false;

                // Each pass re-reads both queues; it ends when the queue is empty, or after a pass
                // that set shouldLoopAgain neither through a success nor through a new enqueue.
                // Failed items stay queued, so a pass with any success retries them in the next
                // pass.
                while (true) {
                    toManualUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.MANUAL);
                    toAutoUpload = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.AUTO);
                    int numManualUploads = isNullOrEmpty(toManualUpload) ? 0 : toManualUpload.size();
                    int numAutoUploads = isNullOrEmpty(toAutoUpload) ? 0 : toAutoUpload.size();
                    int numItemsToUpload = numManualUploads + numAutoUploads;

                    if (0 == numItemsToUpload) {
                        break;
                    }

                    // Only queued photos matter for the full-storage check below.
                    boolean queuedPhotosToUpload = false;
                    // Only the auto queue is scanned, so queued manual photos do not set this
                    // flag.
                    for (UploadRequest uploadRequest2 : toAutoUpload) {
                        if (uploadRequest2.mediaType == MediaType.PHOTO) {
                            queuedPhotosToUpload = true;
                            break;
                        }
                    }

                    // Read once per pass; notifyIfLowSpace may change the stored level during the
                    // pass without affecting this copy.
                    int lastNotifiedAt = ServiceManager.getCloudDrivePreferencesManager().getLowStorageWarningLevel();
                    // The foreground notification is started at most once per run, and only when
                    // storage is not at the no-space level or a queued auto photo exists while
                    // primeStatus is 1.
                    if (!notifiedUploading && (lastNotifiedAt != NOTIFY_NO_SPACE || (queuedPhotosToUpload && primeStatus == 1))) {
                        notifiedUploading = true;
                        foregroundNotify();
                    }

                    // total counts items already uploaded plus those now queued. Example: 3
                    // uploaded in earlier passes and 4 queued now give total 7, and each skip or
                    // vanished file lowers it by one.
                    total = numItemsToUpload + num;
                    Log.i(TAG, "Found " + numItemsToUpload + " items to upload");

                    List<UploadRequest> toUpload = new ArrayList<UploadRequest>();

                    autoSaveOnly = true;  // Change this to false if there are any manual uploads

                    if (numManualUploads > 0) {
                        // Manual items are added first, so they are sent before automatic ones in
                        // each pass.
                        toUpload.addAll(toManualUpload);
                        autoSaveOnly = false;
                    }
                    if (numAutoUploads > 0) {
                        toUpload.addAll(toAutoUpload);
                    }

                    // Uses the pass-wide flag, true only when the pass holds no manual item.
                    verifyConnectionAndUploadNotCanceled(autoSaveOnly);

                    boolean firstTime = true;

                    // Sets the progress total to the bytes already uploaded plus the size of every
                    // queued file that still exists, before any upload in this pass.
                    totalUploadSizeBytes = totalBytesUploadedSoFar;
                    // Example: 4 MB already sent plus queued files of 3 MB and 5 MB give a total
                    // of 12 MB.
                    for (UploadRequest toUpload2 : toUpload) {
                        File upload = new File(toUpload2.getLocalFilePath());
                        if (upload.exists()) {
                            totalUploadSizeBytes += upload.length();
                        }
                    }

                    //now actually do the uploads
                    for (UploadRequest toUpload2 : toUpload) {
                        // The first item of a pass goes out at once; each later item waits for the
                        // error backoff plus the stored throttle.
                        if (firstTime) {
                            firstTime = false;
                        } else {
                            delayIfNecessary();
                        }
                        // Reused per item, so the Wi-Fi rule below applies only to automatic
                        // requests.
                        autoSaveOnly = toUpload2.isAutoUploadRequest();

                        if (autoSaveOnly) {
                            // With auto-save off the item is skipped but left in the queue, unlike
                            // the two cases below, which delete it.
                            if (!ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()){
                                total--;
                                subtractSkippedSize(toUpload2);
                                continue; //skip this upload
                            } else if (ServiceManager.getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
                                UploadsHelper.removeFileToUpload(toUpload2.getId());
                                total--;
                                subtractSkippedSize(toUpload2);
                                continue;

                            }
                            MediaType type = toUpload2.getMediaType();

                            boolean autoSavePhotos = ServiceManager.getCloudDrivePreferencesManager().shouldAutoSavePhotos();
                            boolean autoSaveVideos = ServiceManager.getCloudDrivePreferencesManager().shouldAutoSaveVideos();

                            // An automatic item whose media type is switched off in preferences is
                            // deleted from the queue.
                            if ((type == MediaType.PHOTO && !autoSavePhotos) || (type == MediaType.VIDEO && !autoSaveVideos)) {
                                UploadsHelper.removeFileToUpload(toUpload2.getId());
                                total--;
                                subtractSkippedSize(toUpload2);
                                continue;
                            }
                        }

                        try {
                            // Catching and rethrowing changes nothing; this and every other
                            // exception from the check end the run.
                            verifyConnectionAndUploadNotCanceled(autoSaveOnly);
                        } catch (WanTransferNotAllowedException e) {
                            throw e;
                        }
                        File upload = new File(toUpload2.getLocalFilePath());


                        // A missing file is deleted from the queue along with any multipart
                        // records and counted as a user failure; total drops so it does not count
                        // as unfinished, and no size is subtracted because missing files were
                        // never added to it.
                        if (!upload.exists()) {
                            UploadsHelper.removeFileToUpload(toUpload2.getId());
                            // The file is gone; count it as a user failure
                            getUploadMetrics(toUpload2.sessionId).metricUploadUserFailure++;
                            UploadsHelper.removeMultipartUpload(upload.getAbsolutePath());
                            UploadsHelper.removeMultipartUploadParts(upload.getAbsolutePath());
                            total--;
                            continue;
                        }

                        // 2147483648 bytes is 2^31 (2 GiB); larger files are deleted from the
                        // queue and reported through the photo-limit notification whatever their
                        // media type.
                        if (upload.length() > 2147483648L) {
                            Log.d(TAG, "File %s is too large to upload", upload.getAbsolutePath());
                            UploadsHelper.removeFileToUpload(toUpload2.getId());
                            total--;
                            totalUploadSizeBytes -= upload.length();
                            notificationManager.notify(UPLOAD_PHOTO_LIMIT_NOTIFICATION,
                                    createUploadObjectLimitNotification(MediaType.PHOTO,
                                            "showUploadPhotoLimitDialog",
                                            mServiceProxy.getResources().getString(R.string.adrive_lib_android_photo_size_limit_desc),
                                            mServiceProxy.getResources().getString(R.string.adrive_lib_android_photo_size_limit_title),
                                            mServiceProxy.getResources().getString(R.string.adrive_lib_android_photo_size_limit_desc)));
                            continue;
                        }
                        // One-based position shown in the progress text, for example the 4th of 7.
                        int uploadNumber = num + 1;

                        // Progress is hidden while the stored level is no-space, except for a
                        // photo when primeStatus is 1.
                        boolean showProgress = lastNotifiedAt != NOTIFY_NO_SPACE || (toUpload2.getMediaType() == MediaType.PHOTO && primeStatus == 1);

                        if (showProgress) {
                            updateProgress(notificationManager, uploadNumber, total, totalUploadSizeBytes, totalBytesUploadedSoFar, upload.getName(), upload.getPath());
                        }

                        // Called for every item with the running free-space estimate, so crossing
                        // a threshold mid-run raises the warning straight away.
                        notifyIfLowSpace(proactiveFreeSpace, notificationManager);
                        boolean failed = false;
                        boolean uploadingVideo = toUpload2.getMediaType() == MediaType.VIDEO;
                        NetworkStateReceiverDelegate.ConnectionStatus connStat = getNetworkConnectivity().getConnectionStatus();
                        // Integer division drops the remainder: 12582912 bytes / 1048576 gives 12.
                        int sizeMB = ((int) (upload.length() / (1024 * 1024)));

                        Exception e = null;
                        if (uploadingVideo) {
                            String connTypeString = connStat.name();
                            String attemptCounterName = "attempt-" + connTypeString;
                            // Video attempts are counted per connection type with their size in
                            // MB, matched by the failure counters recorded below.
                            AggregatedMetricsCollector.getInstance().recordMetricCounter(TAG, MetricsEvent.UPLOADED_VIDEO,attemptCounterName,sizeMB);
                        }

                        try {
                            getUploadMetrics(toUpload2.sessionId).metricUploadAttempts++;
                            // uploadFile throws on every failure, so the lines below it run only
                            // after the file is fully stored.
                            uploadFile(toUpload2);
                            updateMetricCount(toUpload2);
                            Log.i(TAG, "Uploaded to Cloud Drive.");
                            UploadsHelper.removeFileToUpload(toUpload2.getId());
                            addToAlreadyUploaded(upload.getAbsolutePath());
                            // A success clears the uploads-not-completed and cloud-full flags and
                            // the backoff, so later problems are reported again.
                            ServiceManager.getCloudDrivePreferencesManager().setNotifiedUploadsNotCompleted(false);
                            errorDelayMs = 0;
                            ServiceManager.getCloudDrivePreferencesManager().setNotifiedCloudDriveFull(false);
                            num++;
                            totalBytesUploadedSoFar += upload.length();
                            // Counted like updateMetricCount's counts, which are published with them.
                            if (uploadingVideo) {
                                autoUploadVideoBytesSoFar += upload.length();
                            } else {
                                autoUploadPhotoBytesSoFar += upload.length();
                            }
                            // Guarantees another pass, which retries any items that failed in this
                            // one.
                            shouldLoopAgain.set(true);
                            // Example: 1000000000 bytes free minus a 4000000 byte upload leaves
                            // 996000000 for the next low-space check.
                            proactiveFreeSpace -= upload.length();

                        } catch (AbstractHttpClient.FailedException e1) {
                            // Retryable failures leave the row queued, set failed so the failure
                            // metrics below are recorded, and raise the backoff before the next
                            // item.
                            Log.w(TAG, "retryable error (client failed) uploading file. Will retry later.");
                            Log.dx(TAG, "retryable error (client failed) uploading file. Will retry later.", e1);
                            failed = true;
                            e = e1;
                            increaseErrorDelay();
                            getUploadMetrics(toUpload2.sessionId).metricUploadTransientFailure++;
                        } catch (StorageLimitException cdfe) {
                            // Unless primeStatus is 1 the whole run stops as cloud-full; otherwise
                            // the state is set to storage-full and the loop goes on to the other
                            // items.
                            Log.w(TAG, "StorageLimitException (user is out of space). Aborting upload process.");
                            Log.dx(TAG, "StorageLimitException (user is out of space). Aborting upload process.", cdfe);
                            getUploadMetrics(toUpload2.sessionId).metricUploadUserFailure++;
                            if (primeStatus != 1) {
                                throw new CloudDriveFullException();
                            }
                            else {
                                videoUploadsPaused = true;
                                onCloudDriveFull();
                            }
                        } catch (CloudDriveRetryableException e1) {
                            Log.w(TAG, "retryable error uploading file. Will retry later.");
                            Log.dx(TAG, "retryable error uploading file. Will retry later.", e1);
                            failed = true;
                            e = e1;
                            increaseErrorDelay();
                            getUploadMetrics(toUpload2.sessionId).metricUploadTransientFailure++;
                        } catch (CloudDriveException e1) {
                            // Non-retryable: the row is deleted, but num is not raised and total
                            // is not lowered, so the run still ends with
                            // UploadsNotCompletedException.
                            Log.w(TAG, "non-retryable error uploading file");
                            Log.dx(TAG, "non-retryable error uploading file", e1);
                            UploadsHelper.removeFileToUpload(toUpload2.getId());
                            increaseErrorDelay();
                            getUploadMetrics(toUpload2.sessionId).metricUploadTerminalFailure++;
                        } catch (CloudPhotoExistsException pe) {
                            // A file the service already holds counts as uploaded: num and the
                            // byte progress rise and the path is recorded, with a dedupe metric
                            // instead of an upload count.
                            Log.i(TAG, "Photo already uploaded");
                            Log.dx(TAG, "Photo already uploaded", pe);
                            UploadsHelper.removeFileToUpload(toUpload2.getId());
                            num++;

                            ServiceManager.getCloudDrivePreferencesManager().setNotifiedUploadsNotCompleted(false);
                            errorDelayMs = 0;

                            // Update the status bar
                            totalBytesUploadedSoFar += upload.length();
                            ServiceManager.getTransferStateManager().updateUploadInProgress(upload.length());
                            addToAlreadyUploaded(upload.getAbsolutePath());
                            getUploadMetrics(toUpload2.sessionId).metricUploadDedupes++;
                        } catch (TerminalException e1) {
                            // Handled like the non-retryable case above: removed from the queue,
                            // not retried.
                            Log.w(TAG, "TerminalException uploading file, will not retry");
                            Log.dx(TAG, "TerminalException uploading file, will not retry", e1);
                            UploadsHelper.removeFileToUpload(toUpload2.getId());
                            increaseErrorDelay();
                            getUploadMetrics(toUpload2.sessionId).metricUploadTerminalFailure++;
                        } catch (TransientException e1) {
                            // Handled like the retryable cases above: left queued with failed set.
                            Log.w(TAG, "TransientException uploading file, will retry");
                            Log.dx(TAG, "TransientException uploading file, will retry", e1);
                            failed = true;
                            e = e1;
                            increaseErrorDelay();
                            getUploadMetrics(toUpload2.sessionId).metricUploadTransientFailure++;
                        }

                        // Thread.interrupted() clears the interrupt flag as it reads it. This
                        // ends the whole run after the item just handled has been fully
                        // processed.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }

                        // e is set in every branch that sets failed, so getClass is safe here;
                        // only video failures get these aggregates.
                        if (uploadingVideo && failed) { //only report for videos
                            HashMap<String, Integer> videoInfoAggregates = new HashMap<String, Integer>();

                            String failureCounterName = "failure-" + connStat.name();
                            videoInfoAggregates.put(failureCounterName, sizeMB);

                            String exceptionCounterName = "exception-" + e.getClass().getSimpleName();
                            videoInfoAggregates.put(exceptionCounterName, 1);

                            AggregatedMetricsCollector.getInstance().recordMetricCounters(TAG, MetricsEvent.UPLOADED_VIDEO, videoInfoAggregates);
                        }

                        // Retryable failures are counted per media type for the error events in
                        // recordUploadMetrics.
                        if (failed) {
                            if (uploadingVideo) {
                                getUploadMetrics(toUpload2.sessionId).metricUploadAutoVideoFailure++;
                            } else if (!uploadingVideo) {
                                getUploadMetrics(toUpload2.sessionId).metricUploadAutoPhotoFailure++;
                            }
                        }
                    }

                    // getAndSet reads and clears in one step, so a set made by an enqueue task at
                    // the same moment is not lost.
                    if (shouldLoopAgain.getAndSet(false)) {
                        continue;
                    }
                    break;
                }
                // Reached only after the queue is drained or a pass made no progress; the
                // storage-full outcome takes precedence over the incomplete check.
                if (videoUploadsPaused) {
                    throw new StorageLimitException();
                }
                // Any item that neither succeeded nor was skipped leaves num below total. Example:
                // total 4 with 3 successes and 1 transient failure gives 3 != 4 and the queued
                // notice.
                if (num != total) {
                    throw new UploadsNotCompletedException();
                }
            } catch (InterruptedException e) {
                // Interrupted while uploading; stop quietly.
            } finally {
                // The last upload time is stored only when at least one item succeeded or was
                // found already uploaded.
                if (num > 0) {
                    updateLastUploadTime();
                }
                releaseWakeLock();
                releaseWifiLock();

                // Published on every exit from the try, including exceptions, so counts from a run
                // that ends early are not lost.
                recordMetrics();
            }
        }

        private String buildProgressString(int num, int total) {
            // The format string receives the position and the total as its two arguments.
            String format = (mServiceProxy.getResources().getString(R.string.adrive_lib_android_breadcrumb_photo_counter));
            return String.format(format, num, total);
        }

        private void updateProgress(NotificationManager notificationManager, int num, int total, long totalUploadSizeBytes, long totalBytesUploadedSoFar, String fileName, String localFilePath) {

            // 64 dp converted to pixels; for example on a display with density 2.0 this gives 128.
            int thumbnailWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, mServiceProxy.getResources().getDisplayMetrics());

            BitmapHelper.TrackedBitmap bmp = createUploadThumbnail(ServiceManager.getBitmapHelper(), localFilePath,
                    thumbnailWidth, thumbnailWidth);
            
            // The transfer state receives the same counts and byte totals as the notification, so
            // in-app progress matches the status bar.
            ServiceManager.getTransferStateManager().setCurrentUpload(fileName, localFilePath, num, total, totalUploadSizeBytes, totalBytesUploadedSoFar);
  
            String contentText = buildProgressString(num, total);
            
            createUploadNotificationBuilder().setContentText(contentText).setWhen(System.currentTimeMillis());
            
            if (bmp != null) {                
                createUploadNotificationBuilder().setLargeIcon(bmp.getBitmap());
            }
            else {
                // Clearing the icon stops the previous file's thumbnail from staying on the shared
                // builder.
                createUploadNotificationBuilder().setLargeIcon(null);
            }
            // Replacing the field keeps the foreground notification in step with the latest
            // progress.
            uploadProgressForegroundNotification = createUploadNotificationBuilder().build();
            
            notificationManager.notify(UPLOAD_PROGRESS_NOTIFICATION, uploadProgressForegroundNotification);
        }

        /**
         * Beyond the cancel, pause and battery checks, the only connection rule is that auto-only
         * work on a status other than WIFI is refused while auto-save is enabled; other work
         * passes whatever the status.
         */
        private void verifyConnectionAndUploadNotCanceled(boolean autoSaveOnly)
                                                            throws NoConnectionException,
                                                            WanTransferNotAllowedException,
                                                            CanceledException,
                                                            UserPausedException,
                                                            LowBatteryException {
            throwIfCanceledOrPaused();

            NetworkStateReceiverDelegate.ConnectionStatus status = getNetworkConnectivity().getConnectionStatus();

            if (status != NetworkStateReceiverDelegate.ConnectionStatus.WIFI && autoSaveOnly && ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()){
                Log.d(TAG, "No WiFi. Throwing exception.");
                throw new WanTransferNotAllowedException();
            }
        }

        /**
         * Verifies the device is registered on our backend or attempts to do so
         */
        private void verifyDeviceRegistered() throws InvalidParameterException, TerminalException, TransientException, JSONException {
            // Registers only when the stored device id check passes, sending Build.MODEL as the
            // identifier; the returned id is stored so later runs skip the call, and a null result
            // stores nothing so the next run tries again.
            if (ServiceManager.getCloudDrivePreferencesManager().getRegisteredDeviceId().equals("")) {
                final String deviceIdentifier = Build.MODEL;
                JSONObject result = (JSONObject) ServiceManager.getSennaClient().getRegisterDeviceOperation(deviceIdentifier).get();
                if (result != null){
                    String dsn = result.getString("id");
                    ServiceManager.getCloudDrivePreferencesManager().setRegisteredDeviceId(dsn);
                }
            }
        }

        /**
         * Attempts an upload of a single item from the device to the backend, tracking it with a progress monitor
         * so it can be canceled.
         *
         * @param uploadRequest the item to upload
         *
         * @throws CloudDriveException if not signed in or on a lower level failure
         */
        private void uploadFile(UploadRequest uploadRequest) throws CloudDriveException, InterruptedException,
                                                        CanceledException,
                                                        UserPausedException,
                                                        LowBatteryException,
                                                        TerminalException,
                                                        TransientException{
            // The monitor is registered before the sign-in check so the finally always has an
            // entry to remove, and pause or cancel can stop the transfer through it.
            try {
                // Prepare monitor.
                OperationMonitor monitor = new UploadProgressMonitor();
                Log.d(TAG, "put monitor %s", monitor);
                synchronized (mActiveMonitors) {
                    mActiveMonitors.put(uploadRequest.getLocalFilePath(), monitor);
                }

                // Reported as a CloudDriveException, which attemptUploads treats as non-retryable
                // and deletes the row.
                if (!ServiceManager.getIdentityManager().signedIn()) {
                    throw new CloudDriveException("Not signed in");
                }
                throwIfCanceledOrPaused();
                uploadFileViaSenna(uploadRequest, monitor);
            }
            finally {
                synchronized (mActiveMonitors) {
                    mActiveMonitors.remove(uploadRequest.getLocalFilePath());
                }
            }
        }

        /**
         * Picks one of three ways to send a file: resume a stored multipart upload, start a new
         * multipart upload for videos over 5 MiB, or send a single form POST. JSON failures and IO
         * failures become TransientException, so the item stays queued for retry.
         */
        private void uploadFileViaSenna(UploadRequest uploadRequest,
                                         OperationMonitor monitor) throws TerminalException, TransientException,
                                                                          UserPausedException, CanceledException, LowBatteryException{
            SennaClient senna = ServiceManager.getSennaClient();

            File file = new File(uploadRequest.getLocalFilePath());
            String filename = file.getName();
            long fileSize = file.length();
            MediaType fileType = uploadRequest.getMediaType();
            long fileDuration = uploadRequest.getDuration();

            // A video queued without a duration gets one from the local metadata; if that is also
            // -1 the item stays queued as a transient failure.
            if (fileType == MediaType.VIDEO
                && fileDuration == -1) {
                fileDuration = ServiceManager.getLocalMetadataDB().getVideoDuration(uploadRequest.getLocalFilePath());
                if (fileDuration == -1) {
                    throw new TransientException();
                }
            }

            // The monitor needs the size to report progress against.
            monitor.setFileSize(fileSize);
            try {

                MultipartUpload multipartUploadRecord = UploadsHelper.getMultipartUpload(mServiceProxy, uploadRequest.getLocalFilePath());
                if (multipartUploadRecord != null) {
                    List<UploadChunk> uploadParts = UploadsHelper.getMultipartUploadParts(mServiceProxy, uploadRequest.getLocalFilePath());
                    // A stored upload is resumed only while its signed part URLs are still valid;
                    // otherwise its records are deleted and the file is sent again from the start.
                    if (!urlsAreExpired(uploadParts)) {
                        Log.d(TAG, "Found pending multi-part upload for %s. Resuming.", file.getName());
                        ObjectID objectId = multipartUploadRecord.getObjectId();
                        String storageKey = multipartUploadRecord.getStorageKey();
                        uploadChunksAndComplete(file, uploadParts, objectId, storageKey, multipartUploadRecord.getUploadId(), monitor, senna);
                        return;
                    } else {
                        UploadsHelper.removeMultipartUpload(file.getAbsolutePath());
                        UploadsHelper.removeMultipartUploadParts(file.getAbsolutePath());
                        Log.w(TAG, "Multi-part upload URLs expired. Starting from the beginning.");
                    }
                }

                // Get the object ID and availability first, to determine if upload should continue.
                Log.d(TAG, "Calling CreateMedia for %s", filename);
                // This call returns the object id and whether the service already has the file,
                // before any bytes are sent.
                JSONObject jsonObject = (JSONObject) senna.getCreateByIdOperation(uploadRequest.getCloudFolderPath(), filename).get();
                ObjectID objectId = ObjectID.parseString(jsonObject.getString("id"));
                boolean available = jsonObject.getBoolean("available");
                if (available) {
                    Log.d(TAG, "File %s already exists", filename);
                    // attemptUploads treats this as a success and counts a dedupe.
                    throw new CloudPhotoExistsException("File already exists");
                } else {

                    Log.d(TAG, "CreateMedia returned, item is NOT available, will upload %s", filename);

                    // The threshold is 5 * 1024 * 1024 = 5242880 bytes and applies to videos only;
                    // photos of any size use the single POST.
                    if (uploadRequest.getMediaType() == MediaType.VIDEO && fileSize > 5 * 1024 * 1024) {
                        Log.d(TAG, "Doing multi-part upload");
                        // Example: 12582912 bytes / 5242880 gives 2, plus 1 makes 3 parts.
                        int maxPartNumber = (int) (fileSize / (5 * 1024 * 1024L)) + 1;
                        UploadLocationResponse uploadLocationResponse = (UploadLocationResponse) senna.getGetMultiUploadUrlOperation(objectId, fileSize, maxPartNumber, fileType, fileDuration).get();
                        String storageKey = uploadLocationResponse.getStorageKey();
                        String uploadId = uploadLocationResponse.getUploadId();

                        List<UploadChunk> uploadParts = new ArrayList<UploadChunk>(uploadLocationResponse.getParts().size());
                        multipartUploadRecord = new MultipartUpload(file.getAbsolutePath(), objectId, storageKey, uploadId);
                        UploadChunk uploadPart;
                        for (UploadLocationResponse.UploadLocationPart part : uploadLocationResponse.getParts()) {
                            // We number our parts starting from 0 as a byte index, but the upload location parts start from 1 by the
                            // actual part number (since we make the request based on the number of parts we need), so tack one on there.
                            long startPosition = part.getPartNumber() - 1;
                            // Example: part number 3 starts at (3 - 1) * 5242880 = 10485760 bytes.
                            startPosition = startPosition * (5 * 1024 * 1024L);
                            uploadPart = new UploadChunk(file.getAbsolutePath(), part, startPosition);
                            uploadParts.add(uploadPart);
                        }
                        // The upload and its parts are stored before any chunk is sent, so an
                        // interrupted upload can resume from the stored parts in a later run.
                        UploadsHelper.putMultipartUpload(multipartUploadRecord);
                        UploadsHelper.putMultipartUploadParts(uploadParts);

                        uploadChunksAndComplete(file, uploadParts, objectId, storageKey, uploadId, monitor, senna);
                    } else {

                        JSONObject uploadLocationResponse = (JSONObject) senna.getGetUploadUrlByIdOperation(objectId,
                            fileSize, fileType, fileDuration).get();

                        String storageKey = uploadLocationResponse.getString("storageKey");
                        String url = uploadLocationResponse.getString("host");
                        JSONObject params = uploadLocationResponse.getJSONObject("params");
                        // The storage host is asked to answer with 201, the status uploadToS3
                        // checks for.
                        params.put("success_action_status", SUCCESS_STATUS_CODE);

                        Log.d(TAG, "Upload URL %s", url);
                        uploadToS3(file, url, params, monitor, SUCCESS_STATUS_CODE);

                        // The service is told the upload finished only after the POST has
                        // succeeded.
                        senna.getCompleteFileUploadByIdOperation(objectId, storageKey).get();

                        Log.d(TAG, "Completed upload for file: %1$s, objectID: %2$s", filename, objectId.toString());
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException while uploading through Senna");
                Log.dx(TAG, "JSONException while uploading through Senna", e);
                // Malformed service responses are retried as transient instead of dropping the
                // item.
                throw new TransientException("JSONException while uploading through Senna - will retry", e);
            } catch (IOException e) {
                Log.e(TAG, "IOException while uploading through Senna");
                Log.dx(TAG, "IOException while uploading through Senna", e);
                // A pause or cancel aborts the transfer as an IOException; checking first makes it
                // surface as UserPausedException or CanceledException instead of a retryable
                // failure.
                throwIfCanceledOrPaused();
                throw new TransientException("IOException while uploading to S3 - will retry");
            }
        }

        /**
         * Sends only the chunks still missing, then completes the upload with the full part list
         * and deletes the stored records. The records stay if any step throws, so a later run can
         * resume.
         */
        private void uploadChunksAndComplete(File file, List<UploadChunk> uploadParts, ObjectID objectId, String storageKey, String uploadId,
                OperationMonitor monitor, SennaClient senna) throws IOException, JSONException,
                TransientException, InvalidParameterException, TerminalException {
            // Do the upload to S3
            S3Uploader uploader = new S3Uploader(mServiceProxy);
            ArrayList<UploadChunk> remainingParts = getRemainingChunks(uploadParts);
            if (remainingParts.size() > 0) {
                uploader.multipartUploadToS3(file, remainingParts, monitor);
            }

            // The completion call gets every part, including those sent in earlier runs.
            senna.getCompleteMultiUploadByIdOperation(objectId, storageKey, uploadId, uploadParts).get();
            Log.d(TAG, "Completed multi-part upload for file: %s, objectID: %s", file.getName(), objectId.toString());
            UploadsHelper.removeMultipartUpload(file.getAbsolutePath());
            UploadsHelper.removeMultipartUploadParts(file.getAbsolutePath());
        }

        /**
         * A chunk without an ETag has not been sent yet; the rest are returned in UploadChunk's
         * natural order.
         */
        private ArrayList<UploadChunk> getRemainingChunks(List<UploadChunk> uploadParts) {
            ArrayList<UploadChunk> remainingParts = new ArrayList<UploadChunk>();
            for (UploadChunk uploadPart : uploadParts) {
                if (uploadPart.getETag() == null) {
                    remainingParts.add(uploadPart);
                }
            }
            Collections.sort(remainingParts);
            return remainingParts;
        }

        /**
         * Only the first remaining chunk's Expires value, in epoch seconds, is compared with the
         * current time; for example Expires 1000 against now 1001 counts as expired. With no
         * remaining chunks it returns false, so the caller goes straight to completion.
         */
        private boolean urlsAreExpired(List<UploadChunk> uploadParts) throws JSONException {
            List<UploadChunk> remainingParts = getRemainingChunks(uploadParts);
            if (remainingParts != null && !remainingParts.isEmpty()) {
                UploadChunk uploadPart = remainingParts.get(0);

                JSONObject params = new JSONObject(uploadPart.getParameters());
                long expireDate = params.getLong("Expires");
                long currentDate = new Date().getTime()/1000;

                if (currentDate > expireDate) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Posts the file as a multipart form to the given endpoint, copying every entry of params
         * as a text field, and treats any status other than validStatusCode as a
         * TransientException.
         */
        private void uploadToS3(File file, String endpoint, JSONObject params,
                                OperationMonitor monitor, int validStatusCode) throws IOException, JSONException, TransientException, StorageLimitException
                                 {
            HttpResponse httpResponse;
            HttpPost httpPost;

            httpPost = new HttpPost();
            httpPost.setURI(URI.create(endpoint));

            // The monitor-aware entity reports bytes sent to the monitor and can be stopped
            // through it when uploads are paused or canceled.
            MultipartEntityWithMonitor multipartEntity = new MultipartEntityWithMonitor(null, null, Charset.forName("UTF-8"), monitor);
            HttpClient httpclient = HttpUtils.createHttpClient(mServiceProxy);

            HttpEntity resEntity = null;

            try {
                // Add form params for uploading to S3 bucket
                for (Iterator<String> it = params.keys(); it.hasNext();) {
                    String key = it.next();
                    multipartEntity.addPart(key, new StringBody(params.getString(key), Charset.forName("UTF-8")));
                }

                multipartEntity.addPart("filename", new StringBody(file.getName(), Charset.forName("UTF-8")));
                multipartEntity.addPart("file", new FileBody(file, file.getName(), "application/octet-stream", "UTF-8"));
                multipartEntity.setHttpUriRequest(httpPost);

                httpPost.setEntity(multipartEntity);

                // do http
                Log.d(TAG, "Uploading to S3");
                httpResponse = httpclient.execute(httpPost);
                Log.d(TAG, "Completed upload to S3");
                resEntity = httpResponse.getEntity();
                StatusLine statusLine = httpResponse.getStatusLine();
                Log.d(TAG, "Upload response status: " + statusLine);

                if (statusLine.getStatusCode() != validStatusCode) {
                    throw new TransientException("Upload to S3 unsuccessful", statusLine);
                }
            } finally {
                // Both entities are consumed in finally even on failure, and an IOException there
                // is only logged so it cannot hide the original exception.
                if (resEntity != null) {
                    try {
                        resEntity.consumeContent();
                    } catch (IOException e) {
                        Log.w(TAG, "IOException while consuming HTTP response entity");
                        Log.dx(TAG, "IOException while consuming HTTP response entity", e);
                    }
                }
                if (multipartEntity != null) {
                    try {
                        multipartEntity.consumeContent();
                    } catch (IOException e) {
                        Log.w(TAG, "IOException while consuming multipart request entity");
                        Log.dx(TAG, "IOException while consuming multipart request entity", e);
                    }
                }
            }
        }

        /**
         * Fetches account and usage details and parses them together; a null result becomes
         * InvalidUserStorageDetailsException, which attemptUploads answers by using the prefetched
         * values.
         */
        private CloudDriveManageStorageFragment.UserStorageDetails getUserStorageDetails() throws InvalidUserStorageDetailsException {
            JSONObject accountDetailsJson = CloudDriveManageStorageFragment.getAccountDetails(ServiceManager.getSennaClient());
            JSONObject usageJson = CloudDriveManageStorageFragment.getUsageDetails(ServiceManager.getSennaClient());

            CloudDriveManageStorageFragment.UserStorageDetails userDetails = CloudDriveManageStorageFragment.parseUsageResponseAndUpdateDetails(mServiceProxy, accountDetailsJson, usageJson);
            if (userDetails == null) {
                throw new InvalidUserStorageDetailsException();
            }
            
            Log.d(TAG, "Found " + userDetails.availableSpace + " bytes free from service");

            return userDetails;

        }

        /**
         * Stored warning levels rise with severity: 0 none, 1 under 1 GB, 2 under 500 MB, 3 no
         * space; the comparisons in notifyIfLowSpace depend on this order.
         */
        private static final int NOTIFY_NO_SPACE = 3;
        private static final int NOTIFY_LOW_SPACE = 2;
        private static final int NOTIFY_VERY_LOW_SPACE = 1;

        /**
         * Notifies the user if the available space has fallen below either 1GB or 500MB
         */
        private void notifyIfLowSpace(long freeSpace, NotificationManager notificationManager) {
            // The thresholds are 1073741824 bytes (1 GiB) and 524288000 bytes (500 MiB).
            Log.v(TAG, "free space %d l1 %d l2 %d", freeSpace, 1073741824L, 524288000L);

            // A notification is shown only when the level gets worse than the stored one; an
            // improvement just lowers the stored level. Examples: stored 0 and 800 MB free
            // notifies and stores 1; stored 3 and 300 MB free stores 2 without notifying; 2 GB
            // free resets to 0.
            int lastNotifiedAt = ServiceManager.getCloudDrivePreferencesManager().getLowStorageWarningLevel();
            if (freeSpace <= 0) {
                if (lastNotifiedAt != NOTIFY_NO_SPACE) {
                    notifyNoSpace(notificationManager);
                    Log.i(TAG, "Notifying storage empty level 3");
                    ServiceManager.getCloudDrivePreferencesManager().putLowStorageWarningLevel(NOTIFY_NO_SPACE);
                } else {
                    Log.v(TAG, "Already notified at level 3 - not notifying again");
                }
                // The in-app storage warning is set at the no-space level and cleared at the
                // under-500 MB level; the under-1 GB level leaves it unchanged.
                CloudDriveUploadFragment.displayStorageWarning(true);
            } else if (freeSpace < 524288000L) {
                if (lastNotifiedAt < NOTIFY_LOW_SPACE) {
                    String space = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_mb_amount, String.valueOf(500));
                    String subText = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_upload_low_storage_remaining, space);
                    String text = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_upload_low_storage_title);
                    notifyLowSpace(notificationManager, text, subText);
                    Log.i(TAG, "Notifying low storage level 2");
                    ServiceManager.getCloudDrivePreferencesManager().putLowStorageWarningLevel(NOTIFY_LOW_SPACE);
                } else if (lastNotifiedAt > NOTIFY_LOW_SPACE){
                    ServiceManager.getCloudDrivePreferencesManager().putLowStorageWarningLevel(NOTIFY_LOW_SPACE);
                    Log.i(TAG, "Low storage level moved back to level 2");
                } else {
                    Log.v(TAG, "Already notified at level 2 - not notifying again");
                }
                CloudDriveUploadFragment.displayStorageWarning(false);
            } else if (freeSpace < 1073741824L) {
                if (lastNotifiedAt < NOTIFY_VERY_LOW_SPACE) {
                    String space = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_gb_amount, String.valueOf(1));
                    String subText = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_upload_low_storage_remaining, space);
                    String text = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_upload_low_storage_title);
                    notifyLowSpace(notificationManager, text, subText);
                    Log.i(TAG, "Notifying low storage level 1");
                    ServiceManager.getCloudDrivePreferencesManager().putLowStorageWarningLevel(NOTIFY_VERY_LOW_SPACE);
                } else if (lastNotifiedAt > NOTIFY_VERY_LOW_SPACE){
                    ServiceManager.getCloudDrivePreferencesManager().putLowStorageWarningLevel(NOTIFY_VERY_LOW_SPACE);
                    Log.i(TAG, "Low storage level moved back to level 1");
                } else {
                    Log.v(TAG, "Already notified at level 1 - not notifying again");
                }
            } else {
                if (lastNotifiedAt > 0) {
                    ServiceManager.getCloudDrivePreferencesManager().putLowStorageWarningLevel(0);
                    Log.i(TAG, "Low storage back out of warning zone. Resetting level to 0");
                }
            }
        }
        
        /**
         * Cancelling first and then posting re-shows the notification even if the user dismissed
         * an earlier one with the same id. The tap always opens the library's notification class,
         * with FLAG_UPDATE_CURRENT refreshing any earlier PendingIntent.
         */
        private void notify(NotificationManager notificationManager, Class<?> intentClass, String title, String text, int notificationIdentifier) {
            Intent notificationIntent = new Intent(mServiceProxy, CloudDriveLibrary.getInstance().getNotificationClass());
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(mServiceProxy, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mServiceProxy).setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.stat_sys_warning)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());

            notificationManager.cancel(notificationIdentifier);
            notificationManager.notify(notificationIdentifier, builder.build());
        }

        /**
         * Shown only while signed in with auto-save on, and each notification shown is recorded as
         * a low-storage metric.
         */
        private void notifyLowSpace(NotificationManager notificationManager, String title, String text) {
            if (ServiceManager.getIdentityManager().signedIn() && ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                notify(notificationManager, CloudDriveManageStorageFragment.class, title, text, LOW_STORAGE_NOTIFICATION);
                final DateTime now = new DateTime(DateTimeZone.UTC);
                MetricsHelper.recordLowStorageNotification();
            }
        }
        
        /**
         * Shown once until the notified-full flag is cleared, which a successful upload and most
         * start commands do; the in-app warning is set on every call that passes the sign-in and
         * auto-save check.
         */
        private void notifyNoSpace(NotificationManager notificationManager) {
            if (ServiceManager.getIdentityManager().signedIn() && ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                boolean notifiedAlready = ServiceManager.getCloudDrivePreferencesManager().hasNotifiedCloudDriveFull();
                int primeStatus = ServiceManager.getCloudDrivePreferencesManager().getPrefetchedUserPrimeStatusDetail();
                if (!notifiedAlready) {
                    ServiceManager.getCloudDrivePreferencesManager().setNotifiedCloudDriveFull(true);

                    String title = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_upload_full_notification_title);
                    String text = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_upload_full_notification_subtitle);

                    if (primeStatus == 1) {
                        text = ((UploadServiceProxy) mServiceProxy).getString(R.string.adrive_lib_android_upload_full_notification_subtitle);
                    }

                    notifyLowSpace(notificationManager, title, text);
                }

                CloudDriveUploadFragment.displayStorageWarning(true);
            }
        }

        /**
         * Shown only while signed in with auto-save on; run calls this when a LowBatteryException
         * ends the run.
         */
        private void notifyLowBattery(NotificationManager notificationManager) {
            if (ServiceManager.getIdentityManager().signedIn() && ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                notify(notificationManager, CloudDriveLibrary.getInstance().getNotificationClass(), ((UploadServiceProxy) mServiceProxy).getResources().getString(R.string.adrive_lib_android_uploads_paused_user),
                            ((UploadServiceProxy) mServiceProxy).getResources().getString(R.string.adrive_lib_android_uploads_paused_low_battery_subtitle),
                        LOW_BATTERY_NOTIFICATION);
            }
        }

        /**
         * Notify the user that some of the uploads could not be done in this run.
         */
        private void notifyUploadsNotCompleted() {
            // Shown once until a successful or already-uploaded item clears the flag; the flag is
            // set again on every call that passes the sign-in and auto-save check.
            if (ServiceManager.getIdentityManager().signedIn() && ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                boolean notifiedAlready = ServiceManager.getCloudDrivePreferencesManager().didNotifyUploadsNotCompleted();
                if (!notifiedAlready) {
                    NotificationManager notificationManager = (NotificationManager) mServiceProxy
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notify(notificationManager, CloudDriveLibrary.getInstance().getNotificationClass(),
                            mServiceProxy.getResources().getString(R.string.adrive_lib_android_amazon_cloud_drive),
                            mServiceProxy.getResources().getString(R.string.adrive_lib_android_uploads_queued_message),
                            UPLOADS_NOT_COMPLETED_NOTIFICATION);
                }
                ServiceManager.getCloudDrivePreferencesManager().setNotifiedUploadsNotCompleted(true);

            }
        }

        /**
         * Doubles the backoff up to a cap of 15000 ms: 0 goes to 500, then 1000, 2000, 4000, 8000,
         * and 16000 is capped to 15000.
         */
        private void increaseErrorDelay() {
            final int INITIAL_DELAY_MS = 500;
            final int MAX_DELAY_MS = 15000;
            if (errorDelayMs == 0) {
                errorDelayMs = INITIAL_DELAY_MS;
            }
            else {
                errorDelayMs = Math.min(MAX_DELAY_MS, 2 * errorDelayMs);
            }
        }

        /**
         * Sleeps for the error backoff plus the stored throttle; for example a backoff of 1000 and
         * a throttle of 2000 give 3000 ms. A stale throttle starts a refresh thread, but this
         * sleep still uses the old value, and an interrupt during the sleep ends the run through
         * InterruptedException.
         */
        private void delayIfNecessary() throws InterruptedException {
            Context applicationContext = mServiceProxy.getApplicationContext();

            final Date now = new Date();

            // errorDelayMs is the retry backoff used on failures.
            long delay = errorDelayMs + ServiceManager.getCloudDrivePreferencesManager()
                    .getUploadThrottleInMs();
            final Date throttleLastUpdated = ServiceManager.getCloudDrivePreferencesManager().getUploadThrottleLastUpdatedDate();
            final long lastCalculated = now.getTime() - throttleLastUpdated.getTime();
            if (lastCalculated > UPLOAD_DELAY_TTL_MS) {
                Log.i(TAG, "Starting a thread to update upload delay time");
                UploadThrottleRunner.kickOffUpdateThread(applicationContext);
            }

            if (delay > 0) {
                Log.i(TAG, "Delaying %d ms before next upload", delay);
                Thread.sleep(delay);
            }
            else {
                Log.d(TAG, "Delay time is 0. Not delaying upload.");
            }
        }

        /**
         * Counters for one session. metricUploadAutoCount and metricUploadAutoVideoCount are
         * raised by updateMetricCount for every successful upload, manual ones included; the
         * failure fields are raised in attemptUploads.
         */
        private class UploadMetrics {
            private int metricUploadAutoCount = 0;
            private int metricUploadAutoVideoCount = 0;
            private int metricUploadAutoVideoFailure = 0;
            private int metricUploadAutoPhotoFailure = 0;

            private int metricUploadAttempts = 0;

            //we could not even start uploading the item. ie file has been deleted
            private int metricUploadUserFailure = 0;

            private int metricUploadTerminalFailure = 0;//terminal
            private int metricUploadTransientFailure = 0;//retryable

            //the file had already been uploaded
            private int metricUploadDedupes = 0;//dedupes
        }

        /**
         * A request with a null path is not counted; otherwise every success raises the upload
         * count, and videos also raise the video count.
         */
        private void updateMetricCount(UploadRequest uploadRequest){
            if (uploadRequest.getLocalFilePath() == null) {
                return;
            }

            getUploadMetrics(uploadRequest.sessionId).metricUploadAutoCount++;
            if (uploadRequest.getMediaType() == MediaType.VIDEO) {
                getUploadMetrics(uploadRequest.sessionId).metricUploadAutoVideoCount++;
            }
        }

        /**
         * Publishes every stored session and then clears the map; called from getUploadMetrics
         * once five sessions are held and from attemptUploads's finally.
         */
        private void recordMetrics() {
            for (Map.Entry<String, UploadMetrics> entry : this.uploadMetrics.entrySet()) {
                String sessionId = entry.getKey();
                UploadMetrics sessionMetrics = entry.getValue();
                Log.d(TAG, "Recording Upload metrics for session = %s", sessionId);
                recordUploadMetrics(sessionId, sessionMetrics);
            }
            this.uploadMetrics.clear();
        }

        /**
         * Sends the non-zero counters as one aggregated UPLOADED_PHOTO record, then builds event
         * metrics covering uploadStartTimeUTC to now and publishes them only if any were built.
         * The byte values are the thread's running totals, which recordMetrics does not reset.
         */
        private void recordUploadMetrics(String sessionId, UploadMetrics metrics){
            HashMap<String, Integer> counters = new HashMap<String, Integer>();

            if (metrics.metricUploadAutoCount > 0) {
                counters.put("uploadCount", metrics.metricUploadAutoCount);
            }
            if (metrics.metricUploadAttempts > 0) {
                counters.put("totalUploadAttempts", metrics.metricUploadAttempts);
            }
            if (metrics.metricUploadDedupes > 0) {
                counters.put("totalUploadDedupes", metrics.metricUploadDedupes);
            }
            if (metrics.metricUploadTerminalFailure > 0) {
                counters.put("totalUploadFailures", metrics.metricUploadTerminalFailure);
            }
            if (metrics.metricUploadUserFailure > 0) {
                counters.put("totalUploadUserFailures", metrics.metricUploadUserFailure);
            }
            if (metrics.metricUploadTransientFailure > 0) {
                counters.put("totalUploadRetryableFailures", metrics.metricUploadTransientFailure);
            }

            AggregatedMetricsCollector.getInstance().recordMetricCounters(TAG, MetricsEvent.UPLOADED_PHOTO, counters);

            final DateTime now = new DateTime(DateTimeZone.UTC);

            List<ClientEventMetric> uploadMetricsList = new ArrayList<ClientEventMetric>();
            if (metrics.metricUploadAutoCount > 0) {

                // Photos are whatever is not video; for example 7 uploads with 2 videos give 5
                // photos.
                int autoPhotoCount = metrics.metricUploadAutoCount - metrics.metricUploadAutoVideoCount;
                if (metrics.metricUploadAutoVideoCount > 0) {
                    ClientEventMetric eventMetric = new ClientEventMetric(ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                        ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(now), MetricsEvent.AUTO_SAVE_FILE.getEventName(),
                            TAG, "AutoUploadVideo", metrics.metricUploadAutoVideoCount, "", autoUploadVideoBytesSoFar, 0,
                                MetricStatus.COMPLETE.getStatus());
                    eventMetric.setSessionId(sessionId);
                    uploadMetricsList.add(eventMetric);
                }
                if (autoPhotoCount > 0) {
                    ClientEventMetric eventMetric = new ClientEventMetric(ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                        ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(now), MetricsEvent.AUTO_SAVE_FILE.getEventName(),
                            TAG, "AutoUploadPhoto", autoPhotoCount, "", autoUploadPhotoBytesSoFar, 0, MetricStatus.COMPLETE.getStatus());
                    eventMetric.setSessionId(sessionId);
                    uploadMetricsList.add(eventMetric);
                }
            }
            // Error events carry a byte count of zero and the ERROR status.
            if (metrics.metricUploadAutoPhotoFailure > 0) {
                ClientEventMetric eventMetric = new ClientEventMetric(ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                    ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(now), MetricsEvent.AUTO_SAVE_FILE.getEventName(),
                        TAG, "AutoUploadPhotoError", metrics.metricUploadAutoPhotoFailure, "", 0, 0, MetricStatus.ERROR.getStatus());
                    eventMetric.setSessionId(sessionId);
                uploadMetricsList.add(eventMetric);
            }
            if (metrics.metricUploadAutoVideoFailure > 0) {
                ClientEventMetric eventMetric = new ClientEventMetric(ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(uploadStartTimeUTC),
                    ForesterMetricsCollector.METRIC_DATETIME_FORMATTER.print(now), MetricsEvent.AUTO_SAVE_FILE.getEventName(),
                        TAG, "AutoUploadVideoError", metrics.metricUploadAutoVideoFailure, "", 0, 0, MetricStatus.ERROR.getStatus());
                    eventMetric.setSessionId(sessionId);
                uploadMetricsList.add(eventMetric);
            }

            if (!uploadMetricsList.isEmpty()) {
                ForesterMetricsCollector.getInstance().publishImmediateEventMetric(uploadMetricsList);
            }
        }
    }
    
}
