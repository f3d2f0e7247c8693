package com.amazon.mobile.error.log;

import android.content.Context;

import mShop.metrics.AppErrorEvent;

/**
 * Collects one kind of environment information (the app, the device) and appends it to the
 * events of the errors that are logged.
 *
 * @param <T> the class holding the information.
 */
public interface EnvInfoProvider<T extends AppError> {

    /**
     * @return the information collected so far.
     */
    T getEnvInfo();

    /**
     * Collects the information. Called once, before the first error that needs it is logged.
     */
    void initialize(Context context);

    /**
     * Writes the information into the event.
     */
    void append(AppErrorEvent appErrorEvent);
}
