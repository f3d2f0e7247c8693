/*
 * Follows an update the service carries out in the background, with no dialogs or spinners. Each
 * callback forwards straight to SelfUpdateService. A reported update starts a fetch request, a
 * reported download starts an apply request at once, and a forced check starts a check request.
 * The only state change comes from a manual check, which hands over to the checking state.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

//Service is updating in the background. Keeping a watch.
public class SelfUpdateStateSilentUpdate extends SelfUpdateState {
	private final Context mainActivityContext;
	private final SelfUpdateAction action;
	private final ResourceCache resourceCache;
	private final UserPreferences userPreferences;

	public SelfUpdateStateSilentUpdate(Context context, SelfUpdateAction actionActivity, ResourceCache resourceCacheParent, UserPreferences userPreferences) {
		this.mainActivityContext = context;
		this.action = actionActivity;
		this.resourceCache = resourceCacheParent;
		this.userPreferences = userPreferences;
	}

	@Override
	void applyDownloadedSelfUpdate(Context context, Intent intent) {
		Intent applyUpdate = new Intent(context, SelfUpdateService.class);
		applyUpdate.setAction(SelfUpdateConstants.ACTION_APPLY_UPDATE);
		context.startService(applyUpdate);
	}

	@Override
	void prepareForSelfUpdate(Context context, Intent intent) {
		// The stored update-available flag is cleared as the update is prepared, as the installing
		// state also does.
		userPreferences.setBoolean(SelfUpdateAvailableReceiver.SELF_UPDATE_AVAILABILITY_KEY, false);
	}

	@Override
	public void forceCheckForSelfUpdate() {
		LOG.i("Force checking self update in silent update state.");
		Intent intent = new Intent(mainActivityContext, SelfUpdateService.class);
		intent.setAction(SelfUpdateConstants.ACTION_CHECK_FOR_UPDATE);
		mainActivityContext.startService(intent);
	}

	@Override
	public void startSelfUpdateFlow(Context context, Intent intent) {
		Intent i = new Intent(context, SelfUpdateService.class);
		i.setAction(SelfUpdateConstants.ACTION_FETCH_UPDATE);
		context.startService(i);
	}

	@Override
	public void checkForSelfUpdate() {
		// The checking constructor itself sends the check request and shows its spinner, so
		// nothing further is called here.
		action.changeState(new SelfUpdateStateChecking(mainActivityContext, action, resourceCache, userPreferences));
	}
}
