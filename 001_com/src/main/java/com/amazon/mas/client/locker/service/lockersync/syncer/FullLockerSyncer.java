/*
 * Pulls a customer's whole digital locker from the device service page by page and writes each
 * page into the locker content provider on a background thread. digitalLockerSync fetches pages on
 * the calling thread and queues one LockerPageProcessTask per page on a single-thread executor, so
 * database work for one page overlaps the fetch of the next and pages are stored in arrival order.
 * The start timestamp set through setSyncStartTimestampMillis is copied into every task and later
 * drives onPostSync, which deletes app rows older than that timestamp unless the sync is for a
 * secondary account. The intended order is setSyncStartTimestampMillis, then digitalLockerSync,
 * then onPostSync.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDatabaseOps;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncResponse;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full Locker Sync determines and performs locker synchronization
 * activity with the account's digital locker as if it were the first time use.
 * This includes setting UI notifications.
 * <p>
 */
public class FullLockerSyncer implements LockerSyncer {

    /**
     * The Log tag for this class.
     */
    private static final Logger LOG = Logger.getLogger(FullLockerSyncer.class);

    private final SecureBroadcastManager secureBroadcastManager;
    private final MasDsClient masDsClient;
    /**
     * Shared with the page tasks and deleteUnmodifiedApps; it stays 0 if
     * setSyncStartTimestampMillis is never called.
     */
    private long startSyncTimestampMillis;

    @Override
    public void setSyncStartTimestampMillis(long timestampMillis) {
        startSyncTimestampMillis = timestampMillis;
    }

    @Inject
    public FullLockerSyncer(
            final SecureBroadcastManager secureBroadcastManager,
            final MasDsClient masDsClient) {
        this.secureBroadcastManager = secureBroadcastManager;
        this.masDsClient = masDsClient;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer
     * #digitalLockerSync(android.content.Context, android.content.ContentResolver, android.content.Intent,
     * com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest, java.lang.String)
     */
    @Override
    public LockerSyncResponse digitalLockerSync(Context context, ContentResolver cr, Intent originalIntent,
            final LockerSyncRequest request, final String customerID)
            throws JSONException, MasDsException, RemoteException,
            OperationApplicationException {

        // One future per fetched page, kept so the method can hand all of them over to be waited
        // on before it returns.
        final List<Future<Boolean>> tickets = new ArrayList<Future<Boolean>>();
        LockerSyncResponse response;
        LOG.v("Locker sync for customerID='" + customerID + "'");
        request.setCustomerId(customerID);
        // Clearing the cursor makes the first request start from the first page, even when the
        // request object was reused from an earlier sync.
        request.setCursor(null);
        LOG.v("Locker sync for request %s", request.toJson());

        // A single worker thread runs the page tasks one at a time, in submission order.
        final ExecutorService svc = Executors.newSingleThreadExecutor();
        try {
            // do-while so at least one request is sent; for example, responses with cursors A,
            // then B, then null give three requests and three queued tasks.
            do {
            	LOG.d("Locker sync request for cursor: "+  request.getCursor());
            	response = handleLockerSyncPagedRequest(request);
            	LOG.d("Locker sync success: "+  response.isSuccessful());
                final Future<Boolean> ticket = handleLockerSyncPagedResponse(
                		context, cr, request.getSyncType(), response, customerID, originalIntent, svc);
                tickets.add(ticket);
                // The request carries the cursor from the latest response, so the next toJson
                // payload asks for the following page.
                request.setCursor(response.getCursor());
            } while (request.getCursor() != null);
        } finally {
            // In finally so that even when a fetch throws, no new tasks are accepted and tickets
            // for pages already queued are still passed to waitForAllTasks.
            svc.shutdown();
            LockerSyncerUtils.waitForAllTasks(tickets);
        }
        // Only the last page's response is returned; results from each page's task are not folded
        // into it.
        return response;
    }
    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer#onPostSync(android.content.Context, android.content.ContentResolver, com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest)
     */
    @Override 
    public void onPostSync(Context context, ContentResolver cr, LockerSyncRequest request)
    throws JSONException, MasDsException, RemoteException,
    OperationApplicationException {
        // Secondary-account syncs skip the deletion and duplicate-package steps; only primary
        // syncs prune the locker.
        if (request.getSyncType() !=  LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC) {
            // In case of full sync flush all the unmodified apps.
        	deleteUnmodifiedApps(context, cr);

        	// Update the install state of apps that share a package name.
        	final long totalBytes = LockerSyncDatabaseOps.updateInstallStateOfDuplicatePackageNames(cr, context, masDsClient);
        	// Adds the bytes counted by the duplicate-package update to the same total that
        	// handleLockerSyncPagedRequest adds to for each page.
        	request.incrementTotalBytes(totalBytes);    	
        	
        }
        // Runs for every sync type, including secondary-account syncs.
        AppMetadataService.initiateAppMetadataSync(context);        
    }
    
    /**
     * Deletes all the apps which have a modified date before the sync start timestamp.
     * @param context
     * @param cr
     */
    private void deleteUnmodifiedApps(Context context, ContentResolver cr) {

    	// The timestamp is passed as a selection argument, which must be a string.
    	String startSyncTimestamp = Long.valueOf(startSyncTimestampMillis).toString();
    	// Strict less-than: with a start of 1000, a row dated 999 is deleted and a row dated 1000
    	// is kept.
    	final String deleteSelection = LockerContract.Apps.MODIFIED_DATE + " < ?";
    	final String[] deleteSelectionArgs = new String[] { startSyncTimestamp };
    	
    	final Uri appsUri = LockerContract.Apps.getContentUri(context);
    	// One delete over the whole apps table; the returned count is used only for logging.
    	int totalDeleted = cr.delete(appsUri, deleteSelection, deleteSelectionArgs);
    	LOG.i("Total apps deleted during locker sync = " + totalDeleted);
    }
    /**
     * Requests one page of the digital locker from the service.
     * 
     * @param lockerSyncRequest - the request for locker data
     * @throws JSONException - If the request data was in an inappropriate format.
     * @throws MasDsException 
     */
    private LockerSyncResponse handleLockerSyncPagedRequest(final LockerSyncRequest lockerSyncRequest)
            throws JSONException, MasDsException {

        /* Setup the payload. */
        final JSONObject requestPayload = lockerSyncRequest.toJson();

        // The payload carries the customer ID and the current cursor, so each call returns the
        // next page.
        final WebResponse webResponse =
                masDsClient.invoke("getLocker", requestPayload);

        LOG.v("handleLockerSyncPagedRequest totalBytes = " + webResponse.getTotalBytes());
        // Accumulates bytes across all pages of this sync on the request object.
        lockerSyncRequest.incrementTotalBytes(webResponse.getTotalBytes());
        // The sync type chooses the broadcast actions: SECONDARY_ACCOUNT_SYNC gets its own
        // complete and failed actions, every other type gets the default locker ones.
        final LockerSyncResponse response = LockerSyncResponse.fromWebResponse(
        		webResponse,
        		lockerSyncRequest.getSyncType().getSyncSuccessAction(), 
        		lockerSyncRequest.getSyncType().getSyncFailureAction(),
        		EMPTY_RETRY_INTERVALS_ARRAY);

        return response;
    }

    /**
     * Schedules processing of a locker page returned by the service, which
     * creates or updates the locker.
     */
    private Future<Boolean> handleLockerSyncPagedResponse(Context context, ContentResolver cr,
    		final LockerSyncService.LockerSyncType lockerSyncType, final LockerSyncResponse response,
            final String customerID, final Intent originalIntent, ExecutorService executorSvc) {

        // Sets the customer ID on the same intent for every page; the intent is then given to the
        // task.
        originalIntent.putExtra("lockersync.customerID", customerID);

        // Submission returns at once; the page's database work runs later on the executor's
        // thread.
        final Future<Boolean> ticket =
                executorSvc.submit(new LockerPageProcessTask(
                		startSyncTimestampMillis, 
                		lockerSyncType, 
                		context, 
                		secureBroadcastManager, 
                		cr, 
                		response, 
                		customerID, 
                		originalIntent));

        return ticket;
    }

    /**
     * Processes a page of returned information from the service. This includes
     * creating or updating apps and entitlements as well as linking
     * apps to entitlements.
     * 
     */
    static final class LockerPageProcessTask implements Callable<Boolean> {
        
        /**
         * Copied by value when the task is built, so a later change to the syncer's field does not
         * alter queued tasks.
         */
        final long startSyncTimestampMillis;
        final LockerSyncService.LockerSyncType lockerSyncType;
        
        private final Context context;
        private final SecureBroadcastManager secureBroadcastManager;
        private final ContentResolver cr;
        private final LockerSyncResponse response;
        private final String customerID;
        private final Intent originalIntent;

        LockerPageProcessTask(long startSyncTimestampMillis, 
        		LockerSyncService.LockerSyncType lockerSyncType,
        		Context context,
                final SecureBroadcastManager secureBroadcastManager,
                final ContentResolver cr,
                final LockerSyncResponse response,
                final String customerID,
                final Intent originalIntent) {
        	
    		this.startSyncTimestampMillis = startSyncTimestampMillis;
    		this.lockerSyncType = lockerSyncType;
    		this.context = context;
        	
            this.secureBroadcastManager = secureBroadcastManager;
            this.cr = cr;
            this.response = response;
            this.customerID = customerID;
            this.originalIntent = originalIntent;

        }

        /*
         * (non-Javadoc)
         * @see java.util.concurrent.Callable#call()
         */

        @Override
        public Boolean call() throws RemoteException, JSONException,
                OperationApplicationException {

            /*
             * Verify that the request was successful.
             */
            if (!response.isSuccessful()) {
                LOG.v("Not successful, returning right away");
                // FALSE marks an unprocessed page; digitalLockerSync still goes on to the next
                // cursor.
                return Boolean.FALSE;
            }

            final JSONArray results = response.getResultsAsJSONArray();
            // A null results array is treated like a failure; nothing is written for this page.
            if (results == null) {
                LOG.v("Empty results, returning right away");
                return Boolean.FALSE;
            }

            // Locker gives a single list of results.
            ContentValues [] appsBulkValues = new ContentValues[results.length()];
            // Insert apps first.
            final int numApps = LockerSyncDatabaseOps.insertApps(
            		context,
            		cr,
            		appsBulkValues,
                    results,
                    startSyncTimestampMillis,
                    lockerSyncType);
            LOG.i("Num of apps inserted during a locker page sync = " + numApps + " out of " + results.length());

            // If any duplicates  update them if they need.
            LockerSyncDatabaseOps.updateApps(context, cr, appsBulkValues, startSyncTimestampMillis);

            // Entitlements are written after the apps for the same results and are keyed by this
            // customer ID.
            final int numEntitlements = LockerSyncDatabaseOps.insertEntitlements(context, cr, customerID, results);
            LOG.i("Num of entitlements inserted during a locker page sync = " + numEntitlements + " out of " + results.length());
            
            // Uses the same appsBulkValues array that insertApps and updateApps received, together
            // with the original intent.
            LockerSyncDatabaseOps.bulkUpdateNotification(secureBroadcastManager, originalIntent, appsBulkValues);
            
            // TRUE once all four database steps for the page have finished.
            return Boolean.TRUE;
        }
    }

}
