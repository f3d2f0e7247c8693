package com.amazon.mShop.packard;

import android.content.Context;

/**
 * The bar head of the Glow view: it takes the fetched view model and is set up once the data is
 * in. {@link GlowViewController} reads the bar's context and store.
 */
public interface GlowBarView extends GlowDataFetcherListener {
    Context getAppBarServiceContext();

    String getStore();
}
