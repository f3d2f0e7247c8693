/*
 * Routes install-workflow broadcasts to PdiService by action, and only forwards those it means to
 * handle. On app startup it schedules a repeating cleanup alarm for PdiService and wakes
 * DownloadService. A purchase response is tagged with a source extra and a marker extra keyed by
 * this class's full name. Download-complete and install-enqueued or install-completed broadcasts
 * are forwarded only when that marker extra is present. An install failure is never forwarded:
 * result code -4 starts an immediate cleanup, and any other code is dropped. Forwarding retargets
 * the received intent itself at PdiService and starts it.
 */
package com.amazon.mas.client.pdiservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.purchaseservice.PurchaseService;

/**
 * PdiBroadcastReceiver listens for PDI workflow broadcast messages.
 * Receives application startup, purchase response, download complete and
 * install enqueued/completed/failed broadcast messages. Then, forwards intent
 * to the PdiService for further processing.
 *
 */
public class PdiBroadcastReceiver extends BroadcastReceiver {

	private static final Logger LOG = Logger.getLogger(PdiBroadcastReceiver.class);
	
	/**
	 * Key for the source extra, giving "PdiBroadcastReceiver.source"; the two values below are the
	 * simple class names "PurchaseService" and "DownloadService".
	 */
	public static final String EXTRA_SOURCE_NAME = PdiBroadcastReceiver.class.getSimpleName() + ".source";
	public static final String EXTRA_SOURCE_STRING_PURCHASE = PurchaseService.class.getSimpleName();
	public static final String EXTRA_SOURCE_STRING_DOWNLOAD = DownloadService.class.getSimpleName();
	
	// Delay for apk cleanup is 60 seconds.
	private static final Long CLEANUP_START_DELAY = 60 * 1000L; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();

		if ("com.amazon.mas.client.application.events.STARTUP".equals(action)) {
			LOG.i("Received Application startup broadcast. Setting cleanup intent to start in 60 seconds.");
			Intent cleanupIntent = new Intent(context, PdiService.class);
			cleanupIntent.setAction(PdiService.ACTION_CLEANUP_INSTALLS);

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// FLAG_CANCEL_CURRENT cancels any matching PendingIntent left from an earlier startup,
			// so the alarm from that startup no longer delivers and only this one stays live.
			PendingIntent pendingCleanup = PendingIntent.getService(
					context, 0, cleanupIntent, PendingIntent.FLAG_CANCEL_CURRENT
					);
			// The clock base must match ELAPSED_REALTIME below; for example, at 1,000,000 ms since
			// boot the first cleanup is at 1,060,000 ms, then every 86,400,000 ms. This alarm type
			// does not wake a sleeping device.
			long startupTime = getElapsedRealtime() + CLEANUP_START_DELAY;
			// Start every 24 hours.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, startupTime, 86400000L, pendingCleanup);
			
			LOG.i("Received Appication startup broadcast. Wake up download service");
			
			final Intent wakeUpDownloadService = new Intent(context, DownloadService.class);
			wakeUpDownloadService.setAction("com.amazon.mas.client.download.START_UP");
			context.startService(wakeUpDownloadService);
			
		} else if (PurchaseResponse.ACTION_RESPONSE.equals(action)) {

			LOG.v("Received purchase response. Handling...");
			// Both extras are added to the received intent, which then falls through to the
			// forward at the end of the method.
			intent.putExtra(EXTRA_SOURCE_NAME, EXTRA_SOURCE_STRING_PURCHASE);
			intent.putExtra(PdiBroadcastReceiver.class.getName(), true);
			
		} else if ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals(action)) {

			// Same marker check as the two install branches below; an intent without the marker
			// extra returns here and is never forwarded.
			if (!intent.hasExtra(PdiBroadcastReceiver.class.getName())) {
				LOG.v("Received download complete response, but it was not initiated by us so "
					+ "ignoring.");
				return;
			}
			
			LOG.v("Received download complete response. Handling...");
			intent.putExtra(EXTRA_SOURCE_NAME, EXTRA_SOURCE_STRING_DOWNLOAD);
			
		} else if ("com.amazon.mas.client.install.ENQUEUED".equals(action)) {
			
			if (!intent.hasExtra(PdiBroadcastReceiver.class.getName())) {
				LOG.v("Received install enqueued response, but it was not initiated by us so "
					+ "ignoring.");
				return;
			}
			
			// Nothing is added to the intent here; it is forwarded unchanged with its original
			// action.
			LOG.v("Received install enqueued response. Attempting to remove from download queue...");
		} else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action)) {

			if (!intent.hasExtra(PdiBroadcastReceiver.class.getName())) {
				LOG.v("Received install complete response, but it was not initiated by us so "
					+ "ignoring.");
				return;
			}
			
			LOG.v("Received install complete response. Attempting to remove from install queue...");
		} else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {
			
			// Checking presence first keeps a missing code from reading as the default 0.
			if (!intent.hasExtra("MACS.install.result.resultCode")) {
				LOG.w("Install failed without result code; ignoring.");
				return;
			}
			
			int result = intent.getIntExtra("MACS.install.result.resultCode", 0);
			// -4: install failed due to insufficient storage
			if (-4 == result) {
				/*
				 * Start a cleanup right away; failing here is okay since
				 * the periodic cleanup alarm will catch it later.
				 */
				
				LOG.i("Cleaning up APK due to install failure (insufficient storage)");
				Intent cleanupIntent = new Intent(context, PdiService.class);
				cleanupIntent.setAction(PdiService.ACTION_CLEANUP_INSTALLS);
					
				// A one-off cleanup, separate from the repeating alarm set at startup.
				context.startService(cleanupIntent);
				return;
			}
			
			// Other failure codes end here and are not forwarded to PdiService.
			LOG.v("Received install failure intent for unrecognized result code.");
			return;
				
		} else {
			// A null action also lands here, because every equals check above is false for null,
			// and it is logged as "null".
			LOG.e(
					String.format(
						"Received unrecognized action '%s'. Ignoring.",
						action
						)
					);
			return;
		}
		
		// setClass keeps the intent's action and extras, so PdiService sees the original broadcast
		// action plus any extras added above.
		intent.setClass(context, PdiService.class);
		context.startService(intent);
	}

	
	/**
	 * The startup branch is the only caller; it supplies the base time for the cleanup alarm's
	 * first run.
	 */
	long getElapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}
}
