package com.amazon.mShop.chrome.appbar;

import androidx.annotation.Keep;

/**
 * The implementation that the service registry creates for PackardGlowProviderService.
 */
@Keep
public class PackardGlowProviderServiceImpl implements PackardGlowProviderService {
}
