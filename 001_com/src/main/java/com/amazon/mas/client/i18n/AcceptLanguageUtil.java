package com.amazon.mas.client.i18n;

import java.util.Locale;

/**
 * The device's language as the app store's services take it in cookies and Accept-Language.
 */
public final class AcceptLanguageUtil {

    private AcceptLanguageUtil() {
    }

    /** @return the default locale as a language tag, such as en-US */
    public static String getDeviceLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
