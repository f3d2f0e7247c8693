package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a recognized credit card, held in Java: its number and expiration date
 * (MM/YY), the other readings the reader weighed, and whether the card's digits are embossed.
 */
public class CreditCardInfo {
    private final String mNumber;
    private final String mExpirationDate;
    private final VectorOfString mAlternateNumbers;
    private final VectorOfString mAlternateExpirationDates;
    private final CardClass mCardClass;

    /** How the card's digits are printed. */
    public enum CardClass {
        EMBOSSED,
        NON_EMBOSSED,
        UNKNOWN
    }

    public CreditCardInfo(String number, String expirationDate, VectorOfString alternateNumbers,
            VectorOfString alternateExpirationDates, CardClass cardClass) {
        mNumber = number;
        mExpirationDate = expirationDate;
        mAlternateNumbers = alternateNumbers;
        mAlternateExpirationDates = alternateExpirationDates;
        mCardClass = cardClass;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public VectorOfString getAlternateNumbers() {
        return mAlternateNumbers;
    }

    public VectorOfString getAlternateExpirationDates() {
        return mAlternateExpirationDates;
    }

    public CardClass getCardClass() {
        return mCardClass;
    }
}
