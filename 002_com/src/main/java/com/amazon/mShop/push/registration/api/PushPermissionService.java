package com.amazon.mShop.push.registration.api;

import android.app.Activity;

import java.util.function.Consumer;

/**
 * Implementations decide whether a request is feasible; the consumer receives the resulting
 * permission state.
 */
public interface PushPermissionService {
    /**
     * Checks whether Push permission can be requested and asks for permission accordingly.
     *
     * @param activity Current Activity when permission is requested
     * @param consumer Consumer function with a boolean value to set the state of permission
     */
    void requestOSPushPermissionIfFeasible(final Activity activity, final Consumer<Boolean> consumer);
}
