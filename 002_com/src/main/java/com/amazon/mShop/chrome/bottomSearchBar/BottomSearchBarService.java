/*
 * Declares two queries about the bottom search bar: whether it is enabled and whether it is
 * supported.
 */
package com.amazon.mShop.chrome.bottomSearchBar;

public interface BottomSearchBarService {

    boolean isBottomSearchBarEnabled();

    boolean isBottomSearchBarSupported();
}
