package com.amazon.platform.context;

import android.app.Application;
import android.content.ContextWrapper;

/**
 * The application context that the context service hands out.
 */
final class AppContextWrapper extends ContextWrapper {

    AppContextWrapper(Application application) {
        super(application);
    }
}
