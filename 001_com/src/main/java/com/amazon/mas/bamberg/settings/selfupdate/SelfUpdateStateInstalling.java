/*
 * Shows an installing spinner while the service applies a downloaded update. Building the state
 * shows nothing; the spinner appears only when initializeState runs. The prepare callback closes
 * the spinner and clears the stored update-available flag without leaving this state. An error
 * closes it and moves to the failed state.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

//installing the update
public class SelfUpdateStateInstalling extends SelfUpdateState {
	private final Context mainActivityContext;
	private final SelfUpdateAction action;
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	private final ProgressDialog progressDialog;
	
	public SelfUpdateStateInstalling(Context context, SelfUpdateAction actionActivity, ResourceCache resourceCache, UserPreferences userPreferences) {
		this.mainActivityContext = context;
		this.resourceCache = resourceCache;
		this.userPreferences = userPreferences;
		this.action = actionActivity;
		progressDialog = new ProgressDialog(this.mainActivityContext);
	}

	@Override
	public void showSelfUpdateError(Context context, Intent intent) {
		progressDialog.dismiss();
		action.changeState(new SelfUpdateStateFailed(mainActivityContext, action, resourceCache, userPreferences));
		action.initializeNewState();		
	}
	
	@Override
	public void prepareForSelfUpdate(Context context, Intent intent) {
		progressDialog.dismiss();
		// After this the stored preference no longer reports a pending update while installation
		// is being prepared.
		userPreferences.setBoolean(SelfUpdateAvailableReceiver.SELF_UPDATE_AVAILABILITY_KEY, false);
	}
	
	@Override
	public void initializeState() {
		showProgressSpinner("AppInstallProgress_progress_installing");
	}
	
	private void showProgressSpinner(String spinnerText) {
		progressDialog.setMessage(resourceCache.getText(spinnerText).toString());
		progressDialog.show();
	}
}
