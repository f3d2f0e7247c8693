/*
 * Covers the part after a fetch has started. A downloading spinner appears as soon as the state is
 * built and stays up until the service reports a finished download or an error. On a finished
 * download it broadcasts a download-available action, asks the service to apply the update and
 * moves to the installing state. On an error it moves to the failed state.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

//downloading the update
public class SelfUpdateStateDownloading extends SelfUpdateState {
	private final Context mainActivityContext;
	private final SelfUpdateAction action;
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	private final ProgressDialog progressDialog;
	
	public SelfUpdateStateDownloading(Context context, SelfUpdateAction actionActivity, ResourceCache resourceCache, UserPreferences userPreferences) {
		this.mainActivityContext = context;
		this.resourceCache = resourceCache;
		this.userPreferences = userPreferences;
		this.action = actionActivity;
		progressDialog = new ProgressDialog(this.mainActivityContext);
		// With no initializeState override, the constructor itself puts the spinner up, which is
		// why the update-available state can switch here without calling initializeNewState.
		showProgressSpinner("AppInstallProgress_progress_downloading");
	}
	
	@Override
	public void checkForSelfUpdate() {
		showProgressSpinner("AppInstallProgress_progress_downloading");
	}
	
	@Override
	public void applyDownloadedSelfUpdate(Context context, Intent intent) {
		Intent notificationIntent = new Intent();
		notificationIntent.setAction("com.amazon.mas.bamberg.settings.selfupdate.SELF_UPDATE_DOWNLOAD_AVAILABLE");
		LOG.v("Starting NotificationService with action: " + intent.getAction());
		context.sendBroadcast(notificationIntent);
		Intent applyUpdate = new Intent(context, SelfUpdateService.class);
		applyUpdate.setAction(SelfUpdateConstants.ACTION_APPLY_UPDATE);
		// The apply request goes out before the switch; the installing constructor shows nothing,
		// and its spinner comes only from its initializeState.
		context.startService(applyUpdate);		
		progressDialog.dismiss();
		action.changeState(new SelfUpdateStateInstalling(mainActivityContext, action, resourceCache, userPreferences));
		action.initializeNewState();
	}

	private void showProgressSpinner(String spinnerText) {
		progressDialog.setMessage(resourceCache.getText(spinnerText).toString());
		progressDialog.show();
	}
	
	@Override
	public void showSelfUpdateError(Context context, Intent intent) {
		progressDialog.dismiss();
		action.changeState(new SelfUpdateStateFailed(mainActivityContext, action, resourceCache, userPreferences));
		action.initializeNewState();
	}
	
}
