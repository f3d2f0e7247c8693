/*
 * Runs auto-upload scans for a background service. Each start command that carries a request_time
 * queues an AutoUploadRequest on a single-thread executor, so scans run one at a time in arrival
 * order. A request checks sign-in, auto-save and account setup, and resumes any pending auto
 * uploads. It then queries the MediaStore for photos and videos added since the stored
 * last-request times, drops invalid videos and media already uploaded, groups the rest by bucket,
 * and starts one upload intent per bucket. The stored times in CDUploadLibSharedPrefs are then
 * moved up to the scan's high watermark, and the statically registered listeners are notified on
 * each update.
 */
package com.amazon.clouddrive.library.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.database.AbstractCloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.local.LocalMetadataDB;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.mShop.android.platform.services.ServiceDelegateBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delegate for AutoUploadService
 */
public class AutoUploadServiceDelegate extends ServiceDelegateBase<AutoUploadServiceProxy> {

    /** Classtag for logging. */
    private static final String TAG = AutoUploadServiceDelegate.class.getSimpleName();

    /**
     * Called from notifyAutoUploadListeners after a last-request time has been stored. When a scan
     * triggers it, the callback runs on the executor thread.
     */
    public interface AutoUploadListener {
        void onUpdateLastCheckedTime();
    }

    /**
     * A single worker thread means queued requests never overlap, and each one reads and writes
     * the stored times in turn.
     */
    private ExecutorService singleThreadExecutor;

    /**
     * Static, so it is shared by every delegate instance. All access goes through synchronized
     * static methods, and since it is a set, registering the same listener twice keeps one entry.
     */
    private static HashSet<AutoUploadListener> autoUploadListeners = new HashSet<AutoUploadListener>();

    public static final String DCIM_PATH_PATTERN = "/DCIM/";

    public static synchronized void registerListener(AutoUploadListener autoUploadListener) {
        autoUploadListeners.add(autoUploadListener);
    }

    public static synchronized void unregisterListener(final AutoUploadListener autoUploadListener) {
        autoUploadListeners.remove(autoUploadListener);
    }

    /**
     * Callbacks run while the class lock is held, so another thread that registers or unregisters
     * waits until every listener has been called.
     */
    public static synchronized void notifyAutoUploadListeners() {
        for (AutoUploadListener listener : autoUploadListeners) {
            listener.onUpdateLastCheckedTime();
        }
    }

    /**
     * Construct a delegate for the given service proxy.
     *
     * @param serviceProxy proxy for interfacing with the Android system
     */
    public AutoUploadServiceDelegate(final AutoUploadServiceProxy serviceProxy) {
        super(serviceProxy);
        // Each delegate owns its executor, and onDestroy_impl shuts it down.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onCreate_impl() {
        super.onCreate_impl();

        // Initialize shared modules
        CloudDriveLibrary.getInstance().initialize(mServiceProxy.getApplicationContext());
    }

    /**
     * Returns 0 for a key that was never written, so the first scan uses 0 as its lower bound and
     * covers all media added before the watermark.
     */
    public long getLastAutoUploadTime(final String prefLastUpdateTime) {
        final SharedPreferences prefs =
                mServiceProxy.getSharedPreferences("CDUploadLibSharedPrefs", Service.MODE_PRIVATE);
        return prefs.getLong(prefLastUpdateTime, 0);
    }

    public void updateLastAutoUploadTime(final String prefLastUpdateTime, final long lastRequestTime) {
        final SharedPreferences prefs =
                mServiceProxy.getSharedPreferences("CDUploadLibSharedPrefs", Service.MODE_PRIVATE);
        // commit writes synchronously, so listeners notified below read the new value.
        prefs.edit()
                .putLong(prefLastUpdateTime, lastRequestTime)
                .commit();

        Log.d(TAG, "Notifying AutoUpload last checked time listeners");
        notifyAutoUploadListeners();
    }

    /**
     * All three conditions must hold, so auto-save counts as off whenever the separate photos app
     * is installed.
     */
    public boolean isAutoSaveEnabledAndAcknowledged() {
        return ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()
               && ServiceManager.getCloudDrivePreferencesManager().isAutoSaveAcknowledged()
               && !ServiceManager.getCloudDriveUtilities().isCloudDrivePhotosAppInstalled();
    }

    /*
     * A video is valid for auto upload if it is non-empty, at most 20 minutes long,
     * within the size limit and was modified inside the requested time span.
     */
    private boolean isValidVideoForAutoUpload(String videoPath, long requestLowerTimestamp, long requestUpperTimestamp) {
        // Checks run in order: empty file, unreadable duration, duration cap, size cap, then
        // modification time. The first failing check decides the result.
        boolean isValid;
        boolean modified = false;
        long videoDurationMillis = 0;
        File videoFile = new File(videoPath);
        long fileSize = videoFile.length();
        long modifedTime = videoFile.lastModified(); // lastModified is available in milliseconds
        // Converted from milliseconds to seconds to match the request timestamps, which are
        // compared in seconds.
        modifedTime = modifedTime / 1000L;

        if (fileSize == 0L) {
            Log.d(TAG, "Invalidating a 0 byte video");
            isValid = false;
        } else {
            // A return of -1 means the duration could not be read.
            videoDurationMillis = ServiceManager.getLocalMetadataDB().getVideoDuration(videoPath);
            if (videoDurationMillis == -1L) {
                Log.d(TAG, "Problem in getting the video duration. Invalid video to upload.");
                isValid = false;
            } else if (videoDurationMillis > 1200000L) {
                Log.d(TAG, "Video duration longer than 20 minutes. Invalid video to upload.");
                isValid = false;
            } else {
                File mfile = new File(videoPath);
                // The cap is 2147483648 bytes, which is 2^31 (2 GiB). A file of exactly that size
                // passes.
                if (mfile.length() > 2147483648L) {
                    Log.d(TAG, "Video longer than 20 minutes. Invalid video to upload.");
                    isValid = false;
                } else {
                    // A zero duration fails here as well. The window is half-open, so the lower
                    // bound is included and the upper bound is not. Example: a file modified at
                    // 1000 s is rejected for the window [940, 1000).
                    if (videoDurationMillis > 0L && modifedTime >= requestLowerTimestamp
                            && modifedTime < requestUpperTimestamp) {
                        modified = true;
                    }
                    if (modified) {
                        Log.d(TAG, "Video was modified in current span. Valid video to upload.");
                        isValid = true;
                    } else {
                        Log.d(TAG, "Video was not modified in current span. Invalid video to upload.");
                        isValid = false;
                    }
                }
            }
        }

        return isValid;
    }

    private String[] getAutoUploadQueryProjectedColumns(MediaType mediaType, String bucketDisplayName) {
        // Video queries also project DURATION. The bucket column name is passed in by the caller.
        String[] projection = mediaType == MediaType.PHOTO ?
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Images.Media.DATA, bucketDisplayName} :
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Video.Media.DATA, bucketDisplayName,
                             MediaStore.Video.Media.DURATION};
        return projection;
    }

    private String getAutoUploadQueryWhereClause() {
        // date_added is compared with the same second-based timestamps in a half-open range. A
        // path qualifies if it contains either the DCIM pattern or the camera directory pattern.
        return "date_added >= ? and date_added < ? and ( _data like ? or _data like ? )";
    }

    private String[] getAutoUploadQueryWhereArgs(MediaType mediaType, long requestLowerTimestamp,
                                                 long requestUpperTimestamp, String cloudDriveCameraPhotosPathPattern) {
        // This is needed to find old videos that maybe added later on to the
        // mediastore and set modified time to the current time.
        if (mediaType == MediaType.VIDEO) {
            // addDuration is 600 s, so the window widens by 1800 s in total. Example: a lower
            // bound of 5000 becomes 3200, while a lower bound of 1500 is kept as it is, so the
            // value never goes below zero.
            long addDuration = 5 * 60 * 2L;
            long maxAllowedVideoDurationInSecs = 1200L;
            maxAllowedVideoDurationInSecs = addDuration + maxAllowedVideoDurationInSecs;
            if (requestLowerTimestamp > maxAllowedVideoDurationInSecs)
                requestLowerTimestamp -= maxAllowedVideoDurationInSecs;
        }

        // The LIKE patterns become "%/DCIM/%" and "%<camera dir>/%". The camera dir already ends
        // in "/".
        return new String[]{String.valueOf(requestLowerTimestamp), String.valueOf(requestUpperTimestamp),
                            "%" + DCIM_PATH_PATTERN + "%", "%" + cloudDriveCameraPhotosPathPattern + "%"};
    }

    public int onStartCommand_impl(Intent intent, int flags, int startId) {
        // When request_time is missing or 0, nothing is queued.
        long requestUpperTimestamp = intent.getLongExtra("request_time", 0);

        if (requestUpperTimestamp > 0) {
            long requestLowerTimestamp = requestUpperTimestamp;
            // Example: a request_time of 1000 gives 985, which becomes the request's high
            // watermark. Values of 15 or less are used unchanged.
            if (requestUpperTimestamp > 15L)
                requestLowerTimestamp = requestUpperTimestamp - 15L;

            // startId is passed along so that the request can later call stopSelf with it.
            AutoUploadRequest request = new AutoUploadRequest(startId, requestLowerTimestamp);
            singleThreadExecutor.execute(request);
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Cleans up all resources when the service is closing.
     */
    @Override
    public void onDestroy_impl() {
        super.onDestroy_impl();
        // shutdownNow interrupts a running scan and drops any requests still queued.
        singleThreadExecutor.shutdownNow();
        Log.d(TAG, "Shutting down AutoUpload service");
    }

    /**
     * Runnable class for running autoUpload request in the background
     */
    private class AutoUploadRequest implements Runnable {
        private int requestId;
        /**
         * The upper bound of the scan, and also the value stored as the new last-request time.
         */
        private long highWatermarkTime;

        public AutoUploadRequest(int requestId, long highWatermarkTime) {
            this.requestId = requestId;
            this.highWatermarkTime = highWatermarkTime;
        }

        @Override
        public void run() {
            // The finally block makes stopSelf run even when processRequest throws. stopSelf(int)
            // stops the service only if requestId is the most recent start id, so a newer start
            // keeps the service alive.
            try {
                processRequest();
            } finally {
                Log.d(TAG, "Attempting to stop service with requestId: %s", requestId);
                mServiceProxy.stopSelf(requestId);
            }
        }

        public void processRequest() {
            // Each early return leaves the stored times unchanged, so the next scan covers the
            // skipped span.
            if (!ServiceManager.getIdentityManager().signedIn()) {
                Log.d(TAG, "Not Signed in. Won't start AutoUpload");
                return;
            }
            if (!isAutoSaveEnabledAndAcknowledged()) {
                Log.d(TAG, "AutoSave not enabled or not acknowledged. Won't start AutoUpload.");
                return;
            }
            if (!ServiceManager.getCloudDrivePreferencesManager().isAccountSetupFinished()) {
                Log.d(TAG, "Account setup not finished yet. Won't start AutoUpload.");
                return;
            }
            List<UploadServiceDelegate.UploadRequest> uploadRequests;
            // Auto uploads that are still pending are resumed before new media is searched for.
            uploadRequests = UploadsHelper.getUploadRequests(mServiceProxy, UploadsHelper.UploadType.AUTO);
            if (uploadRequests != null && uploadRequests.size() > 0) {
                mServiceProxy.startService(
                        UploadServiceDelegate.newResumeUploadsIntent(mServiceProxy));
            }

            Log.d(TAG, "Processing request. requestId: %s", requestId);

            long photosLastRequestTime = getLastAutoUploadTime("auto_upload_last_photo_request_time");
            long videosLastRequestTime = getLastAutoUploadTime("auto_upload_last_video_request_time");
            // The later of the two times decides whether the scan runs at all. Example: with a
            // watermark of 985 and a stored video time of 990, the whole request is skipped.
            long mediaRequestLowerTimeStamp = Math.max(photosLastRequestTime, videosLastRequestTime);

            Log.d(TAG, "Photos last request timestamp: " + photosLastRequestTime);
            Log.d(TAG, "Videos last request timestamp: " + videosLastRequestTime);
            Log.d(TAG, "Media last request timestamp: " + mediaRequestLowerTimeStamp);
            Log.d(TAG, "Current high watermark timestamp: " + highWatermarkTime);

            /* Run only if the last request was before the time requesting the scan */
            if (mediaRequestLowerTimeStamp <= highWatermarkTime) {
                try {
                    boolean uploadPhotos = ServiceManager.getCloudDrivePreferencesManager().shouldAutoSavePhotos();
                    boolean uploadVideos = ServiceManager.getCloudDrivePreferencesManager().shouldAutoSaveVideos();

                    // The photo query runs before the preferences are checked, so it runs even
                    // when only videos are wanted.
                    Map<String, ArrayList<String>> autoUploadAlbumToPhotosMap = fetchNewMedia(
                            photosLastRequestTime, highWatermarkTime, MediaType.PHOTO);

                    // check the user preferences
                    if (uploadPhotos && uploadVideos) {
                        Map<String, ArrayList<String>> autoUploadAlbumToVideosMap = fetchNewMedia(
                                videosLastRequestTime, highWatermarkTime, MediaType.VIDEO);

                        sendForUpload(autoUploadAlbumToPhotosMap);
                        sendForUpload(autoUploadAlbumToVideosMap);
                        // Both times move to the same watermark, and only after the uploads have
                        // been started. If a query throws SQLiteException, neither time moves, and
                        // the span is scanned again next time.
                        updateLastAutoUploadTime("auto_upload_last_video_request_time", highWatermarkTime);
                        updateLastAutoUploadTime("auto_upload_last_photo_request_time", highWatermarkTime);
                    } else if (uploadVideos) {
                        Map<String, ArrayList<String>> autoUploadAlbumToVideosMap = fetchNewMedia(
                                videosLastRequestTime, highWatermarkTime, MediaType.VIDEO);
                        sendForUpload(autoUploadAlbumToVideosMap);
                        updateLastAutoUploadTime("auto_upload_last_video_request_time", highWatermarkTime);
                    } else if (uploadPhotos) {
                        sendForUpload(autoUploadAlbumToPhotosMap);
                        updateLastAutoUploadTime("auto_upload_last_photo_request_time", highWatermarkTime);
                    }
                } catch (SQLiteException ex) {
                    Log.ex(TAG, "SQLiteException fetching new media", ex);
                }
            }
        }

        /**
         * Starts an auto upload for each album in the map.
         *
         * @param autoUploadAlbumToMediaMap album name to upload strings of its media
         */
        public void sendForUpload(Map<String, ArrayList<String>> autoUploadAlbumToMediaMap) {
            final Context context = mServiceProxy.getApplicationContext();

            // An empty map starts no service.
            if (autoUploadAlbumToMediaMap.isEmpty()) {
                Log.d(TAG, "No new media files to add to auto upload");
                return;
            }

            for (Map.Entry<String, ArrayList<String>> entry : autoUploadAlbumToMediaMap.entrySet()) {
                // One upload intent per bucket, each with its own destination folder built from
                // the bucket name.
                String cloudDriveFolderPath = UploadServiceDelegate.buildCloudDriveUploadPath(context, entry.getKey());
                Intent uploadIntent = UploadServiceDelegate.newAutoUploadIntent(context, entry.getValue(),
                        cloudDriveFolderPath);
                context.startService(uploadIntent);
            }

        }

        /**
         * Fetch new media between last request and request time
         */
        public Map<String, ArrayList<String>> fetchNewMedia(long startTime, long endTime, MediaType mediaType) {
            Log.d(TAG, "fetchNewMedia. startTime: " + startTime + ", endTime: " + endTime + " - mediaType: "
                    + mediaType.name());

            // The trailing "/" makes the pattern match the directory as a path segment.
            final String cloudDriveCameraPhotosPathPattern =
                    ServiceManager.getCloudDrivePreferencesManager().getCloudDriveCameraPhotosDir() + "/";
            final String bucketDisplayName = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

            Uri mediaExternalContentUri = LocalMetadataDB.MEDIASTORE_IMAGES_URI;
            if (mediaType == MediaType.VIDEO) {
                mediaExternalContentUri = LocalMetadataDB.MEDIASTORE_VIDEO_URI;
            }

            String[] projection = getAutoUploadQueryProjectedColumns(mediaType, bucketDisplayName);

            String selection = getAutoUploadQueryWhereClause();
            String[] selectionArgs = getAutoUploadQueryWhereArgs(mediaType, startTime, endTime,
                    cloudDriveCameraPhotosPathPattern);

            // Newest rows come first, by descending _ID.
            String sortOrder = MediaStore.Images.Media._ID + " DESC";

            final Cursor cursor = mServiceProxy.getApplicationContext().getContentResolver()
                    .query(mediaExternalContentUri, projection, selection, selectionArgs, sortOrder);

            Map<String, ArrayList<String>> autoUploadAlbumToMediaMap = new HashMap<String, ArrayList<String>>();

            if (cursor != null) {
                try {
                    Log.d(TAG, cursor.getCount() + " " + mediaType + " files found to auto upload");

                    // The database is fetched once per scan and reused for every row.
                    AbstractCloudDrivePhotosDatabase db = CloudDrivePhotosDatabase.getWritableDatabase();
                    while (cursor.moveToNext()) {
                        String mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String mediaBucketName = cursor.getString(cursor.getColumnIndex(bucketDisplayName));
                        Log.d(TAG, "Found media: bucketName = %1$s, mediaPath = %2$s", mediaBucketName, mediaPath);

                        // The file-time check widens the lower bound by 60 s. This is much
                        // narrower than the 1800 s widening applied to the date_added query, so
                        // older videos that were added to the store late still need a recent
                        // modification time to pass.
                        if (mediaType == MediaType.VIDEO && !isValidVideoForAutoUpload(mediaPath,
                                startTime - 1 * 60L, endTime)) {
                            continue;
                        }

                        // A null count is treated as not uploaded.
                        Long alreadyUploadedCount = db.queryAlreadyUploadedCount(mediaPath);
                        if (alreadyUploadedCount != null && alreadyUploadedCount > 0) {
                            Log.i(TAG, "Media already uploaded. Skipping.");
                            continue;
                        }

                        Log.d(TAG, "Queuing this " + mediaType + " for AutoUpload");
                        // Media are grouped by bucket display name. The first file seen in a
                        // bucket creates that bucket's list.
                        if (!autoUploadAlbumToMediaMap.containsKey(mediaBucketName)) {
                            autoUploadAlbumToMediaMap.put(mediaBucketName, new ArrayList<String>());
                        }
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("localPath", mediaPath);
                            if (mediaType == MediaType.VIDEO) { // add video duration to the upload string
                                // The duration is read a second time for valid videos and stored
                                // alongside the path.
                                long duration = ServiceManager.getLocalMetadataDB().getVideoDuration(mediaPath);
                                obj.put("duration", duration);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Unexpected JSONException while creating auto-upload upload string");
                            Log.dx(TAG, "Unexpected JSONException while creating auto-upload upload string", e);
                        }
                        autoUploadAlbumToMediaMap.get(mediaBucketName).add(obj.toString());
                    }
                } finally {
                    cursor.close();
                }
            }

            // When the cursor is null, the map is returned empty.
            return autoUploadAlbumToMediaMap;
        }

    }

}
