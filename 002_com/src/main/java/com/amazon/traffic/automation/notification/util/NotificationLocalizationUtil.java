package com.amazon.traffic.automation.notification.util;

import android.text.TextUtils;
import android.view.View;

import java.text.Bidi;
import java.util.Locale;

/**
 * Writing direction of the app's locale and of a notification's text.
 */
public final class NotificationLocalizationUtil {
    private NotificationLocalizationUtil() {
    }

    public static boolean isRtlLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when the text's base direction, by its first strong character, is right to left.
     */
    public static boolean isRtlText(String text) {
        return !TextUtils.isEmpty(text)
                && !new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
    }
}
