package com.amazon.mShop.secondaryBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Service interface to be implemented by the container that hosts many secondary bars, for example
 * Footer container
 */
public interface SecondaryBarContainerService {

    /**
     * Registers a secondary bar with the container
     * @param barName A unique key to the bar. Bars shouldn't use owned screen names as it is
     *                possible for a bar to appear over multiple screens.
     * @param renderer The controller for the bar. Could be used to communicate with the bars
     *                 internal workings
     */
    void registerSecondaryBar(@NonNull String barName, @Nullable Object renderer);

    /**
     * Deregisters a previously registered secondary bar from the container
     * @param barName A unique key to the bar.
     */
    void deregisterSecondaryBar(@NonNull String barName);
}
