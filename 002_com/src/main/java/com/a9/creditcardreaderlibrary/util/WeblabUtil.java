/*
 * Reads a Weblab treatment and turns it on for 15-digit AMEX card detection only when the
 * treatment string is exactly "T1".
 */
package com.a9.creditcardreaderlibrary.util;

import com.amazon.mShop.weblab.Weblab;

public class WeblabUtil {

    public static boolean isFeatureT1Enabled (String treatmentString){
        return treatmentString.equals("T1");
    }

    public static boolean isCreditCard15DigitAMEXDetectionEnabled(){
        return isFeatureT1Enabled(Weblab.A9VS_ANDROID_MODES_CREDITCARD_AMEX_CARD.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }
}
