/*
 * Checked exception reporting that no profile is registered under the given name.
 */
package com.amazon.mobile.ssnap.exceptions;

import java.util.Locale;

public class FeatureNotFoundException extends Exception {

    public FeatureNotFoundException (String profileName) {
        // Locale.US keeps the message text the same whatever the device locale.
        super(String.format(Locale.US, "Profile for '%s' not found. Has this feature been registered in SSNAP?", profileName));
    }
}
