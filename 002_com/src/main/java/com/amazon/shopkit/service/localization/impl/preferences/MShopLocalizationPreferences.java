/*
 * Supplies the marketplace the user prefers on this device, and stores a device language and a LoP
 * switch counter in the same SharedPreferences. getLocalPreferredMarketplace reads a stored
 * marketplace ID through getLocalPreferredMarketplaceId. On a miss, that method turns a legacy
 * locale string into a marketplace and saves it. The ID is then resolved through the configuration
 * service, and an ID the service does not know clears the stored preferences. Under the
 * blenderspride flavor the result is limited to IN or AE marketplaces, and in debug builds whose
 * start type is FIRST the stored choice is ignored.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localization.preferences.LocalizationDataStore;
import com.amazon.internationalization.service.localization.preferences.LocalizationPreferences;
import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.mozart.MozartDebugPreferencesService;
import com.amazon.mShop.mozart.MozartDebugSettings;
import com.amazon.core.services.applicationinformation.StartType;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.impl.R;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang.LocaleUtils;

/**
 * Preferences API to be used by the default marketplace picker or equivalent
 * implementation
 */
@Singleton
public class MShopLocalizationPreferences extends LocalizationPreferences {
    private static final String TAG = "MShopLocalizationPreferences";
    private static final String DEVICE_LANGUAGE_KEY = "DeviceLanguage";
    /**
     * Key of the counter read by getLoPSwitchCount, which defaults to 0 when the key is absent.
     */
    static final String LOP_SWITCH_COUNT_KEY = "LoPSwitchCount";
    /**
     * Key written by an older locale setting; getLegacyLocalizationPreference reads it once and
     * then removes it.
     */
    private static final String LEGACY_LOCALE_KEY = "applicationCurrentLocale";

    private final SharedPreferences mSharedPreferences;

    @Inject
    public MShopLocalizationPreferences() {
        // Gets the data store from the application context through the service locator, so
        // ContextService must be registered before this is injected.
        this(LocalizationDataStore.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext()));
    }

    /**
     * Takes the data store directly; the superclass also gets the supported marketplaces, read
     * once at construction.
     */
    MShopLocalizationPreferences(final LocalizationDataStore localizationDataStore) {
        super(localizationDataStore, ShopKitProvider.getService(LocalizationConfigurationService.class).getSupportedMarketplaces());
        Preconditions.checkArgument(localizationDataStore != null, "context cannot be null");
        // Every read and write in this class, including the legacy key, goes to this one
        // SharedPreferences instance.
        mSharedPreferences = localizationDataStore.preferences();
    }


    @Override
    public Marketplace getLocalPreferredMarketplace() {

        final String obfuscatedId = getLocalPreferredMarketplaceId();

        // Null means there is no stored choice, the app is on a debug first start, or a legacy
        // locale matched nothing.
        if (obfuscatedId == null) {
            return null;
        }

        if (isBlendersPride()){

            // Only the Blenders Pride marketplaces (IN, AE) are allowed; anything else falls back to the default one.
            // An ID the configuration no longer knows wipes the stored preferences, as below.
            Marketplace m;
            try {
                // Passes false for the international flag, whereas the other branch passes the
                // stored international-shopping preference.
                m = ShopKitProvider.getService(LocalizationConfigurationService.class).getMarketplaceById(obfuscatedId, false);
            } catch (final MarketplaceNotFoundException e) {
                clearPreferences();
                return null;
            }
            // A known stored ID outside the IN/AE designators is not cleared; every read replaces
            // it with the fixed fallback.
            if (marketplaceDesignatorsForBlendersPride().contains(m.getDesignator())) {
                return m;
            } else {
                return ShopKitProvider.getService(LocalizationConfigurationService.class).getMarketplaceById("A21TJRUUN4KGV", false);
            }

        } else {

            // Whether the stored ID was saved as an international-shopping choice decides which
            // variant the configuration service returns.
            boolean isPreferredInternationalMarketplace = isLocalPreferredInternationalShopping(obfuscatedId);
            try {
                return ShopKitProvider.getService(LocalizationConfigurationService.class).getMarketplaceById(obfuscatedId, isPreferredInternationalMarketplace);
            } catch (final MarketplaceNotFoundException e) {
                clearPreferences();
                return null;
            }

        }

    }

    protected boolean isBlendersPride() {
        // Compares the build's flavor_name resource case-insensitively; the check is made on every
        // call and its result is not cached.
        return ("blenderspride".equalsIgnoreCase(ShopKitProvider.getService(ContextService.class).getAppContext().getResources().getString(R.string.flavor_name)));
    }

    /**
     * Builds a fresh list on each call; marketplacesForBlendersPride calls it once per supported
     * marketplace.
     */
    protected ArrayList<String> marketplaceDesignatorsForBlendersPride() {
        ArrayList<String> arrForBlendersPride = new ArrayList<>();
        arrForBlendersPride.add("IN");
        arrForBlendersPride.add("AE");

        return arrForBlendersPride;
    }

    protected Set<Marketplace> marketplacesForBlendersPride() {
        // Filters the supported set by designator; the result is a HashSet, so it keeps no order.
        Set<Marketplace> saved = ShopKitProvider.getService(LocalizationConfigurationService.class).getSupportedMarketplaces();
        Set<Marketplace> newMarketplaceSet = new HashSet<>();
        for (Marketplace mkt: saved) {
            if (marketplaceDesignatorsForBlendersPride().contains(mkt.getDesignator())) {
                newMarketplaceSet.add(mkt);
            }
        }
        return newMarketplaceSet;
    }

    @Override
    protected String getLocalPreferredMarketplaceId() {
        // Checked first, so a debug first start also skips the legacy migration below.
        if (shouldIgnoreLocalPreferences()) {
            return null;
        }
        // On a miss, the legacy locale is consumed and, if it maps to a marketplace, saved as the
        // new preference, so later calls read the superclass value.
        String obfuscatedId = super.getLocalPreferredMarketplaceId();
        if (obfuscatedId == null) {
            final Locale locale = getLegacyLocalizationPreference();
            Marketplace marketplace = convertLegacyLocaleToMarketplace(locale);
            if (marketplace != null) {
                setPreferences(marketplace, locale);
                obfuscatedId = marketplace.getObfuscatedId();
            }
        }
        return obfuscatedId;
    }

    // Returns true if start type is first, in case of a debug build
    private boolean shouldIgnoreLocalPreferences() {
        // Both conditions must hold; when isDebugApp is false, the stored preference is always
        // used.
        return ShopKitProvider.getService(MozartDebugPreferencesService.class).isDebugApp() &&
                StartType.getEnum(ShopKitProvider.getService(MozartDebugPreferencesService.class).get(MozartDebugSettings.START_TYPE)) == StartType.FIRST;
    }

    // It is possible for the stored locale string to not parse successfully into a locale if
    // it is in an unexpected format. Since this can happen it's important to handle the case properly.
    private Locale localeStringToLocale(final String localeString) {
        Locale locale = null;
        try {
            // For example, "fr_CA" gives Locale("fr", "CA") and a null string gives null, while
            // "fr-CA" throws and is mapped to null here.
            locale = LocaleUtils.toLocale(localeString);
        } catch (final IllegalArgumentException e) {
            locale = null;
        }
        return locale;
    }

    private Locale getLegacyLocalizationPreference() {
        final String localeString = mSharedPreferences.getString(LEGACY_LOCALE_KEY, null);
        final Locale locale = localeStringToLocale(localeString);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The key is removed even when it was missing or did not parse, so each stored legacy
        // value is migrated at most once.
        editor.remove(LEGACY_LOCALE_KEY);
        editor.apply();
        return locale;
    }

    private Marketplace convertLegacyLocaleToMarketplace(final Locale locale) {
        // Primary locales are tried across all marketplaces before any supported locale, so a
        // marketplace whose primary locale is en_GB wins over one that only lists en_GB as
        // supported.
        Marketplace marketplace = findMatchingPrimaryLocale(locale);
        if (marketplace == null) {
            marketplace = findMatchingSupportedLocale(locale);
        }
        return marketplace;
    }

    private Marketplace findMatchingPrimaryLocale(final Locale locale) {
        Marketplace matchingMarketplace = null;
        if (locale != null) {
            final Set<Marketplace> marketplaces = ShopKitProvider.getService(LocalizationConfigurationService.class).getSupportedMarketplaces();
            // If two marketplaces share a primary locale, the set's iteration order decides which
            // one is kept, since the first match ends the loop.
            for (final Marketplace marketplace : marketplaces) {
                if (locale.equals(marketplace.getPrimaryLocale())) {
                    matchingMarketplace = marketplace;
                    break;
                }
            }
        }
        return matchingMarketplace;
    }

    private Marketplace findMatchingSupportedLocale(final Locale locale) {
        Marketplace matchingMarketplace = null;
        if (locale != null) {
            final Set<Marketplace> marketplaces = ShopKitProvider.getService(LocalizationConfigurationService.class).getSupportedMarketplaces();
            for (final Marketplace marketplace : marketplaces) {
                // Stops the outer loop once the inner loop has found a match; the inner break
                // alone would go on to the next marketplace.
                if (matchingMarketplace != null) {
                    break;
                }
                final Set<Locale> supportedLocales = marketplace.getSupportedLocales();
                for (final Locale supportedLocale : supportedLocales) {
                    if (locale.equals(supportedLocale)) {
                        matchingMarketplace = marketplace;
                        break;
                    }
                }
            }
        }
        return matchingMarketplace;
    }

    public String getStoredDeviceLanguage() {
        // Null until storeDeviceLanguage has written a value.
        return mSharedPreferences.getString(DEVICE_LANGUAGE_KEY, null);
    }

    public void storeDeviceLanguage(final String deviceLanguage) {
        mSharedPreferences.edit().putString(DEVICE_LANGUAGE_KEY, deviceLanguage).apply();
    }

    public int getLoPSwitchCount() {
        return mSharedPreferences.getInt(LOP_SWITCH_COUNT_KEY, 0);
    }

    public void incrementLoPSwitchCount() {
        // Reads the count and writes the count plus one; apply persists in the background but
        // updates the in-memory map at once, so the log line below already shows the new value.
        mSharedPreferences.edit().putInt(LOP_SWITCH_COUNT_KEY, getLoPSwitchCount() + 1).apply();
        DebugUtil.Log.d(TAG, "LoP switched, LoPSwitchCount incremented. Updated value: " + getLoPSwitchCount());
    }

}
