/*
 * Drives the part of a self-update settings flow in which an update check is running. Building
 * this state sends a check request to SelfUpdateService and shows a modal spinner, so each new
 * instance starts another check. Each of the three outcome callbacks closes the spinner and builds
 * the next state from the same context, action, cache and preferences. It then hands that state to
 * action and calls initializeNewState.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

//checking for Self Update
public class SelfUpdateStateChecking extends SelfUpdateState {
	private final Context mainActivityContext;
	private final SelfUpdateAction action;
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	private final ProgressDialog progressDialog;
	
	public SelfUpdateStateChecking(Context context, SelfUpdateAction actionActivity, ResourceCache resourceCache, UserPreferences userPrefs) {
		this.mainActivityContext = context;
		this.resourceCache = resourceCache;
		this.userPreferences = userPrefs;
		this.action = actionActivity;
		progressDialog = new ProgressDialog(this.mainActivityContext);
		// Start the service to check for updates.
		Intent intent = new Intent(this.mainActivityContext, SelfUpdateService.class);
		intent.setAction(SelfUpdateConstants.ACTION_CHECK_FOR_UPDATE);
		// Nothing here waits for the result: this state moves on only when one of the three
		// callbacks below is invoked.
		this.mainActivityContext.startService(intent);
		showProgressSpinner("client_update_checking");
	}
		
	@Override
	public void checkForSelfUpdate() {
		LOG.i("Already checking for an update...showing the spinner again if absent.");
		// A repeated check request does not send a second service call; it only puts the spinner
		// back up.
		showProgressSpinner("client_update_checking");
	}

	private void showProgressSpinner(String spinnerText) {
		progressDialog.setMessage(resourceCache.getText(spinnerText).toString());
		progressDialog.show();
	}
	
	@Override
	public void startSelfUpdateFlow(Context context, Intent intent) {
		// Dismissing before the switch keeps the checking spinner from staying over whatever the
		// next state shows; the other two callbacks keep the same order.
		progressDialog.dismiss();
		action.changeState(new SelfUpdateStateUpdateAvailable(mainActivityContext, action, resourceCache, userPreferences));
		action.initializeNewState();
	}

	@Override
	public void noUpdateAvailable(Context context, Intent intent) {
		progressDialog.dismiss();
		action.changeState(new SelfUpdateStateUpdateUnavailable(mainActivityContext, action, resourceCache, userPreferences));
		action.initializeNewState();
	}
	
	@Override
	public void showSelfUpdateError(Context context, Intent intent) {
		progressDialog.dismiss();
		action.changeState(new SelfUpdateStateFailed(mainActivityContext, action, resourceCache, userPreferences));
		action.initializeNewState();
	}
	
}
