package com.amazon.mShop.mozart;

/**
 * The debug settings of localization, as a ShopKit service.
 */
public interface MozartDebugPreferencesService {

    boolean isDebugApp();

    /**
     * @return the stored value of the setting, or null when it has none
     */
    String get(MozartDebugSettings setting);
}
