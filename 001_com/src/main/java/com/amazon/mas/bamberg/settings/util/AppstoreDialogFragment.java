/*
 * Builds the alert shown for self-update and gift card outcomes, choosing title, message and
 * button text by a DialogReason kept in the fragment arguments. The reason goes into the arguments
 * bundle so that it survives when the system re-creates the fragment through the no-arg
 * constructor, and onCreateDialog reads it back from there. Each builder resolves resource keys
 * through the injected cache, wires the button and returns the dialog unshown for the fragment to
 * display. The update-available and no-update buttons report back through onActivityResult on the
 * target fragment, so a target fragment has to be set before those dialogs are used.
 */
package com.amazon.mas.bamberg.settings.util;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.dialog.AppstoreAlertDialog;

import javax.inject.Inject;

/**
 * Shows an alert dialog for the self update and gift card flows, chosen by the
 * dialog reason.
 */
public class AppstoreDialogFragment extends DialogFragment {

    /**
     * Read through getIntent and passed as result data when the update-available button is
     * pressed.
     */
    private Intent intent;
    
    /**
     * In onCreateDialog, only NO_UPDATE_AVAILABLE, UPDATE_AVAILABLE, UPDATE_FAILED,
     * GIFT_CARD_FAILED and GIFT_CARD_SUCCESS select a dialog; the two RESPONSE values reach the
     * default branch.
     */
    public enum DialogReason {
        NO_UPDATE_AVAILABLE, NO_UPDATE_AVAILABLE_RESPONSE_OK, UPDATE_AVAILABLE, UPDATE_AVAILABLE_RESPONSE_UPDATE, UPDATE_FAILED, GIFT_CARD_FAILED, GIFT_CARD_SUCCESS
    };

    private DialogReason reason;
    /**
     * Filled by DaggerAndroid.inject in each constructor, before any dialog builder reads it; it
     * is package-private so the inject adapter can assign it.
     */
    @Inject ResourceCache resourceCache;

    /**
     * The system re-creates the fragment with this constructor; the reason comes back from the
     * arguments.
     */
    public AppstoreDialogFragment() {
        super();
        // Injecting here means resourceCache is set even when the system rebuilds the fragment
        // without a reason argument.
        DaggerAndroid.inject(this);
    }
    
    /**
     * Dialog Reason 
     * @param dialogReason the reason that selects which dialog is shown
     */
    public AppstoreDialogFragment(DialogReason dialogReason) {
        super();
        reason = dialogReason;
        DaggerAndroid.inject(this);
        final Bundle arguments = new Bundle();
        // Stored under "reason" because onCreateDialog takes the value from the arguments rather
        // than from the field.
        arguments.putSerializable("reason", dialogReason);
        setArguments(arguments);
    }

    /**
     * Create the dialog based on the reason.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog returnDialog = null;
        // The arguments are the only source of the reason after re-creation; for example, a
        // fragment rebuilt after a rotation still reads UPDATE_FAILED here and shows the failure
        // dialog.
        reason = (DialogReason) getArguments().getSerializable("reason");
        switch (reason) {
            case NO_UPDATE_AVAILABLE:
                returnDialog = noUpdateFoundDialog();
                break;
            case UPDATE_AVAILABLE:
                returnDialog = updateAvailableDialog();
                break;
            case UPDATE_FAILED:
                returnDialog = updateFailedDialog();
                break;
            case GIFT_CARD_FAILED:
                returnDialog = giftcardFailedDialog();
                break;
            case GIFT_CARD_SUCCESS:
                returnDialog = giftcardSuccessDialog();
                break;
            // Any other reason, such as NO_UPDATE_AVAILABLE_RESPONSE_OK, leaves the dialog null.
            default:
                returnDialog = null;
        }
        return returnDialog;
    }

    /**
     * Update is available dialog notifies the user that an update is available. Clicking the
     * button passes the saved intent back to the target fragment.
     */
    private Dialog updateAvailableDialog() {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        dialog.dismiss();
        dialog.setText(resourceCache.getText("client_update_available").toString());
        dialog.setMessage(resourceCache.getText("client_update_message").toString());
        dialog.setButton(resourceCache.getText("client_update_do_the_update_action_button").toString());
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent savedIntent = getIntent();
                // request code 3, result code 4
                getTargetFragment().onActivityResult(3, 4, savedIntent);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private Dialog giftcardSuccessDialog() {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        dialog.setText(resourceCache.getText("res_title_GiftCard").toString());
        dialog.setMessage(resourceCache.getText("Settings_SettingsGiftCards_gift_card_success").toString());
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only closes the dialog; unlike the update dialogs, nothing is sent back to a
                // target fragment.
                dialog.dismiss();
            }
            
        });
        return dialog;
    }

    private Dialog giftcardFailedDialog() {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        String alertTitle = resourceCache.getText("title_GiftCard").toString();
        String alertMessage = resourceCache.getText("gift_card_error").toString();
        dialog.dismiss();
        dialog.setText(alertTitle);
        dialog.setMessage(alertMessage);
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
            
        });
        return dialog;
    }

    private Dialog updateFailedDialog() {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        dialog.dismiss();
        dialog.setText(resourceCache.getText("notification_install_failed").toString());
        dialog.setMessage(resourceCache.getText("client_update_error").toString());
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure dialog only closes and reports nothing to the target fragment.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private Dialog noUpdateFoundDialog() {
        final AppstoreAlertDialog dialog = new AppstoreAlertDialog(getActivity());
        dialog.dismiss();
        dialog.setText(resourceCache.getText("client_update_no_updates").toString());
        // The same key fills both title and message, so both show the same text.
        dialog.setMessage(resourceCache.getText("client_update_no_updates").toString());
        dialog.setButton(resourceCache.getText("AlertDialog_button_Ok").toString());
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request code 1, result code 2
                getTargetFragment().onActivityResult(1, 2, null);
                dialog.dismiss();
            } 
        });
        return dialog;
    }

    /**
     * Returns the stored intent, which the update-available button forwards as result data.
     */
    public Intent getIntent() {
        return intent;
    }
}
