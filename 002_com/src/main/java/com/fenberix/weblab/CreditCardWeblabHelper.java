package com.fenberix.weblab;

import com.a9.creditcardreaderlibrary.util.WeblabUtil;
import com.amazon.mShop.weblab.Weblab;

/**
 * The credit card scanner's weblab checks. Each reads its weblab's treatment and records the
 * trigger; control ("C") leaves every feature off.
 */
public final class CreditCardWeblabHelper {

    private CreditCardWeblabHelper() {
    }

    private static String getTreatment(Weblab weblab) {
        return weblab.getWeblab().getTreatmentAndRecordTrigger().getTreatment();
    }

    /** @return true when the tutorial screen with its continue and not-now buttons is shown */
    public static boolean isCreditCardTutorialT1TreatmentEnabled() {
        return "T1".equals(getTreatment(Weblab.A9VS_ANDROID_CREDIT_CARD_TUTORIAL));
    }

    /** @return true when the tutorial screen asks for the camera itself after its progress bar */
    public static boolean isCreditCardTutorialT2TreatmentEnabled() {
        return "T2".equals(getTreatment(Weblab.A9VS_ANDROID_CREDIT_CARD_TUTORIAL));
    }

    /** @return true when the card is scanned in the camera search screen's credit card mode */
    public static boolean isModesComparableCXEnabled() {
        return "T1".equals(getTreatment(Weblab.A9VS_ANDROID_NEW_CREDITCARD_EXPERIENCE));
    }

    public static boolean isCreditCard15DigitAMEXDetectionEnabled() {
        return WeblabUtil.isCreditCard15DigitAMEXDetectionEnabled();
    }
}
