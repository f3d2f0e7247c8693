package com.amazon.mas.client.locker.view;

import android.content.Context;

/**
 * Hands out the view of the locker for a context.
 */
public final class AppLockerFactory {

    private AppLockerFactory() {
    }

    public static AppLocker getAppLocker(final Context context) {
        return new AppLocker(context.getApplicationContext());
    }
}
