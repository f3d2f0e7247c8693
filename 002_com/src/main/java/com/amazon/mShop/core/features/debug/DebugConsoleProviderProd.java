/*
 * Starts DebugSettingsActivity from the given activity when DebugSettings.DEBUG_ENABLED is set,
 * and does nothing otherwise.
 */
package com.amazon.mShop.core.features.debug;

import android.app.Activity;
import android.content.Intent;

import com.amazon.core.services.debug.DebugConsole;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.debug.DebugSettingsActivity;

/**
 * Opens the debug settings, on debug builds only.
 */
public class DebugConsoleProviderProd implements DebugConsole {

    @Override
    public void launchDebugConsole(Activity activity) {
        // With the flag off, the launch is skipped silently, and the caller gets no sign that no
        // console opened.
        if (DebugSettings.DEBUG_ENABLED) {
            activity.startActivity(new Intent(activity, DebugSettingsActivity.class));
        }
    }
}
