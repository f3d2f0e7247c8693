package com.amazon.platform.navigation.utilities;

import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Looks up the weblabs that navigation depends on, as an instance so callers can be given another
 * one.
 */
public class WeblabHelper {

    /**
     * @return the weblab with the given resource id
     */
    public Weblab getWeblab(final int id) {
        return Weblabs.getWeblab(id);
    }

    /**
     * Reads the number of a treatment such as "T3".
     *
     * @return the digits after the treatment's first character, or 0 when there are none
     */
    public int getWeblabTreatmentDigit(final String treatment) {
        try {
            return Integer.parseInt(treatment.substring(1));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return 0;
        }
    }
}
