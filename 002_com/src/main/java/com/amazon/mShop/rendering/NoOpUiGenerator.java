package com.amazon.mShop.rendering;

import android.os.Bundle;

import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.platform.navigation.api.state.Navigable;

/**
 * Navigable implementation for the case when there is no pending
 * or available navigables to be displayed. This navigable should generally not be navigated to directly.
 * This Navigable is only included by implementations of {@link com.amazon.platform.navigation.api.NavigationService} that want to
 * hint to the listener that the Activity should be finished.
 */
@Deprecated
public class NoOpUiGenerator implements UiGenerator, Navigable {
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Locations built on this navigable log as the bare class name.
        return this.getClass().getSimpleName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle getParameters() {
        // There are no parameters; callers receive null rather than an empty Bundle.
        return null;
    }
}
