package com.amazon.vsearch.creditcard.creditcardreaderlibrary;

import com.a9.vs.mobile.library.impl.jni.CreditCardInfo;

import java.util.List;

/**
 * A credit card that the reader recognized: its number and expiration date (MM/YY), which the
 * user may correct, the other readings the reader weighed, and the kind of card.
 */
public class CreditCardResult {
    private static final int AMEX_DIGITS = 15;

    private String mCardNumber;
    private String mExpirationDate;
    private final List<String> mAlternateCardNumbers;
    private final List<String> mAlternateExpirationDates;
    private final CreditCardInfo.CardClass mCardClass;

    public CreditCardResult(CreditCardInfo info) {
        mCardNumber = info.getNumber();
        mExpirationDate = info.getExpirationDate();
        mAlternateCardNumbers = info.getAlternateNumbers();
        mAlternateExpirationDates = info.getAlternateExpirationDates();
        mCardClass = info.getCardClass();
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    /**
     * The number in the groups printed on the card: 4-6-5 for a 15 digit card, else groups of 4.
     */
    public String getFormattedCardNumber() {
        final StringBuilder formatted = new StringBuilder(mCardNumber);
        if (mCardNumber.length() == AMEX_DIGITS) {
            formatted.insert(10, ' ').insert(4, ' ');
        } else {
            for (int i = mCardNumber.length() - mCardNumber.length() % 4; i > 0; i -= 4) {
                if (i < mCardNumber.length()) {
                    formatted.insert(i, ' ');
                }
            }
        }
        return formatted.toString();
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public List<String> getAlternateCardNumbers() {
        return mAlternateCardNumbers;
    }

    public List<String> getAlternateExpirationDates() {
        return mAlternateExpirationDates;
    }

    public boolean isEmbossedCreditCard() {
        return mCardClass == CreditCardInfo.CardClass.EMBOSSED;
    }

    public boolean isNonEmbossedCreditCard() {
        return mCardClass == CreditCardInfo.CardClass.NON_EMBOSSED;
    }

    public void setCreditCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public void setCreditCardExpirationDate(String expirationDate) {
        mExpirationDate = expirationDate;
    }
}
