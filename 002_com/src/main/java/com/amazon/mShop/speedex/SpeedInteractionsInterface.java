package com.amazon.mShop.speedex;

/**
 * A view of delivery speed options that the location sheet hides, shows again and refreshes when
 * the delivery location changes.
 */
public interface SpeedInteractionsInterface {
    void hideSpeedView();

    void unhideSpeedView();

    void refreshSpeedOptions();
}
