package com.amazon.mShop.savX.service;

/**
 * The ShopKit service of the SavX bottom sheet. Search asks it whether the sheet is on, to tell the
 * search page so; where no module registers it, the sheet is off.
 */
public interface SavXBottomSheet {

    /**
     * @return whether the SavX bottom sheet is shown in this app
     */
    boolean isEnabled();
}
