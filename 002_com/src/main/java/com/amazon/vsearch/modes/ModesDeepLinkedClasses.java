/*
 * Holds three fully qualified mode class names as string constants and returns each one through
 * its own static getter.
 */
package com.amazon.vsearch.modes;

public class ModesDeepLinkedClasses  {
    /**
     * Nothing checks these strings against real classes at compile time, so a renamed class leaves
     * a stale name here.
     */
    private static final String GC_MODE_CLASS = "com.amazon.vsearch.giftcard.GiftCardMode";
    private static final String CC_MODE_CLASS = "com.amazon.vsearch.creditcard.CreditCardMode";
    private static final String AMAZON_PAY_MODE_CLASS = "com.amazon.vsearch.amazonpay.AmazonPayMode";

    public static String getGCModeClass() {
        return GC_MODE_CLASS;
    }

    public static String getCCModeClass() {
        return CC_MODE_CLASS;
    }

    public static String getAmazonPayModeClass() {
        return AMAZON_PAY_MODE_CLASS;
    }
}
