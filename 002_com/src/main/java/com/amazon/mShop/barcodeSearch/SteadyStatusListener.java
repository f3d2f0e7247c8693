package com.amazon.mShop.barcodeSearch;

/**
 * Listens for updates on how steady the device is.
 */
public interface SteadyStatusListener {

    /**
     * Updates on if the device is steady or not.
     */
    public void updateSteadyStatus(boolean steady);

}
