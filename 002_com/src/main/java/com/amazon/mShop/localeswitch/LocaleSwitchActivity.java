package com.amazon.mShop.localeswitch;

/**
 * The locale switch of the app, as its listeners see it.
 */
public final class LocaleSwitchActivity {

    private LocaleSwitchActivity() {
    }

    /**
     * Told after the app's locale changed.
     */
    public interface LocaleSwitchListener {

        /**
         * @param fromLocale the locale before, for example "en_US"
         * @param toLocale   the locale after
         */
        void onLocaleSwitch(String fromLocale, String toLocale);
    }
}
