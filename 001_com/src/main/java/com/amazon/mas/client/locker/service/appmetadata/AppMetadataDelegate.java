/*
 * Handles an app metadata request intent. It reads the requested content IDs and updates installed
 * versions for IDs whose metadata the locker already holds. It fetches the remaining IDs from the
 * device service in batches of up to 25, stores the rows, updates installed versions from them,
 * then broadcasts the outcome. An optional entitled-app event is broadcast once the metadata work
 * ends. Exceptions raised during processing are caught and turned into an error response instead
 * of being thrown.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class AppMetadataDelegate extends AbstractAppMetadataDelegate implements IntentHandlerDelegate {

	private static final Logger LOG = Logger.getLogger(AppMetadataDelegate.class);

	@Inject
	public AppMetadataDelegate(MasDsClient masDsClient, SecureBroadcastManager secureBroadcastManager) {
		super(masDsClient, secureBroadcastManager);
	}

	@Override
	public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
		AppMetadataResponse response = null;
		try {
			AppMetadataRequest request = AppMetadataRequest.fromIntent(intent);
			Collection<String> intentRequestedContentIDs = request.getContentIDs();
			ContentResolver cr = context.getApplicationContext().getContentResolver();
			Assert.notNull("cr", cr);
			// contentIDs holds only requested IDs that have no stored metadata, with empty and
			// "null" IDs dropped. This list drives both the existing-metadata update and the
			// fetch.
			List<String> contentIDs = filterExistingContentMetadata(context, cr, intentRequestedContentIDs);

			// Update installed version for app metadata already available in locker
			updateInstalledAppVersionForExistingMetadata(context, cr, contentIDs, intentRequestedContentIDs);

			// Reached only if the existing-metadata update did not throw. A failed row update
			// there skips every fetch and produces an error response.
			if (contentIDs.size() > 0) {
				// The array is used only for its length; the IDs themselves are read from
				// contentIDs.
				String[] allContentIDs = new String[contentIDs.size()];
				// Request at most 25 content IDs at a time
				for (int i = 0; i < allContentIDs.length; i = i + 25) {
					// Example: 60 IDs give windows starting at 0, 25 and 50, with sizes 25, 25 and
					// 10. Because a HashSet is used, duplicate IDs in a window collapse and their
					// order is not kept.
					Collection<String> requestContentIDs = new HashSet<String>();
					for (int j = i; j < allContentIDs.length && j < i
							+ 25; j++) {
						requestContentIDs.add(contentIDs.get(j));
					}
					// The same request object is reused, so its state token goes with every batch,
					// and afterwards it holds only the last batch's IDs.
					request.setContentIDs(requestContentIDs);
					// response is replaced on each batch, so the closing broadcast carries the
					// last batch's response. Byte counts add up in totalBytes across batches.
					response = retrieveContentMetadata(request);
					// Rows are stamped with the time the delegate was constructed, not the time of
					// this call. Every batch, and every intent handled by the same instance,
					// therefore shares that stamp.
					List<ContentValues> cvList = constructContentMetadataContentValuesList(cr, response, getStartSyncTimestampMillis());
					int appMetadataInsertNum = insertContentMetadata(context, cr, cvList);
					LOG.d("Num of app metadata items inserted = " + appMetadataInsertNum);
					// false means these updates are not marked as coming from a periodic sync, so
					// the syncType value is not written.
					updateVersionForInstalledApps(context, cr, cvList, false);
				}
				// Sent after all batches are stored so that its version lookup can read the newly
				// inserted metadata.
				sendEntitledAppEventBroadcast(context, intent, cr);
			} else {
				sendEntitledAppEventBroadcast(context, intent, cr);
				LOG.i("All requested content IDs exist in locker. Aborting content metadata DS request.");
				// No service call was made, so the response is built from a null throwable.
				response = AppMetadataResponse.fromThowable(null);
			}
		} catch (Exception e) {
			LOG.e("Failed to handle app metadata request", e);
			// Any failure ends up here, including a missing or empty ID list rejected by
			// fromIntent, and no further batches are fetched.
			response = AppMetadataResponse.fromThowable(e);
		}
		// Runs after the try, so a reply built from the original extras is broadcast whether or
		// not handling failed.
		Intent broadcast = response.toIntent(intent.getExtras(), false);
		getSecureBroadcastManager().sendBroadcast(broadcast);
	}

	/*
	 * If the request is flagged as an entitled app event, broadcast a
	 * com.amazon.mas.client.locker.ENTITLED_APP_EVENT event carrying the original extras and the product version of
	 * the entitled app.
	 */
	private void sendEntitledAppEventBroadcast(Context context, Intent originalIntent, ContentResolver cr) {
		// Does nothing unless the request carries locker.isEntitledAppEvent set to true.
		boolean isEntitledAppEventRequest = originalIntent.getBooleanExtra(
				"locker.isEntitledAppEvent", false);
		if (isEntitledAppEventRequest) {
			Intent entitledAppEvent = new Intent("com.amazon.mas.client.locker.ENTITLED_APP_EVENT");
			// All original extras are copied, so the event carries the notification, cause,
			// content ID and customer extras that the logging below reads.
			entitledAppEvent.putExtras(originalIntent.getExtras());
			String contentID = originalIntent
					.getStringExtra("locker.entitledAppContentID");
			// Null when no metadata row exists for the content ID.
			String version = getProductVersionFromContentID(context, cr, contentID);
			entitledAppEvent.putExtra("locker.entitledAppVersion", version);
			getSecureBroadcastManager().sendBroadcast(entitledAppEvent);
			// The event has already been sent at this point. A flagged request missing the
			// notification or customers extra then fails on these log lines, and handleIntent
			// turns that failure into an error response.
			ParcelableLockerNotification pln = (ParcelableLockerNotification) entitledAppEvent
					.getParcelableExtra("locker.parcelableLockerNotifyData");
			LOG.v("com.amazon.mas.client.locker.ENTITLED_APP_EVENT broadcast sent with the following data:");
			LOG.v("ParcelableLockerNotification:asin='" + pln.getAsin() + "'");
			LOG.v("ParcelableLockerNotification:packageName='" + pln.getPackageName() + "'");
			LOG.v("locker.appUpdateCause='"
					+ entitledAppEvent.getStringExtra("locker.appUpdateCause") + "'");
			LOG.v("locker.entitledAppContentID='"
					+ entitledAppEvent.getStringExtra("locker.entitledAppContentID")
					+ "'");
			LOG.v("locker.entitledAppVersion='"
					+ entitledAppEvent.getStringExtra("locker.entitledAppVersion") + "'");
			ArrayList<String> customers = entitledAppEvent
					.getStringArrayListExtra("locker.entitledCustomers");
			for (String ecid : customers) {
				LOG.v("locker.entitledCustomers='" + ecid + "'");
			}
		}
	}

	/*
	 * Update installed app version for pre-existing app metadata In case a request is for an installed app, we should
	 * update the installed version of that app
	 */
	private void updateInstalledAppVersionForExistingMetadata(Context context, ContentResolver cr,
			List<String> nonExistingcontentIDs, Collection<String> intentRequestedContentIDs)
			throws FatalDelegateException {
		// PreExistingContentIDs = intentRequestedContentIDs - nonExistingContentIDs
		Set<String> requestedSet = new HashSet<String>();
		requestedSet.addAll(intentRequestedContentIDs);
		Set<String> nonExistingSet = new HashSet<String>();
		nonExistingSet.addAll(nonExistingcontentIDs);
		Set<String> existingSet = new HashSet<String>(requestedSet);
		// Example: requested {A, B, C} with B missing leaves {A, C}. Empty or "null" IDs dropped
		// by the filter are not in nonExistingSet, so they stay here and are looked up in the Apps
		// table too.
		existingSet.removeAll(nonExistingSet);
		for (String existingContentID : existingSet) {
			// Only installed apps are updated; a pre-existing ID with no installed app row is
			// skipped.
			if (!isAppInstalledBasedOnContentId(context, cr, existingContentID)) {
				LOG.v("App associated with requested contentID='" + existingContentID + "' is not installed.");
				continue;
			}
			LOG.v("Updating installed version for app with installed contentID='" + existingContentID + "'");
			// May be null if the metadata row is gone, in which case the installed version is
			// written as null.
			String productVersion = getProductVersionFromContentID(context, cr, existingContentID);
			updateInstalledAppVersion(context, cr, existingContentID, productVersion);
		}
	}

	/**
	 * Gets the product version from content metadata for the given app contentID.
	 * 
	 * @param context
	 *            The Android context
	 * @param cr
	 *            The ContentResolver instance
	 * @param existingContentID
	 *            The contentID for which to get the app version
	 * @return The product version from content metadata for the given app contentID. Null value means no existing
	 *         app/content metadata found for the given contentID.
	 */
	private String getProductVersionFromContentID(Context context, ContentResolver cr, String existingContentID) {
		String productVersion = null;
		String[] queryProjection = { LockerContract.ContentMetadata.PRODUCT_VERSION.toString() };
		String querySelection = LockerContract.ContentMetadata.CONTENT_ID + " = ?";
		String[] queryArgs = { existingContentID };
		Cursor cursor = cr.query(LockerContract.ContentMetadata.getContentUri(context), queryProjection, querySelection,
				queryArgs, null);
		if (cursor == null) {
			LOG.e("null cursor encountered!");
		} else {
			if (cursor.getCount() < 1) {
				cursor.close();
			} else {
				int productVersionIndex = cursor
						.getColumnIndexOrThrow(LockerContract.ContentMetadata.PRODUCT_VERSION.toString());
				cursor.moveToFirst();
				// Walks every matching row and keeps the last row's version, so when one ID has
				// several rows the last row returned wins.
				while (!cursor.isAfterLast()) {
					productVersion = cursor.getString(productVersionIndex);
					LOG.v("Obtained product version='" + productVersion + "' for contentID='" + existingContentID + "'");
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		return productVersion;
	}

	/**
	 * Updates the installed version of an app in the Apps database.
	 * 
	 * @param context
	 *            The Android context
	 * @param cr
	 *            The ContentResolver instance
	 * @param existingContentID
	 *            The contentID
	 * @param productVersion
	 *            The version
	 * @throws FatalDelegateException
	 *             When app update fails
	 */
	private void updateInstalledAppVersion(Context context, ContentResolver cr, String existingContentID,
			String productVersion) throws FatalDelegateException {
		String updateSelection = LockerContract.Apps.INSTALLED_CONTENT_ID + " = ?";
		String[] updateArgs = new String[] { existingContentID };
		ContentValues cv = new ContentValues();
		cv.put(LockerContract.Apps.INSTALLED_VERSION.toString(), productVersion);
		int updateCount = cr.update(LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs);
		// Exactly one Apps row must match the installed content ID. Zero or several matches throw,
		// though with several matches those rows have already been changed.
		if (updateCount != 1) {
			throw new FatalDelegateException("Could not update installed version for app having installed contentID='"
					+ existingContentID + "'");
		}
		LOG.v("Updated installed version='" + productVersion + "' for app having installed contentID='"
				+ existingContentID + "'");
	}
}
