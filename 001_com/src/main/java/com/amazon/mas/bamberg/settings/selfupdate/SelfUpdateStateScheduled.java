/*
 * Handles update events while in the scheduled state. A fetch callback only asks the service to
 * download, and a forced check only asks it to check again; neither changes state. When a finished
 * download is reported, it broadcasts a download-available action carrying the incoming extras.
 * Unless the supplied two-button dialog is already showing, it then offers to install. The first
 * button asks the service to apply the update and switches to the installing state. Any other
 * choice or dismissal leaves this state in place and records an AutoCheck cancel metric.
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

//update refresh has been scheduled.
public class SelfUpdateStateScheduled extends SelfUpdateState {
	private final Context mainActivityContext;
	private final SelfUpdateAction action;
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	private final ProgressDialog progressDialog;
	/**
	 * The dialog is supplied by the caller, so its listeners and texts are overwritten each time
	 * showAppstoreDialog runs.
	 */
	private final AppstoreTwoButtonDialog dialog;
	private final RecordLogger recordLogger = new RecordLogger(new DeviceContext());

	public SelfUpdateStateScheduled(Context context, SelfUpdateAction actionActivity, ResourceCache resourceCache, AppstoreTwoButtonDialog dialog, UserPreferences userPrefs) {
		this.mainActivityContext = context;
		this.resourceCache = resourceCache;
		this.action = actionActivity;
		this.progressDialog = new ProgressDialog(this.mainActivityContext);
		this.dialog = dialog;
		this.userPreferences = userPrefs;
	}

	private void showAppstoreDialog(final Context context, String dialogText, String dialogMessage, String dialogUpdateText, String dialogCancelText,
			final String selfUpdateAction) {
		// Any open instance is closed before its listeners and texts are replaced.
		this.dialog.dismiss();
		// A one-element array lets both anonymous listeners share a mutable flag while the
		// captured variable stays final; each showing gets a fresh flag.
		final boolean[] buttonPressed = { false };
		// Every dismissal clears the availability flag. The AutoCheck.Cancel metric is recorded
		// here only when no button handled the dismissal.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				LOG.i("Dialog Dismissed in Scheduler,making preferences false.");
				// Setting preferences to false when dialog is dismissed.
				userPreferences.setBoolean(SelfUpdateAvailableReceiver.SELF_UPDATE_AVAILABILITY_KEY, false);
				if (!buttonPressed[0]) {
					LOG.d("Recording metric Appstore.Metrics.Self.Upgrade.AutoCheck.Cancel");
					recordLogger.record(new Record("Appstore.Metrics.Self.Upgrade.AutoCheck.Cancel"));
				}
			}
		});
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setText(resourceCache.getText(dialogText).toString());
		this.dialog.setMessage(resourceCache.getText(dialogMessage).toString());
		this.dialog.setButton1(resourceCache.getText(dialogUpdateText).toString());
		this.dialog.setButton2(resourceCache.getText(dialogCancelText).toString());
		this.dialog.setOnClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				final int OK_BUTTON = -1;
				// The flag is set before either button dismisses the dialog, so the dismiss
				// listener sees it and skips its own cancel record; without it, Cancel would be
				// counted twice. Example: the second button gives a which other than -1, records
				// Cancel once in the else branch, and the dismiss listener then only clears the
				// availability flag.
				buttonPressed[0] = true;
				// -1 is Android's value for DialogInterface.BUTTON_POSITIVE, the first button;
				// every other value, the negative button included, takes the else branch.
				if (which == OK_BUTTON) {
					LOG.i("Update clicked in Scheduled state...");
					Intent intent = new Intent(context, SelfUpdateService.class);
					// selfUpdateAction comes from the caller; applyDownloadedSelfUpdate passes
					// ACTION_APPLY_UPDATE.
					intent.setAction(selfUpdateAction);
					context.startService(intent);
					dialogInterface.dismiss();
					action.changeState(new SelfUpdateStateInstalling(mainActivityContext, action, resourceCache, userPreferences));
					action.initializeNewState();
					LOG.d("Recording metric Appstore.Metrics.Self.Upgrade.AutoCheck.Download_Now");
					recordLogger.record(new Record("Appstore.Metrics.Self.Upgrade.AutoCheck.Download_Now"));
				} else {
					LOG.d("User chose to not update the appstore.");
					dialogInterface.dismiss();
					LOG.d("Recording metric Appstore.Metrics.Self.Upgrade.AutoCheck.Cancel");
					recordLogger.record(new Record("Appstore.Metrics.Self.Upgrade.AutoCheck.Cancel"));
				}
			}
		});
		this.dialog.show();
	}

	@Override
	public void startSelfUpdateFlow(Context context, Intent intent) {
		Intent i = new Intent(context, SelfUpdateService.class);
		i.setAction(SelfUpdateConstants.ACTION_FETCH_UPDATE);
		context.startService(i);
	}

	@Override
	public void forceCheckForSelfUpdate() {
		LOG.i("Force checking self update since we missed the scheduler");
		Intent intent = new Intent(mainActivityContext, SelfUpdateService.class);
		intent.setAction(SelfUpdateConstants.ACTION_CHECK_FOR_UPDATE);
		mainActivityContext.startService(intent);
	}

	@Override
	void applyDownloadedSelfUpdate(Context context, Intent intent) {
		Intent notIntent = new Intent();
		notIntent.putExtras(intent.getExtras());
		notIntent.setAction("com.amazon.mas.bamberg.settings.selfupdate.SELF_UPDATE_DOWNLOAD_AVAILABLE");
		LOG.v("Starting NotificationService with action: " + notIntent.getAction());
		context.sendBroadcast(notIntent);
		LOG.d("State Scheduled...showing dialog");
		// The isShowing check keeps a repeated download report from rebuilding a dialog already on
		// screen; the broadcast above is still sent every time.
		if (!dialog.isShowing()) {
			showAppstoreDialog(mainActivityContext, "client_update_available", "client_update_message", "client_update_do_the_update_action_button",
					"AlertDialog_button_Cancel", SelfUpdateConstants.ACTION_APPLY_UPDATE);
		}
	}
}
