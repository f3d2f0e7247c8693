/*
 * Presents an update reported to the checking state and manages what follows. Once initialized it
 * shows an inline two-button dialog. Every way out of it (first button, second button or plain
 * dismissal) asks SelfUpdateService to fetch the update and clears the stored update-available
 * flag. Only the first button moves on, to the downloading state, recording a ManualCheck download
 * metric; the other paths stay here and record a ManualCheck cancel metric. A download finishing
 * while in this state is only announced by broadcast, and nothing is applied. A new check request
 * replaces this state with the checking state.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.dialog.AppstoreTwoButtonDialog;
import com.amazon.venezia.dialog.ButtonLayoutType;

//Update/Refresh is available and this state acts as a manager for the self-update
public class SelfUpdateStateUpdateAvailable extends SelfUpdateState {
	private final Context mainActivityContext;
	private final SelfUpdateAction action;
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	private final ProgressDialog progressDialog;
	private final AppstoreTwoButtonDialog dialog;
	private final RecordLogger recordLogger = new RecordLogger(new DeviceContext());

	public SelfUpdateStateUpdateAvailable(Context context, SelfUpdateAction actionActivity, ResourceCache resourceCache, UserPreferences userPrefs) {
		this.mainActivityContext = context;
		this.resourceCache = resourceCache;
		this.userPreferences = userPrefs;
		this.action = actionActivity;
		progressDialog = new ProgressDialog(this.mainActivityContext);
		// This state builds its own dialog, so each new instance comes with a fresh one.
		dialog = new AppstoreTwoButtonDialog(mainActivityContext, ButtonLayoutType.Inline);
	}

	private void showAppstoreDialog(final Context context, String dialogText, String dialogMessage, String dialogUpdateText, String dialogCancelText,
			final String actionFetchUpdate) {
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				LOG.i("Dialog Dismissed in Update Available");
				resetSelfUpdateAvailabilityFlag();
			}
		});
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setText(resourceCache.getText(dialogText).toString());
		this.dialog.setMessage(resourceCache.getText(dialogMessage).toString());
		this.dialog.setButton1(resourceCache.getText(dialogUpdateText).toString());
		this.dialog.setButton2(resourceCache.getText(dialogCancelText).toString());

		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				LOG.i("Recording metric onDismiss");
				// A dismissal that no button handled is treated like Cancel: the update is still
				// fetched, the flag cleared and a cancel recorded.
				downloadAppstoreUpdate(context, actionFetchUpdate);
				resetSelfUpdateAvailabilityFlag();
				recordCancelMetric();
			}
		});

		this.dialog.setOnClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				final int OK_BUTTON = -1;
				if (which == OK_BUTTON) {
					LOG.i("Update clicked in Checking state...");
					downloadAppstoreUpdate(context, actionFetchUpdate);
					// The dismiss listener is cleared after the fetch but before dismissing, so
					// its handler does not fetch again, clear the flag again or record a cancel
					// for what was an update choice. Here dialog is the field, not the
					// dialogInterface parameter.
					dialog.setOnDismissListener(null);
					resetSelfUpdateAvailabilityFlag();
					dialogInterface.dismiss();
					// The downloading constructor shows its own spinner, so no initializeNewState
					// call is made here.
					action.changeState(new SelfUpdateStateDownloading(mainActivityContext, action, resourceCache, userPreferences));
					LOG.d("Recording metric Appstore.Metrics.Self.Upgrade.ManualCheck.Download_Now");
					recordLogger.record(new Record("Appstore.Metrics.Self.Upgrade.ManualCheck.Download_Now"));
				} else {
					// Without clearing the listener first, this dismissal would start a second
					// fetch and record the cancel metric twice.
					dialog.setOnDismissListener(null);
					dialogInterface.dismiss();
					LOG.i("Dialog Dismissed in Update Available,user chose not to update.");
					LOG.i("Cancel in checking state...Download anyways and keep ready.");
					downloadAppstoreUpdate(context, actionFetchUpdate);
					resetSelfUpdateAvailabilityFlag();
					recordCancelMetric();
				}
			}
		});
		this.dialog.show();
	}

	private void downloadAppstoreUpdate(Context context, String actionFetchUpdate) {
		Intent intent = new Intent(context, SelfUpdateService.class);
		intent.setAction(actionFetchUpdate);
		context.startService(intent);
	}

	@Override
	public void checkForSelfUpdate() {
		action.changeState(new SelfUpdateStateChecking(mainActivityContext, action, resourceCache, userPreferences));
	}

	@Override
	public void initializeState() {
		showAppstoreDialog(mainActivityContext, "client_update_available", "client_update_message",
				"client_update_do_the_update_action_button", "AlertDialog_button_Cancel", SelfUpdateConstants.ACTION_FETCH_UPDATE);
	}
	
	@Override
	void applyDownloadedSelfUpdate(Context context, Intent intent) {
		LOG.d("State Update Available...just show a notification.");
		Intent notIntent = new Intent();
		// The incoming intent's extras are copied onto the broadcast so its receivers get them as
		// well.
		notIntent.putExtras(intent.getExtras());
		notIntent.setAction("com.amazon.mas.bamberg.settings.selfupdate.SELF_UPDATE_DOWNLOAD_AVAILABLE");
		LOG.v("Starting NotificationService with action: " + notIntent.getAction());
		context.sendBroadcast(notIntent);
	}
	
	private void recordCancelMetric() {
		LOG.d("Recording metric Appstore.Metrics.Self.Upgrade.ManualCheck.Cancel");
		recordLogger.record(new Record("Appstore.Metrics.Self.Upgrade.ManualCheck.Cancel"));
	}

	private void resetSelfUpdateAvailabilityFlag() {
		userPreferences.setBoolean(SelfUpdateAvailableReceiver.SELF_UPDATE_AVAILABILITY_KEY, false);
	}
}
