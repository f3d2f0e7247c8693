/*
 * Shows a one-button alert saying that no update was found, then moves on to the waiting state
 * once the button is pressed. The constructor builds the alert once against the given context.
 * initializeState fills in the alert's title, message and button text from the resource cache and
 * shows it, unless it is already on screen. The button handler asks the shared action object to
 * switch to a new waiting state, passing on the same context, action, cache and preferences, and
 * then dismisses the alert. A fresh update check at any time switches straight to the checking
 * state.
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

/**
 * When no update is found after checking for updates, a single alert dialog is displayed to
 * the user and after the user clicks the "ok" button, we move to the waiting state.
 */
public class SelfUpdateStateUpdateUnavailable extends SelfUpdateState {
    private final Context mainActivityContext;
    private final SelfUpdateAction action;
    private final ResourceCache resourceCache;
    private final UserPreferences userPreferences;
    private final ProgressDialog progressDialog;
    private final AppstoreAlertDialog dialog;

    public SelfUpdateStateUpdateUnavailable(final Context context,
            final SelfUpdateAction actionActivity, final ResourceCache resourceCache,
            UserPreferences userPreferences) {
        mainActivityContext = context;
        this.resourceCache = resourceCache;
        this.userPreferences = userPreferences;
        this.action = actionActivity;
        progressDialog = new ProgressDialog(mainActivityContext);
        // The alert is created once for each state object, so repeated initializeState calls reuse
        // the same instance, and the isShowing guard depends on that.
        dialog = new AppstoreAlertDialog(mainActivityContext);
    }

    private void showAppstoreDialog(final Context context, final String dialogText, final String dialogMessage, final String dialogButtonText) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LOG.i("Dialog Dismissed in Update Available");
            }
        });
        // Touches outside the alert do not close it, so the button is the way out of this state by
        // touch.
        dialog.setCanceledOnTouchOutside(false);
        // The three string parameters are resource keys, not display text, and each is resolved
        // through the cache.
        dialog.setText(resourceCache.getText(dialogText).toString());
        dialog.setMessage(resourceCache.getText(dialogMessage).toString());
        dialog.setButton(resourceCache.getText(dialogButtonText).toString());
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting state is built from this state's own fields, so it shares the same
                // context, action, cache and preferences.
                action.changeState(new SelfUpdateStateWaiting(mainActivityContext, action,
                        resourceCache, userPreferences));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void checkForSelfUpdate() {
        action.changeState(new SelfUpdateStateChecking(mainActivityContext, action, resourceCache,
                userPreferences));
    }

    @Override
    public void initializeState() {
        // Keeps a second call from re-wiring and re-showing an alert that is already on screen.
        if (!dialog.isShowing()) {
            showAppstoreDialog(mainActivityContext, "templateAppstore_long_name",
                    "client_update_no_updates", "AlertDialog_button_Ok");
        }
    }
}
