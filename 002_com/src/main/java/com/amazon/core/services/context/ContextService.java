package com.amazon.core.services.context;

import android.app.Activity;
import android.content.Context;

/**
 * Gives the application context and the activity in the foreground.
 */
public interface ContextService {

    /**
     * @return The application context.
     * @throws IllegalStateException If the application is not created yet.
     */
    Context getAppContext();

    /**
     * @return The resumed activity, or null if none is.
     */
    Activity getCurrentActivity();
}
