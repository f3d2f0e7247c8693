package com.amazon.platform.navigation.api.state;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * An interface to handle the callback from the NavigationStateChangeController
 */
public interface NavigationStateChangeResultHandler {
    /**
     * Called when the requested state change is successful
     * @param bundle containing the mutated state
     */
    void onSuccess(@NonNull final Bundle bundle);

    /**
     * Called when the requested state change encounters an error
     * @param e the exception which was given
     */
    void onError(@NonNull final Exception e);
}
