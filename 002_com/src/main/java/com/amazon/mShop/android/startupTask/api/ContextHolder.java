package com.amazon.mShop.android.startupTask.api;

import android.app.Activity;
import android.content.Context;

import com.google.common.base.Optional;

/**
 * Gives startup tasks the contexts of the app.
 */
public interface ContextHolder {

    /**
     * @return The application context.
     */
    Context getApplicationContext();

    /**
     * @return The activity the start currently runs in, if any.
     */
    Optional<Activity> getCurrentActivity();
}
