/*
 * Shows the failure notice once the state is initialized: a one-button alert with an
 * install-failed title, an error message and an OK label, all looked up in the resource cache.
 * Closing it by the button or any other dismissal switches action to a waiting state, with no
 * initializeNewState call.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.dialog.AppstoreAlertDialog;

//failed state
public class SelfUpdateStateFailed extends SelfUpdateState {
	private final Context mainActivityContext;
	private final SelfUpdateAction action;
	private final UserPreferences userPreferences;
	private final ResourceCache resourceCache;
	private final ProgressDialog progressDialog;
	private final AppstoreAlertDialog dialog;

	public SelfUpdateStateFailed(Context context, SelfUpdateAction actionActivity, ResourceCache resourceCache,
			UserPreferences userPrefs) {
		this.mainActivityContext = context;
		this.resourceCache = resourceCache;
		this.userPreferences = userPrefs;
		this.action = actionActivity;
		progressDialog = new ProgressDialog(this.mainActivityContext);
		// The alert is created here but filled and shown only in initializeState, so building this
		// state alone puts nothing on screen.
		this.dialog = new AppstoreAlertDialog(mainActivityContext);
	}

	private void showAppstoreDialog(Context context, String dialogText, String dialogMessage, String dialogButtonText) {
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				LOG.i("Error Dialog Dismissed");
				action.changeState(new SelfUpdateStateWaiting(mainActivityContext, action, resourceCache, userPreferences));
			}
		});
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setText(resourceCache.getText(dialogText).toString());
		this.dialog.setMessage(resourceCache.getText(dialogMessage).toString());
		this.dialog.setButton(resourceCache.getText(dialogButtonText).toString());
		// The alert's layout must contain a view with id dialogButton; otherwise findViewById
		// returns null and the setOnClickListener call below throws.
		Button dialogButton = (Button) this.dialog.findViewById(R.id.dialogButton);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				action.changeState(new SelfUpdateStateWaiting(mainActivityContext, action, resourceCache, userPreferences));
			}
		});
		this.dialog.show();
	}

	@Override
	public void initializeState() {
		showAppstoreDialog(mainActivityContext, "notification_install_failed", "client_update_error",
				"AlertDialog_button_Ok");
	}
}
