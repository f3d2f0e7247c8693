package com.amazon.mShop.contextualActions;

/**
 * ShopKit service that fetches the bottom sheet tooltips' remote config (display duration and
 * count) and hands out the last config fetched.
 */
public interface BottomSheetTooltipsRemoteConfigService {

    void fetchBottomSheetTooltipsVariables();

    /** @return the last fetched config, or null while none has been fetched */
    BottomSheetToolTipsConfig getBottomSheetTooltipsConfig();
}
