/*
 * Keeps a set of registered secondary bar names to answer whether any bar is present, and reads
 * the secondary container height from the shared bottom-container dispatcher.
 */
package com.amazon.mShop.secondaryBar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.mShop.rendering.BottomContainerEventDispatcher;

import java.util.HashSet;

/**
 * Implementation of the service interface
 */
@Keep
public class SecondaryBarContainerServiceImpl implements SecondaryBarContainerService {

    private final HashSet<String> secondaryBarsVisible = new HashSet<>();

    @Override
    public void registerSecondaryBar(@NonNull String barName, @Nullable Object renderer) {
        // Because this is a set, registering a name twice and then deregistering it once leaves no
        // bar present; the renderer is not kept.
        secondaryBarsVisible.add(barName);
    }

    @Override
    public void deregisterSecondaryBar(@NonNull String barName) {
        secondaryBarsVisible.remove(barName);
    }

    public boolean isSecondaryBarsPresent() {
        return secondaryBarsVisible.size() > 0;
    }

    public int getContainerHeight() {
        Integer height = BottomContainerEventDispatcher.INSTANCE.getSecondaryContainerHeight();
        // A null height is reported as 0.
        return height != null ? height : 0;
    }
}
