package com.amazon.vsearch.creditcard.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * <p/>
 * This utility class populates the months and years for credit card the expiry date.
 */
public class ExpiryDateArrayPopulater {

    // Constants
    private static final int MAX_YEARS = 20;
    private static final int MAX_MONTHS = 12;

    /**
     * Get a list of years starting from the current year to current year + 20 yrs.
     *
     * @return An ArrayList holding Strings of year values from the year range specified
     */
    public static ArrayList<String> getArrayOfYear() {
        // Current year through current year plus 20 inclusive gives 21 four-digit strings.
        // DateSpinnerWatcher depends on both the count and the four digits.
        ArrayList<String> items = new ArrayList<String>(21);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        for (int i = currentYear; i <= currentYear + MAX_YEARS; i++) {
            items.add(Integer.toString(i));
        }
        return items;
    }

    /**
     * Get an fixed array consisting of months January-December as two-digit values.
     *
     * @return An ArrayList holding Strings of month values
     */
    public static ArrayList<String> getArrayOfMonths()
    {
        ArrayList<String> items = new ArrayList<String>(12);
        // Yields "01" to "12", with values under 10 zero-padded.
        for (int i = 1; i <= MAX_MONTHS; ++i) {
            if (i < 10) {
                items.add(String.format(Locale.getDefault(), "%02d", i));
            } else {
                items.add(Integer.toString(i));
            }
        }
        return items;
    }

}
