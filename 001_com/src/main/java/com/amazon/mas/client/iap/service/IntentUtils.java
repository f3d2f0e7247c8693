/*
 * Reads intent extras and throws IllegalArgumentException when a required string extra is absent.
 */
package com.amazon.mas.client.iap.service;

import android.content.Intent;

/**
 * Convenience utilities for reading intent extras.
 */
class IntentUtils {

    private IntentUtils() {
    }

    static String getStringExtra(Intent intent, String name) {
        IntentUtils.checkForExtra(intent, name);
        // An extra that is present but holds null passes the check and returns null.
        return intent.getStringExtra(name);
    }

    static boolean getBooleanExtra(Intent intent, String name) {
        // No check here; an absent flag reads as false.
        return intent.getBooleanExtra(name, false);
    }

    static void checkForExtra(Intent intent, String name) {
        if (!intent.hasExtra(name)) {
            throw new IllegalArgumentException("Expected extra: " + name);
        }
    }
}
