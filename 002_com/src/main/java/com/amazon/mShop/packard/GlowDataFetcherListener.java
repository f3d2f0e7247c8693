package com.amazon.mShop.packard;

import com.amazon.mShop.packard.model.GlowViewModel;

/**
 * Told by {@link com.amazon.mShop.packard.util.GlowDataFetcher} of each fetched view model (null
 * when the fetch failed), then that the data is in.
 */
public interface GlowDataFetcherListener {
    void setGlowViewModel(GlowViewModel glowViewModel);

    void onPostDataFetch();
}
