/*
 * Formats a card number as it is typed by stripping every space, then re-inserting spaces at fixed
 * group positions for 15- or 16-digit cards. Each edit calls afterTextChanged, which logs edit
 * metrics, rebuilds the text through insertSpaces and insertCharsAt, and writes it back into the
 * Editable. The mDisableFormatter flag is shared across calls, so the nested callback that the
 * write-back itself triggers makes no changes.
 */
package com.amazon.vsearch.creditcard.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;

import com.amazon.vsearch.creditcard.metrics.CreditCardMetrics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p/>
 * This watcher allows to insert credit card number with spaces at appropriate position for more
 * readability. It is applicable to only CARD15 and the regular CARD16 type.
 */
public class CreditCardNumberTextWatcher implements TextWatcher {

    private static final String TAG = CreditCardNumberTextWatcher.class.getSimpleName();

    public static final int CARD15_LENGTH = 15;
    public static final int CARD16_LENGTH = 16;

    /**
     * Each limit is the digit count plus one space per group gap: 15 + 2 = 17 and 16 + 3 = 19.
     */
    private static final int CARD15_LENGTH_WITH_SPACE = 17;
    private static final int CARD16_LENGTH_WITH_SPACE = 19;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CreditCardType {
    }

    /**
     * These insertion indexes assume the earlier spaces are already in place. For 16 digits,
     * "1234567890123456" becomes "1234 5678 9012 3456".
     */
    private static final int[] CARD16_POS = new int[]{4, 9, 14};
    /**
     * For 15 digits, "123456789012345" becomes "1234 567890 12345", a 4-6-5 grouping.
     */
    private static final int[] CARD15_POS = new int[]{4, 11};

    private final int mCreditCardLength;
    private static char INSERT_CHAR = ' ';


    private InputFilter[] filters;

    boolean mDisableFormatter = false;

    /**
     * @param creditCardType specifying the type of the credit card to be entered.
     */
    public CreditCardNumberTextWatcher(@CreditCardType int creditCardType) {

        mCreditCardLength = creditCardType;
        int lengthFilter = 0;
        // Any type other than 15 gets the 19-character limit, including unsupported values.
        if (creditCardType == 15) {
            lengthFilter = CARD15_LENGTH_WITH_SPACE;
        } else {
            lengthFilter = CARD16_LENGTH_WITH_SPACE;
        }
        filters = new InputFilter[]{
                new InputFilter.LengthFilter(lengthFilter)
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

        CreditCardMetrics.getInstance().logCreditCardCCEdited();
        if (mCreditCardLength == 15) {
            CreditCardMetrics.getInstance().logCreditCardCCEditedT1();
        }
        if (!mDisableFormatter) {
            // The flag is set before replace because replace fires afterTextChanged again.
            mDisableFormatter = true;
            String accountNo = insertSpaces(s);
            // The length filter is attached before replace, so the rebuilt text is cut to 17 or 19
            // characters.
            s.setFilters(filters);
            s.replace(0, s.length(), accountNo, 0, accountNo.length());
            mDisableFormatter = false;
        }
    }

    private String insertSpaces(CharSequence s) {

        StringBuilder out = new StringBuilder(s.length());

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != INSERT_CHAR) {
                out.append(s.charAt(i));
            }
        }


        if (mCreditCardLength == 15) {
            insertCharsAt(out, CARD15_POS);
        } else if (mCreditCardLength == 16) {
            insertCharsAt(out, CARD16_POS);
        } else {
            Log.e(TAG, "Not a supported type of credit card number");
        }

        return out.toString();
    }

    private void insertCharsAt(StringBuilder out, int[] arrayPositions) {
        for (int i = 0; i < arrayPositions.length; i++) {
            // A position is used only when it falls before the end of the current text, so partial
            // input gets only the spaces it has reached. For example, "1234" stays unchanged,
            // while "12345" becomes "1234 5".
            if (arrayPositions[i] < out.length()) {
                out.insert(arrayPositions[i], INSERT_CHAR);
            }
        }
    }
}
