package com.amazon.mShop.iss.api.listeners;

/**
 * Hears when the suggestions list has shown the suggestions of a new text.
 */
public interface ISSFilterListener {

    /**
     * @param count the number of rows the list shows now
     */
    void onFilterComplete(int count);
}
