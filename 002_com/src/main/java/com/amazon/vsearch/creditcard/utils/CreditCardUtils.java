package com.amazon.vsearch.creditcard.utils;

import android.content.Intent;
import android.content.res.Resources;

import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;

/**
 * Helpers of the credit card scan: the resources it measures with, and the result it hands back
 * to the screen that asked for a card.
 */
public final class CreditCardUtils {
    /** Extra of the success result: the card's number, digits only. */
    public static final String EXTRA_CARD_NUMBER = "cardNumber";
    /** Extra of the success result: the card's expiration date, MM/YY. */
    public static final String EXTRA_EXPIRATION_DATE = "expirationDate";

    /**
     * The resources of the showing scan; one for the whole process, the last call replaces any
     * earlier.
     */
    private static Resources sResources;

    private CreditCardUtils() {
    }

    public static void setResources(final Resources resources) {
        sResources = resources;
    }

    /**
     * @return the pixels of the given density-independent pixels on the screen of the resources set
     */
    public static int convertDpToPx(final int dp) {
        return Math.round(dp * sResources.getDisplayMetrics().density);
    }

    /**
     * @return the result intent of a successful scan, with the card's number and expiration date
     */
    public static Intent createSuccessIntent(final CreditCardResult result) {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_CARD_NUMBER, result.getCardNumber());
        intent.putExtra(EXTRA_EXPIRATION_DATE, result.getExpirationDate());
        return intent;
    }
}
