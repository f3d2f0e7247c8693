package com.amazon.mas.client.parentalcontrols;

import android.content.Context;
import android.content.Intent;

/**
 * Single point for reading and changing parental control state and for building the intents that
 * challenge the user.
 */
public interface ParentalControlsHelper {
    
    /**
     * @return true if the PIN is on
     */
    boolean isPINOn();
    
    /**
     * Gets the value of the PIN.
     * @return the PIN, or null if none is set.
     */
    String getPIN();
    
    /**
     * Sets the PIN. 
     * 
     * @param pin the PIN to be set; must be exactly four decimal digits
     * @throws IllegalArgumentException if the PIN is null or not exactly four decimal digits
     */
    void setPIN(String pin);

    /**
     * True when a purchase must pass a parental challenge first.
     */
    boolean isPurchaseProtected();
    
    boolean isDeviceParentalControlsSupported();
    
    Intent createIntentForDeviceParentalControls(
                final String dialogTitle,
                final String messageTitle,
                final String message);

    /**
     * Builds an intent that opens the parental controls settings screen.
     */
    Intent createIntentForParentalControlsSettings();

    // Returns the purchase challenge intent for this device, or null if none applies
    Intent createIntentForDefaultParentalControls();
    
    boolean doesParentalPasswordExist(final Context context);
    
    boolean isParentalPINOn(final Context context);

}
