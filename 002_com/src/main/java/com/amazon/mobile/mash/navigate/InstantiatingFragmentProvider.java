package com.amazon.mobile.mash.navigate;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A basic implementation of {@link FragmentStateHandlerProvider} using the normal Fragment class.
 */
class InstantiatingFragmentProvider implements FragmentStateHandlerProvider {
    private final Context mApplicationContext;
    private final String mClassName;
    private final Bundle mArgs;

    /**
     * Creates a fragment provider which instantiates the named FragmentStateHandler with the given arguments.
     */
    public InstantiatingFragmentProvider(final Context applicationContext, final String className,
            final Bundle args) {
        // Keeps only the application context, so holding this provider never keeps an activity
        // alive.
        mApplicationContext = applicationContext.getApplicationContext();
        mClassName = className;
        mArgs = args;
    }

    @Override
    public FragmentStateHandler get() {
        // Every call builds a new fragment from the same Bundle; the named class must be a
        // FragmentStateHandler or the cast fails.
        return (FragmentStateHandler) Fragment.instantiate(mApplicationContext, mClassName, mArgs);
    }
}
