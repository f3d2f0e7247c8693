/*
 * Adds a two-choice question to the password challenge dialog and hooks two steps of the parent's
 * flow. onCreate first runs the parent's setup. It then fills the question's texts from the
 * resource cache, checks the require-password option by default, and wires both rows and both
 * radio buttons to one listener that keeps exactly one option checked. When validation finishes, a
 * right password is recorded before the parent handles the result.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeSettings;

/**
 * The password prompt of the customer's first paid order: besides the password it asks whether later
 * purchases should ask for the password too (getRequirePassword). A right password marks the first
 * order's challenge as done.
 */
public class FirstPasswordChallengeDialog extends PasswordChallengeDialog {

    private final IapChallengeSettings iapChallengeSettings;

    /**
     * Kept as a field because getRequirePassword reads it. It stays null until onCreate has run.
     */
    private RadioButton requirePasswordRadio;

    public FirstPasswordChallengeDialog(final Context context,
            final ChallengeDialogHelper.PasswordChallengeDialogListener listener, final String itemTitle,
            final String displayPrice, final String origin, final IapChallengeSettings iapChallengeSettings) {
        // The reason is always FIRST_ORDER and the product type always UNKNOWN, whatever the item
        // is.
        super(context, listener, itemTitle, displayPrice, origin, IapChallengeProvider.ChallengeReason.FIRST_ORDER,
                IapChallengeProvider.ProductType.UNKNOWN);
        this.iapChallengeSettings = iapChallengeSettings;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The parent's onCreate runs first, since this class sets no content view of its own and
        // the views looked up below must already be in place.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.select_description)).setText(
                resourceCache.getText("FirstPasswordChallengeDialog_label_SelectDescription"));
        ((TextView) findViewById(R.id.require_password_text)).setText(
                resourceCache.getText("FirstPasswordChallengeDialog_label_RequirePassword"));
        ((TextView) findViewById(R.id.do_not_require_password_text)).setText(
                resourceCache.getText("FirstPasswordChallengeDialog_label_DoNotRequirePassword"));
        requirePasswordRadio = (RadioButton) findViewById(R.id.require_password_radio);
        final RadioButton doNotRequirePasswordRadio = (RadioButton) findViewById(R.id.do_not_require_password_radio);
        // Checked by default, so getRequirePassword returns true unless the customer picks the
        // other option.
        requirePasswordRadio.setChecked(true);
        final View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks on the require row or its radio select require. Any other wired view,
                // meaning the other row or its radio, selects do-not-require. Setting both radios
                // each time keeps exactly one checked.
                final boolean require = v.getId() == R.id.require_password_container
                        || v.getId() == R.id.require_password_radio;
                requirePasswordRadio.setChecked(require);
                doNotRequirePasswordRadio.setChecked(!require);
            }
        };
        // The row containers get the listener too, so tapping anywhere on a row chooses that
        // option just as tapping its radio does.
        for (final int id : new int[] {R.id.require_password_container, R.id.require_password_radio,
                R.id.do_not_require_password_container, R.id.do_not_require_password_radio}) {
            findViewById(id).setOnClickListener(choose);
        }
        // Shows the question's description and both option rows. Without this step they keep
        // whatever visibility the layout gives them.
        for (final int id : new int[] {R.id.select_description, R.id.require_password_container,
                R.id.do_not_require_password_container}) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onValidateFinished(final Boolean result) {
        // result is unboxed here, so it must not be null. Only a right password sets the flag, and
        // it is set before the parent runs so it is already in place when the parent acts on the
        // result.
        if (result) {
            iapChallengeSettings.setFirstTimeComplete(true);
        }
        super.onValidateFinished(result);
    }

    @Override
    public boolean getRequirePassword() {
        // The null check covers calls made before onCreate. Those report false rather than the
        // default true.
        return requirePasswordRadio != null && requirePasswordRadio.isChecked();
    }
}
