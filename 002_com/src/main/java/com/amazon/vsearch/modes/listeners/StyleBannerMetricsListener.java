package com.amazon.vsearch.modes.listeners;

/**
 * Told whether the style snap banner's image could be loaded.
 */
public interface StyleBannerMetricsListener {
    void onStyleSnapBannerImageLoadSuccess();

    void onStyleSnapBannerImageLoadError();
}
