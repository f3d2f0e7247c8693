package com.amazon.mobile.mash.embeddedbrowser;

import android.app.Activity;

/**
 * Chooses the screen that shows third-party pages inside the app.
 */
public final class EmbeddedBrowserMigrationActivity {
    private EmbeddedBrowserMigrationActivity() {
    }

    /**
     * The activity to start, with the page's {@code NavigationParameters} as its "params" extra.
     */
    public static Class<? extends Activity> embeddedBrowserActivityClass() {
        return EmbeddedBrowserActivity.class;
    }
}
