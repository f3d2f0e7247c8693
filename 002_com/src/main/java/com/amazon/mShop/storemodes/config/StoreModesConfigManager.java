package com.amazon.mShop.storemodes.config;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The store configs of store modes: which stores a marketplace has, and the store whose mode is
 * open. A store's configs are classes of {@code configurations.<store package>} named after the
 * store and the marketplace's designator, such as StoreFreshConfigUS; a language that the store
 * offers beside its marketplace's own has a config named after that locale too, such as
 * StoreFreshConfigUSesUS.
 */
public final class StoreModesConfigManager {

    private static final String CONFIGURATIONS_PACKAGE = "com.amazon.mShop.storemodes.configurations.";

    /** Each store: the package of its configs and the name that their class names carry. */
    private static final String[][] STORES = {
            {"bond", "Bond"}, {"bond", "BondWelcome"}, {"dia", "Dia"}, {"fresh", "Fresh"},
            {"freshinstore", "FreshInStore"}, {"ksx", "KSX"}, {"life", "Life"}, {"monoprix", "Monoprix"},
            {"morrisons", "Morrisons"}, {"pay", "Pay"}, {"primefood", "Primefood"}, {"tegut", "Tegut"},
            {"u2sup", "U2sup"}, {"watsons", "Watsons"}, {"wfm", "WFM"}, {"wolfgang", "Wolfgang"}};

    private static final StoreModesConfigManager INSTANCE = new StoreModesConfigManager();

    private StoreConfig mCurrentStoreConfig;

    private StoreModesConfigManager() {
    }

    public static StoreModesConfigManager getInstance() {
        return INSTANCE;
    }

    /** @return the config of the store whose mode is open, or null */
    public synchronized StoreConfig getCurrentStoreConfig() {
        return mCurrentStoreConfig;
    }

    /** Records the store whose mode is open; null when none is. */
    public synchronized void setCurrentStoreConfig(final StoreConfig storeConfig) {
        mCurrentStoreConfig = storeConfig;
    }

    /**
     * @param designator the marketplace's designator, such as "US"
     * @return a new config of each store that the marketplace has, in the locale's language where
     * the store has a config for it
     */
    public List<StoreConfig> getStoreConfigs(final String designator, final Locale locale) {
        final List<StoreConfig> configs = new ArrayList<>();
        for (final String[] store : STORES) {
            final String name = CONFIGURATIONS_PACKAGE + store[0] + ".Store" + store[1] + "Config" + designator;
            StoreConfig config = locale == null ? null : newConfig(name + locale.getLanguage() + locale.getCountry());
            if (config == null) {
                config = newConfig(name);
            }
            if (config != null) {
                configs.add(config);
            }
        }
        return configs;
    }

    /** @return a new config of the class, or null when the program has no such config */
    private static StoreConfig newConfig(final String className) {
        try {
            return (StoreConfig) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
