package com.amazon.mas.client.download.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.download.query.QueryHelper;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides update services for the Download Queue. It sends out
 * broadcasts via SecureBroadcastManager, and also updates the corresponding
 * rows in the local download queue database. 
 *
 */
@Singleton
public class DownloadStatusUpdater {
    
    /**
     * The logger is tagged with ExtrasUtils.class, so entries from this class appear under that
     * tag.
     */
    private static final Logger LOG = Logger.getLogger(ExtrasUtils.class);
    
    private final SecureBroadcastManager secureBroadcastManager;
    private final Context context;
    private final Uri downloadQueueContentUri;
    private final ConcurrentMap<String, DownloadStatus> downloadStatuses;
    /**
     * Starts true and is cleared by the first headersReceived call on this singleton; nothing here
     * sets it back, so afterwards every download's progress broadcasts go through its progress
     * measurer.
     */
    private boolean isAmazonDownloadManager = true;
    /**
     * Static, so the one-second write window is shared by every download and every instance, not
     * kept per download.
     */
    private static long lastDatabaseUpdate;
    /**
     * Muting suppresses only progress broadcasts; database writes and the start and finish
     * broadcasts still happen.
     */
    private final HashSet<Long> mutedDownloadIds = new HashSet<Long>();
    
    @Inject
    public DownloadStatusUpdater(Context context, SecureBroadcastManager secureBroadcastManager) {
        this.context = context;
        this.secureBroadcastManager = secureBroadcastManager;
        this.downloadQueueContentUri = DownloadQueueProvider.getDownloadContentUri(context);
        this.downloadStatuses = new ConcurrentHashMap<String, DownloadStatus>();
    }
    
    /**
     * Send a <code>DOWNLOAD_STARTED</code> broadcast along with extras corresponding
     * to the row in the download queue.
     * 
     * @param longDownloadId the download id
     */
    public void start(final long longDownloadId) {
        
        final String downloadId = String.valueOf(longDownloadId);
        // Every call for the same id gets the same DownloadStatus, which serves as that download's
        // lock.
        final DownloadStatus downloadStatus = getDownloadStatus(downloadId);
        
        synchronized (downloadStatus) {
        
            ContentValues values = new ContentValues();
            String newState = DownloadQueueProvider.DOWNLOAD_STATES.IN_PROGRESS.toString();
            values.put("status", newState);
            ContentResolver resolver = context.getContentResolver();
            // The row is updated before the broadcast, so extras loaded from the database for the
            // first time already see the new status.
            resolver.update(downloadQueueContentUri, values, "_id = ?", new String[]{downloadId});
            
            // Broadcast that the download has started
            Intent notification = new Intent("com.amazon.mas.client.download.DOWNLOAD_STARTED");
            notification.putExtra("MACS.downloadservice.downloadId", longDownloadId);
            addSerializedValuesToIntent(notification, longDownloadId, downloadStatus);
            
            secureBroadcastManager.sendBroadcast(notification);
            
        }
    }
    
    /**
     * Received once the HTTP headers are processed but before the download is underway.
     * 
     * @param longDownloadId the ID of the download we have HTTP headers for
     * @param response the HttpResponse from the Download connection
     */
    public void headersReceived(final long longDownloadId, HttpResponse response) {
        final String downloadId = String.valueOf(longDownloadId);
        final DownloadStatus downloadStatus = getDownloadStatus(downloadId);
        synchronized (downloadStatus) {
            // Stays 0 when Content-Length is missing or unparseable, and the speed measurer is
            // then built with a total of 0.
            long length = 0;
            ContentValues values = new ContentValues();
            
            // eTag
            Header eTagHdr = response.getFirstHeader("ETag");
            if (eTagHdr != null) {
                String eTag = eTagHdr.getValue();
                values.put("eTag", eTag);
            }

            // Content Length
            Header contentLengthHdr = response.getFirstHeader("Content-Length");
            if (contentLengthHdr != null) {
                String contentLength = contentLengthHdr.getValue();
                try {
                    length = Long.parseLong(contentLength);
                    values.put("size", length);
                } catch (NumberFormatException e) {
                    LOG.e("Error trying to parse content length", e);
                }
            }
            // Content Type
            Header contentTypeHdr = response.getFirstHeader("Content-Type");
            if (contentTypeHdr != null) {
                String contentType = contentTypeHdr.getValue();
                values.put("mimeType", contentType);
            }

            // Skips the provider call when the response carried none of the three headers.
            if (values.size() > 0) {
                // Update database
                ContentResolver resolver = context.getContentResolver();
                resolver.update(downloadQueueContentUri, values, "_id = ?", new String[]{downloadId});
            }
            
            // Clear cached copies because content length / type may have changed since last cache,
            // so the next call to addSerializedValuesToIntent reloads them
            downloadStatus.setColumns(null);
            
            // Keep track of download speed
            downloadStatus.setProgressMeasurer(new DownloadSpeedMeasurer(0, length));
            
            // Headers come from a downloader other than Amazon's Download Manager, so
            // from now on progress broadcasts are throttled by the progress measurer
            isAmazonDownloadManager = false;
        }
    }
    
    public void addMutedDownloadId(long downloadId) {
        // Not removed when a download pauses, so a paused download that is resumed stays muted
        // until it completes or fails.
        synchronized (mutedDownloadIds) {
            mutedDownloadIds.add(downloadId);
        }
    }
    
    public void removeMutedDownloadId(long downloadId) {
        synchronized (mutedDownloadIds) {
            mutedDownloadIds.remove(downloadId);
        }
    }
    
	/**
	 * Update the download queue database, and broadcast DOWNLOAD_PROGRESS status.
     * 
     * Database updates will occur no faster than once per second to reduce disk 
     * thrashing.
     * 
	 * @param longDownloadId the download id
	 * @param cumulativeBytes the number of bytes downloaded so far
	 * @param totalBytes the expected total size of the download, in bytes
	 */
    public void sendProgress(final long longDownloadId, final long cumulativeBytes, final long totalBytes) {
        ProfilerScope scope = Profiler.methodScopeStart(BasicDownloader.class, "sendProgress");
        final String downloadId = String.valueOf(longDownloadId);
        final DownloadStatus downloadStatus = getDownloadStatus(downloadId);
        
        // Synchronize on the individual downloadStatus so multiple threads may
        // send progress updates about different downloadIds simultaneously
        synchronized(downloadStatus) {
            try {
            	DownloadSpeedMeasurer progressMeasurer = downloadStatus.getProgressMeasurer();
            	
                // Downloading a resource without a known size (HTTP chunking)
                // results in a `totalBytes` of 0; never report a cumulative
                // count greater than the total, neither in the broadcast nor in
                // the database
                long dbContentValueCumulative = cumulativeBytes;
                // Example: 5000 bytes read of a chunked response with totalBytes 0 are reported
                // and stored as 0.
                if (cumulativeBytes > totalBytes) {
                    dbContentValueCumulative = totalBytes;
                }
            	
                // Only emit download progress when the downloadId was not muted AND either:
            	//	- using AmazonDownloadManager OR
            	//	- the progress measurer reports that an update is due (updateProgress returns true)
            	boolean muted;
            	synchronized (mutedDownloadIds) {
            	    muted = mutedDownloadIds.contains(longDownloadId);
            	}
            	if (!muted && (isAmazonDownloadManager || (progressMeasurer != null && progressMeasurer.updateProgress(cumulativeBytes)))) {
	                // Broadcast status update
	                Intent notification = new Intent("com.amazon.mas.client.download.DOWNLOAD_PROGRESS");
	                notification.putExtra("MACS.downloadservice.downloadId", longDownloadId);
	                notification.putExtra("MACS.downloadservice.cumulativeBytes", dbContentValueCumulative);
	                notification.putExtra("MACS.downloadservice.totalBytes", totalBytes);
	                addSerializedValuesToIntent(notification, longDownloadId, downloadStatus);
	                secureBroadcastManager.sendBroadcast(notification);
            	}
                
                // Only update the database every 1000 milliseconds
                if (mayUpdateDatabase()) {
                    // Update the download queue values in local cache
                    ContentValues values = new ContentValues();
                    values.put("bytesDownloaded", dbContentValueCumulative);
                    // The size is written along with the downloaded bytes as well
                    values.put("size", totalBytes);
                    ContentResolver resolver = context.getContentResolver();
                    resolver.update(downloadQueueContentUri, values, "_id = ?", new String[]{downloadId});
                    
                    if (intentValuesAreCached(downloadStatus)) {
                    	// Cached columns are non-null here
                        String[] cols = downloadStatus.getColumns();
                        // Index 3 holds the size column, kept in step with the database so later
                        // broadcasts that lack a total use the new value.
                        cols[3] = String.valueOf(totalBytes);
                    }
                }
            } finally {
                Profiler.scopeEnd(scope);
            }
        }
    }

    /**
     * Handles putting a download into the PAUSED, FAILED, or SUCCEEDED state.
     * 
     * @param longDownloadId the download ID
     * @param withStatus the status we are giving the download
     * @param completionMessage the message stored as the reason the download stopped
     *        and sent as the completion message; may be null
     * @param bytesRead the number of bytes downloaded so far; only sent when pausing
     * @param totalBytes the expected total size of the download, in bytes; only sent
     *        when pausing
     * @param autoRestart true if this download could be automatically restarted,
     *        false if it cannot
     * @param downloadError the download error sent with the broadcast
     */
    public void finish(final long longDownloadId, final CompletionStatus withStatus, final String completionMessage, final long bytesRead, final long totalBytes, final boolean autoRestart, final String downloadError) {
    	ProfilerScope scope = Profiler.methodScopeStart(BasicDownloader.class, "finish");
        final String downloadId = String.valueOf(longDownloadId);
        final DownloadStatus downloadStatus = getDownloadStatus(downloadId);
        
        String newState = null;
        String action = null;
        // Synchronize on the individual downloadStatus so multiple threads may
        // send updates about different downloadIds simultaneously
        synchronized(downloadStatus) {
            try {
                LOG.i("downloadTaskComplete, id = " + downloadId + " status: " + withStatus);
                // Any other status leaves newState and action null.
                switch (withStatus) {
                case SUCCEEDED:
                    newState = DownloadQueueProvider.DOWNLOAD_STATES.COMPLETE.toString();
                    action = "com.amazon.mas.client.download.DOWNLOAD_COMPLETE";
                    break;

                case PAUSED:
                    newState = DownloadQueueProvider.DOWNLOAD_STATES.PAUSED.toString();
                    action = "com.amazon.mas.client.download.DOWNLOAD_PAUSED";
                    break;

                case FAILED:
                    newState = DownloadQueueProvider.DOWNLOAD_STATES.FAILED.toString();
                    action = "com.amazon.mas.client.download.DOWNLOAD_FAILED";
                    break;

                default:
                    break;

                }

                // Update the download queue
                ContentValues values = new ContentValues();
                values.put("status", newState);
                if (completionMessage != null) {
                    values.put("stoppedBecause", completionMessage);
                }
                ContentResolver resolver = context.getContentResolver();
                resolver.update(downloadQueueContentUri, values, "_id = ?", new String[]{downloadId});

                // Broadcast status relevant per status == COMPLETE, PAUSED, FAILED
                Intent notification = new Intent(action);
                notification.putExtra("MACS.downloadservice.downloadId", longDownloadId);
                if (completionMessage != null) {
                    notification.putExtra("MACS.downloadservice.completionMessage", completionMessage);
                }
                // The download error is always passed in the notification 
                // intent, even if it is null
                notification.putExtra("MACS.downloadservice.downloadError", downloadError);
                // If we're entering PAUSED state, also send the byte counts
                if (CompletionStatus.PAUSED == withStatus) {
                    notification.putExtra("MACS.downloadservice.cumulativeBytes", bytesRead);
                    notification.putExtra("MACS.downloadservice.totalBytes", totalBytes);
                }
                // Extras are read from the cache before it is cleared, so this broadcast still
                // carries the cached values.
                addSerializedValuesToIntent(notification, longDownloadId, downloadStatus);
                
                // Clear cached copies before broadcasting finished 
                // in case any extras have changed in between 
                clearCachedValues(downloadId);
                
                if (autoRestart) {
                    notification.putExtra("MACS.downloadservice.autoRestart", true);
                }
                secureBroadcastManager.sendBroadcast(notification);
                
                // Notify the download service that a download has finished
                Intent notifyDownloadFinishedIntent = new Intent();
                notifyDownloadFinishedIntent.setAction(action);
                notifyDownloadFinishedIntent.setClass(context, DownloadService.class);
                context.startService(notifyDownloadFinishedIntent);

                // action only ever holds one of the literals assigned above, and identical
                // literals are the same interned object, so the reference comparison matches them.
                // A paused download keeps its mute.
                if (action == "com.amazon.mas.client.download.DOWNLOAD_COMPLETE" || action == "com.amazon.mas.client.download.DOWNLOAD_FAILED") {
                	removeMutedDownloadId(longDownloadId);
                }
                LOG.i("done with downloadTaskComplete, id = " + downloadId);
            } finally {
            	Profiler.scopeEnd(scope);
            }
        }
    }
    
    /**
     * Add serialized values describing a download row to the intent, for
     * transmitting the download information in a broadcast.
     * 
     * @param intent the Intent to add the values to
     * @param longId the download ID, for retrieving the download information
     * @param downloadStatus the cached status of the download
     */
    void addSerializedValuesToIntent(Intent intent, long longId, DownloadStatus downloadStatus) {
        // Loads from the database only once per cached entry; when the row is missing, nothing is
        // cached and the query runs again on the next call.
        if (!intentValuesAreCached(downloadStatus)) {
            cacheIntentValues(longId, downloadStatus);
        }

        Bundle cachedExtras = downloadStatus.getExtras();
        if (cachedExtras != null) {
            intent.putExtras(cachedExtras);
        }

        Set<String> cachedCategories = downloadStatus.getCategories();
        if (cachedCategories !=  null) {
            for (String cat : cachedCategories) {
                intent.addCategory(cat);
            }
        }

        // Index order is url, fileLocation, mimeType, size, createTimestamp, as set in
        // cacheIntentValues.
        String[] cols = downloadStatus.getColumns();
        if (cols != null) {
            putExtra(intent, "MACS.downloadservice.downloadUrl", cols[0]);
            putExtra(intent, "MACS.downloadservice.location", cols[1]);
            putExtra(intent, "MACS.downloadservice.mimeType", cols[2]);
            long endTime = System.currentTimeMillis();
            try {
                // createTimestamp is sent as the start time, but the duration below is measured
                // from when the values were cached.
                long start = Long.parseLong(cols[4]);
                intent.putExtra("MACS.downloadservice.startTime", start);
            }
            catch (NumberFormatException e) {
                LOG.e("Caught exception trying to add start time to intent", e);
            }
            // Example: values cached at 10000 and a broadcast at 12500 give a duration of 2500 ms.
            intent.putExtra("MACS.downloadservice.duration", endTime - downloadStatus.getDownloadStartTime());
            intent.putExtra("MACS.downloadservice.endTime", endTime);
            
            // If the intent already carries a non-zero total size, keep that value,
            // otherwise use the cached value from the database.
            try {
                // getLongExtra returns 0 when the extra is absent, so finish broadcasts other than
                // PAUSED always take the database size. A caller total of 0 is also replaced.
                if (cols[3] != null && intent.getLongExtra("MACS.downloadservice.totalBytes", 0) == 0) {
                    long size = Long.parseLong(cols[3]);
                    intent.putExtra("MACS.downloadservice.totalBytes", size);
                }
            } catch (NumberFormatException e) {
                LOG.e("Error trying to populate download size", e);
            }
        }
    }
    
    /**
     * @return true if Intent values for the given download are cached for reuse,
     *         false otherwise
     */
    boolean intentValuesAreCached(DownloadStatus downloadStatus) {
        return downloadStatus.getColumns() != null;
    }
    
    /**
     * Fetch intent extra and category values from the database and cache the values
     * for re-use between sendProgress calls for the given downloadId.
     * 
     * @param downloadId the download to grab values for
     * @param downloadStatus the status to cache the values in
     */
    void cacheIntentValues(long downloadId, DownloadStatus downloadStatus) {
        String id = String.valueOf(downloadId);
        String[] jsonValues = getJsonIntentValues(id);
        Bundle moreExtras = new Bundle();

        // If jsonValues is null, nothing is cached
        if (jsonValues != null) {
            if(jsonValues[0] != null) {
                try {
                    JSONObject extras = new JSONObject(jsonValues[0]);
                    // The Bundle is stored only when the JSON parses; after a parse error the
                    // cached extras keep their earlier value.
                    ExtrasUtils.populateExtrasFromJSON(moreExtras, extras);
                    downloadStatus.setExtras(moreExtras);
                } catch (JSONException e) {
                    LOG.e("JSON exception trying to cache extras", e);
                }
            }
            if (jsonValues[1] != null) {
                try {
                	Set<String> catSet = new HashSet<String>();
                    JSONArray cats = new JSONArray(jsonValues[1]);
                    for (int i=0; i<cats.length(); i++) {
                        catSet.add(cats.getString(i));
                    }
                    downloadStatus.setCategories(catSet);
                } catch (JSONException e) {
                    LOG.e("JSON exception trying to cache categories", e);
                }
            }
            // Columns are set even when the JSON parsing above failed, so the row is not queried
            // again for this entry.
            String[] cols = new String[5];
            // Note that the values in jsonValue[] are offset by 2 from cols[]
            // so indices in cols[] won't match indices called from jsonvalue[]
            for (int i=0; i<5; i++) {
                // Relies on the query returning all seven projected columns in order; a shorter
                // array would throw here.
                cols[i] = jsonValues[i+2];
            }
            downloadStatus.setColumns(cols);
            downloadStatus.setDownloadStartTime(System.currentTimeMillis());
        }
    }
    
    /**
     * Put an intent extra only if the value is not null. 
     *
     * @param intent The intent to add extra to
     * @param key The key of intent extra to add
     * @param value The value of intent extra to add
     */
    private void putExtra(Intent intent, String key, String value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
    }

    /**
     * Get the columns necessary for broadcasting intents with corresponding 
     * database values.
     */
    String[] getJsonIntentValues(String id) {
        // The profiler scope is labeled createDownloadTask, not getJsonIntentValues.
        ProfilerScope scope = Profiler.methodScopeStart(BasicDownloader.class, "createDownloadTask");
        try {
            // The order matters: indices 0 and 1 are parsed as JSON, and 2 to 6 become the cached
            // columns.
            String[] projection = new String[]{
                    "extras", 
                    "intentCategories", 
                    "url", 
                    "fileLocation", 
                    "mimeType", 
                    "size", 
                    "createTimestamp"};
            String selectionClause = "_id = ?";
            String[] selectionArgs = new String[]{id};
            return QueryHelper.runProviderQueryForRow(context, projection, selectionClause, selectionArgs);
        } finally {
            Profiler.scopeEnd(scope);
        }
    }
    
    /**
     * Removes all cached values for the given download ID
     *
     * @param id the download to clear the cache for
     */  
    private void clearCachedValues(String id) {
        downloadStatuses.remove(id);
    }

	/**
	 * Checks if a database update is even allowed.
	 * 
	 * @return true - An update is allowed.
	 */
	static boolean mayUpdateDatabase() {
		// Example: last write at 5000 and now 5999 gives 999, which is under 1000, so the write is
		// skipped; at 6000 it is allowed.
		if ( System.currentTimeMillis() - lastDatabaseUpdate < 1000 )  {
			return false;
		}
		// The time is read again here instead of reusing the value compared above, so the stored
		// time may be slightly later.
		lastDatabaseUpdate = System.currentTimeMillis();
		return true;
	}
	
	private DownloadStatus getDownloadStatus(String downloadId) {
	    // A new DownloadStatus is built on every call even when one already exists; putIfAbsent
	    // keeps the first one, so all callers lock on the same instance.
	    downloadStatuses.putIfAbsent(downloadId, new DownloadStatus());
        DownloadStatus downloadStatus = downloadStatuses.get(downloadId);
	    return downloadStatus;
	}
	
	/**
	 * Holds the cached broadcast data and progress measurer for one download id. Callers lock on
	 * the instance itself; columns and downloadStartTime are set together.
	 */
	public static class DownloadStatus {
	    private Bundle extras;
	    private Set<String> categories;
	    private String[] columns;
	    private Long downloadStartTime;
	    private DownloadSpeedMeasurer progressMeasurer;
        public Bundle getExtras() {
            return extras;
        }
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }
        public Set<String> getCategories() {
            return categories;
        }
        public void setCategories(Set<String> categories) {
            this.categories = categories;
        }
        public String[] getColumns() {
            return columns;
        }
        public void setColumns(String[] columns) {
            this.columns = columns;
        }
        public Long getDownloadStartTime() {
            return downloadStartTime;
        }
        public void setDownloadStartTime(Long downloadStartTime) {
            this.downloadStartTime = downloadStartTime;
        }
        public DownloadSpeedMeasurer getProgressMeasurer() {
            return progressMeasurer;
        }
        public void setProgressMeasurer(DownloadSpeedMeasurer progressMeasurer) {
            this.progressMeasurer = progressMeasurer;
        }
	}

}
