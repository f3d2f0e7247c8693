package com.amazon.mShop.localeswitch;

/**
 * Interface defines the method that can be used to switch
 * the locale on Mshop.
 */
public interface LocaleSwitcher {

    /**
     * Use this api to change the locale on Mshop.
     *
     * @param languageSelection - this is the new locale we want to switch to.
     */
    void changeLocale(String languageSelection);
}
