package com.amazon.shopkit.service.localization.util;

/**
 * Keeps the localization cookies of the app's web views in line with its marketplace and locale.
 */
public interface LocalizationCookieService {
}
