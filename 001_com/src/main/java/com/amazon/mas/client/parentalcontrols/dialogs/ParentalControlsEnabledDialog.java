/*
 * Builds the whole dialog in its constructor. It injects the resource cache and parental controls
 * helper, inflates the layout, fills the texts, and sets the manage link through
 * ChallengeDialogHelper. Only origin "setPC" picks the password-created notice; any other value,
 * null included, picks the turned-on one. The done button only dismisses the dialog, and the
 * dismiss listener is what tells the caller.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Tells the customer that purchases now ask for the parental controls password, either because one was
 * just created (origin "setPC") or because the existing one was turned on ("turnOnPC"), with a link to
 * the parental controls settings. The listener hears when it closes.
 */
public class ParentalControlsEnabledDialog extends AlertDialog {

    public interface ParentalControlsDialogListener {
        void onPCDialogFinished();
    }

    @Inject
    ResourceCache resourceCache;

    @Inject
    ParentalControlsHelper parentalControls;

    public ParentalControlsEnabledDialog(final Activity activity, final ParentalControlsDialogListener listener,
            final String origin) {
        super(activity);
        // Injection must come before the text setup below, because resourceCache and
        // parentalControls are null until then.
        DaggerAndroid.inject(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.parental_controls_enabled, null);
        setView(dialogView);

        ((TextView) dialogView.findViewById(R.id.title)).setText(
                resourceCache.getText("ParentalControlsEnabledDialog_title"));
        ((TextView) dialogView.findViewById(R.id.notice_label)).setText(resourceCache.getText(
                "setPC".equals(origin) ? "ParentalControlsEnabledDialog_label_PasswordCreated"
                        : "ParentalControlsEnabledDialog_label_TurnedOn"));
        // A helper made just for this call puts the label text on the manage label as a String,
        // together with the PARENTAL_CONTROLS link code.
        new ChallengeDialogHelper(resourceCache, parentalControls, activity).setHtmlText(
                (TextView) dialogView.findViewById(R.id.manage_pc_label),
                resourceCache.getText("PasswordChallengeDialog_label_ChallengeParentalControls").toString(),
                ChallengeDialogHelper.LinkCode.PARENTAL_CONTROLS);

        final Button doneButton = (Button) dialogView.findViewById(R.id.done_button);
        doneButton.setText(resourceCache.getText("AlertDialog_button_OK"));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only dismisses. The dismiss listener below reports to the caller, so the report
                // comes from one place whichever way the dialog is dismissed.
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // listener is called with no null check, so every caller must pass one.
                listener.onPCDialogFinished();
            }
        });
    }
}
