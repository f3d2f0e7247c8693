package com.amazon.shopkit.service.localization.util;

/**
 * Runs, at the app's start, the localization action that was saved for it.
 */
public interface LocalizationStartupService {

    /**
     * Runs the saved startup action, if there is one, and deletes it.
     */
    void executeSavedStartupActionAndDelete();
}
