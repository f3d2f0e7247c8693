package com.amazon.mShop.storemodes.service;

import android.content.Context;

/**
 * Store modes: stores shown inside the app with their own chrome, entered and left by URL.
 */
public interface StoreModesService {

    /**
     * Enters or leaves a store mode when {@code url} calls for it ("appx_store=exit" leaves it).
     *
     * @return whether store modes handled the URL
     */
    boolean handleURL(String url, Context context);

    /** @return whether {@link #handleURL} would handle {@code url} */
    boolean willHandleURL(String url);

    /** @return whether {@code context} shows a page of a store mode */
    boolean isStoreModesContext(Context context);

    /** @return whether {@code url} is the cart of the store mode of {@code context} */
    boolean isStoreCart(Context context, String url);

    /** @return whether any store mode is configured */
    boolean isStoreModesConfigPresent();
}
