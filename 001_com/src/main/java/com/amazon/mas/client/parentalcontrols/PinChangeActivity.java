/*
 * Activity that sets a new parental-controls PIN by asking for it twice. onCreate fills the
 * inherited views from ResourceCache strings and hides the forgot-PIN button. The newPin field
 * carries the first entry between calls to onPinEntered. A matching second entry is saved through
 * parentalControls.setPIN and swaps the PIN view for the confirmation view, whose OK button
 * finishes with RESULT_OK. A mismatch resets to the first prompt.
 */
package com.amazon.mas.client.parentalcontrols;

import android.os.Bundle;
import android.view.View;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class PinChangeActivity extends AbstractPinActivity {
    
    private static final Logger LOG = Logger.getLogger(PinChangeActivity.class);
    
    @Inject
    ResourceCache resourceCache;
    
    private String titleText;
    private String enterPinText;
    private String reenterPinText;
    private String invalidPinText;
    private String closeButtonText;
    private String confirmText;
    private String okText;
    
    /**
     * Holds the first entry until the second arrives. A null value means the next entry is the
     * first of the pair.
     */
    private String newPin;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = resourceCache.getText("PinChallengeDialog_ModifyParentalControls").toString();

        enterPinText = resourceCache.getText("settings_pin_enter_new").toString();

        reenterPinText = resourceCache.getText("settings_pin_reenter").toString();

        invalidPinText = resourceCache.getText("PinChallengeDialog_label_Invalid").toString();

        closeButtonText = resourceCache.getText("label_IAPClose").toString();
        
        confirmText = resourceCache.getText("PinChangeDialog_Confirmation").toString();
        
        okText = resourceCache.getText("AlertDialog_button_OK").toString();

        title.setText(titleText);

        enterPinLabel.setText(enterPinText);

        invalidPinLabel.setText(invalidPinText);

        closeButton.setText(closeButtonText);

        forgotPinButton.setVisibility(View.GONE);
        
        confirmLabel.setText(confirmText);
        
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(android.app.Activity.RESULT_OK);
                PinChangeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPinEntered(final String inputPin) {
        // Trace for "1234" then "1234": the first call stores the entry and switches to the
        // re-enter prompt. The second call matches, so the PIN is saved.
        if (newPin == null) {
            newPin = inputPin;
            enterPinLabel.setText(reenterPinText);
            clearPin();
            return;
        }
        
        if (newPin.equals(inputPin)) {
            // User has entered the same PIN twice
            parentalControls.setPIN(newPin);
            // The confirmation view shows the OK button, which is the only path in this class that
            // sets RESULT_OK.
            pinView.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
            return;
        }
        
        // Trace for "1234" then "9999": newPin is cleared, so the next entry starts a fresh pair
        // under the first prompt and the invalid label is shown.
        newPin = null;
        enterPinLabel.setText(enterPinText);
        invalidPinLabel.setVisibility(View.VISIBLE);
        clearPin();
    }
    
}
