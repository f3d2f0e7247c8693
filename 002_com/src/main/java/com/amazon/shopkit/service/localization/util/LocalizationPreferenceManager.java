package com.amazon.shopkit.service.localization.util;

/**
 * Keeps the customer's marketplace and locale preferences.
 */
public interface LocalizationPreferenceManager {
}
