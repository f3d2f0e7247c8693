/*
 * Formats an expiry field as MM/YY while the user types. Each edit removes slashes and splits the
 * remaining text: the first two characters form the month and the rest form the year. The month is
 * clamped to 1–12 and the year to a range from the current two-digit year up to 20 years ahead.
 * The parts are then rejoined and written back under a 5-character limit, and the
 * mDisableModifications flag stops the write-back's own callback from reformatting again.
 */
package com.amazon.vsearch.creditcard.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.Locale;

/**
 * <p/>
 * This watcher allows to insert an expiry date with slash at appropriate position.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DateTextWatcher implements TextWatcher {

    private static final String EMPTY_STRING = "";
    private static final int DATE_FIELD_LENGTH = 5;
    private static final int MONTH_MIN = 1;
    private static final int MONTH_MAX = 12;
    private static final int MAX_VALIDITY_IN_YEARS = 20;
    private static final char SLASH_CHAR = '/';
    private static final String STRING_ZERO = "0";
    private static final String STRING_ONE = "1";

    private boolean mDisableModifications = false;


    private InputFilter[] filters;


    public DateTextWatcher() {
        filters = new InputFilter[]{
                new InputFilter.LengthFilter(DATE_FIELD_LENGTH)
        };
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if (!mDisableModifications) {
            mDisableModifications = true;

            StringBuilder out = new StringBuilder(s.length());

            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) != SLASH_CHAR) {
                    out.append(s.charAt(i));
                }
            }

            // Input shorter than two characters yields a shorter month, which the year check
            // handles as empty.
            String month = out.substring(0, Math.min(out.length(), 2));
            String year = EMPTY_STRING;
            if (out.length() > 2) {
                year = out.substring(2);
            }
            month = getCannonicalMonth(month);

            year = getCannonicalYear(year, getCurrentYear());

            String finalString = month;
            // The slash appears only once a year character exists. For example, "12" stays "12",
            // while "123" becomes "12/3".
            if (!year.isEmpty()) {
                finalString = String.format("%s/%s", month, year);
            }

            s.setFilters(filters);
            s.replace(0, s.length(), finalString, 0, finalString.length());
            mDisableModifications = false;
        }
    }

    private String getCannonicalMonth(String month) {


        // A lone "0" or "1" is left unchanged because a second digit may still follow. Other
        // months are clamped and zero-padded: "2" becomes "02", "13" becomes "12", and "00"
        // becomes "01".
        if (!month.equals(STRING_ZERO) && !month.equals(STRING_ONE) && !month.isEmpty()) {
            int monthInt = Integer.valueOf(month);
            monthInt = Math.min(Math.max(monthInt, MONTH_MIN), MONTH_MAX);
            month = String.format(Locale.getDefault(), "%02d", monthInt);
        }

        return month;
    }

    private int getCurrentYear() {
        // Keeps only the last two digits of the calendar year, to match the YY field.
        return  Calendar.getInstance().get(Calendar.YEAR) % 100;
    }

    private String getCannonicalYear(String year, int currentYear) {

        // A single year digit is left unchanged while the user is still typing. Two digits are
        // clamped, so if the current year is 30, "25" becomes "30" and "99" becomes "50".
        if (!year.isEmpty() && year.length() != 1) {
            int userEnteredYear = Integer.valueOf(year);

            userEnteredYear = Math.max(userEnteredYear, currentYear);
            userEnteredYear = Math.min(userEnteredYear, currentYear + MAX_VALIDITY_IN_YEARS);
            year = String.format(Locale.getDefault(), "%02d", userEnteredYear);
        }
        return year;
    }
}
