package com.amazon.mShop.core.features.privateCachingLever;

/**
 * The caches that the emergency lever can clear. The lever's cookie names one by the action its
 * value starts with.
 */
public enum CacheBustType {
    WEB("web");

    private final String mCacheBustAction;

    CacheBustType(final String cacheBustAction) {
        mCacheBustAction = cacheBustAction;
    }

    /**
     * @return The start of the lever cookie's value that asks to clear this cache.
     */
    public String getCacheBustAction() {
        return mCacheBustAction;
    }
}
