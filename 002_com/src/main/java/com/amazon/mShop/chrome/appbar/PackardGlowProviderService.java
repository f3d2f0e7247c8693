package com.amazon.mShop.chrome.appbar;

/**
 * ShopKit service of the chrome through which other modules (retail search) take part in the
 * Packard glow bar. The registry maps it to PackardGlowProviderServiceImpl.
 */
public interface PackardGlowProviderService {
}
