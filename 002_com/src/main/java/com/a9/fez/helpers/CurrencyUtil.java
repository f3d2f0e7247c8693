package com.a9.fez.helpers;

/**
 * Splits a shown price into the parts that the AR product cards lay out apart.
 */
public final class CurrencyUtil {

    private CurrencyUtil() {
    }

    /**
     * "$1,299.99" gives {"$", "1,299", "99"}; "12,50 €" gives {"€", "12", "50"}; a price without
     * cents gives "00" for them. The currency sign is what stands before or after the number.
     */
    public static String[] getCurrencyFromString(String price) {
        final String text = price.trim();
        int start = 0;
        while (start < text.length() && !Character.isDigit(text.charAt(start))) {
            start++;
        }
        int end = text.length();
        while (end > start && !Character.isDigit(text.charAt(end - 1))) {
            end--;
        }
        final String symbol = (text.substring(0, start) + text.substring(end)).trim();
        final String number = text.substring(start, end);
        final int separator = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
        if (separator >= 0 && number.length() - separator - 1 == 2) {
            return new String[] {symbol, number.substring(0, separator), number.substring(separator + 1)};
        }
        return new String[] {symbol, number, "00"};
    }
}
