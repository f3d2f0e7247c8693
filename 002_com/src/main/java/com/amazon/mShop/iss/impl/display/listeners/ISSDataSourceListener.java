package com.amazon.mShop.iss.impl.display.listeners;

/**
 * Receives the data a suggestions component fetched.
 */
public interface ISSDataSourceListener {

    /**
     * @param data the component's rows, or null when it has none
     */
    void fetchComplete(Object data);
}
