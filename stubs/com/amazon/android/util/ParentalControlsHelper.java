// Stand-in for Fire OS's parental controls library (README: Stand-ins): a device service that this
// machine does not have; no parental password is set.
package com.amazon.android.util;

/** The device's parental controls. */
public class ParentalControlsHelper {
    /** No parental password is set on a device without parental controls. */
    public boolean doesParentalPasswordExist() {
        return false;
    }
}
