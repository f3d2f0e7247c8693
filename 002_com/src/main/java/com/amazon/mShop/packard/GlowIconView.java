package com.amazon.mShop.packard;

/**
 * The icon head of the Glow view, which the chrome action bar adds in place of the bar.
 */
public interface GlowIconView {
    void setViewController(GlowViewController viewController);

    void setVisibility(boolean isVisible, GlowViewController viewController);

    void onPostDataFetch();
}
