package com.amazon.mShop.parentalControlsServiceApi;

/**
 * The other apps the shop opens, each with its package and the category under which a parent
 * blocks it.
 */
public enum AppType {
    APP_STORE("com.amazon.venezia", "APP_STORE"),
    AUDIBLE("com.audible.application", "AUDIBLE"),
    BOOKS("com.amazon.kindle", "BOOKS"),
    BROWSER("com.amazon.cloud9", "BROWSER"),
    NEWSSTAND("com.amazon.zico", "NEWSSTAND");

    private final String mPackageName;
    private final String mBlockCategory;

    AppType(final String packageName, final String blockCategory) {
        mPackageName = packageName;
        mBlockCategory = blockCategory;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * @return the category that the blocked-app dialog names
     */
    public String getBlockCategory() {
        return mBlockCategory;
    }
}
