package com.amazon.internationalization.service.localization.preferences;

/**
 * Told whether the customer's marketplace and language preferences were saved.
 */
public interface CustomerPreferencesSaverCallback {

    void onSuccess(String message);

    void onFail(String message);
}
