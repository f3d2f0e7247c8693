/*
 * Shows a password challenge dialog that has no item texts, reason NONE and an unknown product
 * type, then closes when the dialog reports back.
 */
package com.amazon.mas.client.parentalcontrols;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.parentalcontrols.dialogs.ChallengeDialogHelper;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;

public class PasswordChallengeActivity extends Activity implements ChallengeDialogHelper.PasswordChallengeDialogListener {

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed both as the dialog's host and as its listener, so the result
        // arrives in onDialogFinished below.
        new PasswordChallengeDialog(this, this, null, null, null, IapChallengeProvider.ChallengeReason.NONE,
                IapChallengeProvider.ProductType.UNKNOWN).show();
    }

    @Override
    public void onDialogFinished(boolean authenticated, boolean shouldCallPC) {
        // Finishes on every outcome. The dialog has already set RESULT_OK when the user authenticated.
        this.finish();
    }

}
