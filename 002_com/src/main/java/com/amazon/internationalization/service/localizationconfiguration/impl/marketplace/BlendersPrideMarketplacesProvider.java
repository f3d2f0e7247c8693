/*
 * Builds a fixed table of 28 marketplace definitions once, at construction, and hands out a
 * filtered copy when asked. generateMarketplaces lays out one parallel array per builder property,
 * so that index i in every array describes the same marketplace. It then loops over the indices,
 * builds each MarketplaceImpl and stores it in mAllMarketplaces. Both constructors call that
 * method and differ only in the locale filter factory given to every builder.
 * getSupportedMarketplaces reads the stored set without changing it and returns a new set of the
 * entries whose notSupported() is false.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.marketplace;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.MarketplaceImpl;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * mAllMarketplaces is assigned only inside generateMarketplaces, which both constructors call, so
 * it is non-null once any constructor returns.
 */
public class BlendersPrideMarketplacesProvider implements MarketplacesProvider {
    /**
     * Store the unfiltered marketplaces set to be filtered whenever getSupportedMarketplaces is
     * called.
     */
    private Set<Marketplace> mAllMarketplaces;

    /**
     * Default construtor, sets up all marketplaces without a locale filter factory.
     */
    public BlendersPrideMarketplacesProvider() {
        // Passes null as the factory, so every builder receives setLocaleFilterFactory(null); how
        // a marketplace behaves without a factory is decided inside MarketplaceImpl.
        generateMarketplaces(null);
    }

    /**
     * Constructor that passes a locale filter factory to the marketplace instances.
     *
     * @param localeFilterFactory LocaleFilterFactory to be used when applying locale filters
     * to the marketplace instances.
     */
    public BlendersPrideMarketplacesProvider(final LocaleFilterFactory localeFilterFactory) {
        // The one factory instance given here is handed to all 28 builders, so every marketplace
        // built shares it.
        generateMarketplaces(localeFilterFactory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Marketplace> getSupportedMarketplaces() {
        // A new set is made on each call, so callers can add or remove entries without touching
        // mAllMarketplaces, and notSupported() is asked again of the stored objects every time.
        Set<Marketplace> supportedMarketplaces = new HashSet<Marketplace>();

        for (final Marketplace marketplace : mAllMarketplaces) {
            // Keeps the entries whose notSupported() returns false; which notSupported flag string
            // makes it return true is decided inside MarketplaceImpl, not here.
            if (!marketplace.notSupported()) {
                supportedMarketplaces.add(marketplace);
            }
        }

        // Never null; the set is empty when every stored marketplace reports itself as not
        // supported.
        return supportedMarketplaces;
    }

    /**
     * Internal method to instanciate all marketplaces.
     */
    private void generateMarketplaces(final LocaleFilterFactory localeFilterFactory) {
        // Params for MarketplaceImpl's builder.

        final String[] countryNames = {"Australia", "United States", "日本", "Nigeria", "Canada",
            "Italia", "Turkey", "Saudi Arabia", "中国", "South Africa", "Deutschland", "Belgium",
            "United States", "Colombia", "Chile", "España", "Sweden", "India", "France",
            "Singapore", "United Arab Emirates", "Poland", "Netherlands", "Egypt", "Brasil",
            "México", "United Arab Emirates", "United Kingdom"};

        // Designators repeat: US sits at indices 1 and 12, and AE at 20 and 26. Each pair gets two
        // separate builder calls with different settings, for example index 12 alone carries the
        // nine-locale aisSupportedLocales list and aisBetaLocales fr_FR. Whether both of a pair
        // remain in the HashSet depends on MarketplaceImpl's equals and hashCode.
        final String[] designators = {"AU", "US", "JP", "NG", "CA", "IT", "TR", "SA", "CN", "ZA",
            "DE", "BE", "US", "CO", "CL", "ES", "SE", "IN", "FR", "SG", "AE", "PL", "NL", "EG",
            "BR", "MX", "AE", "UK"};

        final String[] marketplaceNames = {"Amazon.com.au", "Amazon.com", "Amazon.co.jp",
            "Amazon.com.ng", "Amazon.ca", "Amazon.it", "Amazon.com.tr", "Amazon.sa", "Amazon.cn",
            "Amazon.co.za", "Amazon.de", "Amazon.com.be", "Amazon.com", "Amazon.com.co",
            "Amazon.cl", "Amazon.es", "Amazon.se", "Amazon.in", "Amazon.fr", "Amazon.sg",
            "Amazon.ae", "Amazon.pl", "Amazon.nl", "Amazon.eg", "Amazon.com.br", "Amazon.com.mx",
            "Amazon.ae", "Amazon.co.uk"};

        final String[] languageCodeCookieNames = {"lc-acbau", "lc-main", "lc-acbjp", "lc-acbng",
            "lc-acbca", "lc-acbit", "lc-acbtr", "lc-acbsa", "lc-acbcn", "lc-acbza", "lc-acbde",
            "lc-acbbe", "lc-main", "lc-acbco", "lc-acbcl", "lc-acbes", "lc-acbse", "lc-acbin", 
            "lc-acbfr", "lc-acbsg", "lc-acbae", "lc-acbpl", "lc-acbnl", "lc-acbeg", "lc-acbbr", 
            "lc-acbmx", "lc-acbae", "lc-acbuk"};

        final String[] obfuscatedIds = {"A39IBJ37TRP1C6", "ATVPDKIKX0DER", "A1VC38T7YXB528",
            "A3OCL2LJ6GDH9T", "A2EUQ1WTGCTBG2", "APJ6JRA9NG5V4", "A33AVAJ2PDY3EV", "A17E79C6D8DWNP",
            "AAHKV2X7AFYLW", "AE08WJ6YKNBMC", "A1PA6795UKMFR9", "AMEN7PMS3EDWL", "ATVPDKIKX0DER",
            "A1ZXRLSQW2V54D", "A2WDZJZ5TCRMLH", "A1RKKUPIHCS9HS", "A2NODRKZP88ZB9", "A21TJRUUN4KGV",
            "A13V1IB3VIYZZH", "A19VAU5U5O7RUS", "A2VIGQ35RCS4UG", "A1C3SOZRARQ6R3", "A1805IZSGTT6HS", 
            "ARBP9OOSHTCHU", "A2Q3Y263D00KWC", "A1AM78C64UM0Y8", "A2VIGQ35RCS4UG", 
            "A1F83G8C2ARO7P"};

        // At every index the primary locale also appears in that index's row of supportedLocales;
        // for example, index 7 (SA) has primary ar_AE and row {ar_AE, en_AE}.
        final String[] primaryLocales = {"en_AU", "en_US", "ja_JP", "en_NG", "en_CA", "it_IT",
            "tr_TR", "ar_AE", "zh_CN", "en_ZA", "de_DE", "fr_BE", "en_US", "es_CO", "es_CL",
            "es_ES", "sv_SE", "en_IN", "fr_FR", "en_SG", "en_AE", "pl_PL", "nl_NL", "en_AE",
            "pt_BR", "es_MX", "en_AE", "en_GB"};

        // ISO 4217 currency codes, one per index; several marketplaces share a code, such as EUR
        // at indices 5, 10, 11, 15, 18 and 22.
        final String[] primaryCurrencies = {"AUD", "USD", "JPY", "NGN", "CAD", "EUR", "TRY", "SAR",
            "CNY", "ZAR", "EUR", "EUR", "USD", "COP", "CLP", "EUR", "SEK", "INR", "EUR", "SGD",
            "AED", "PLN", "EUR", "EGP", "BRL", "MXN", "AED", "GBP"};

        final String[] secureWebViewHostUrls = {"https://www.amazon.com.au",
            "https://www.amazon.com", "https://www.amazon.co.jp", "https://www.amazon.com.ng",
            "https://www.amazon.ca", "https://www.amazon.it", "https://www.amazon.com.tr",
            "https://www.amazon.sa", "https://www.dratero.cn", "https://www.amazon.co.za",
            "https://www.amazon.de", "https://www.amazon.com.be", "https://www.amazon.com",
            "https://www.amazon.com.co", "https://www.amazon.cl", "https://www.amazon.es",
            "https://www.amazon.se", "https://www.amazon.in", "https://www.amazon.fr",
            "https://www.amazon.sg", "https://www.amazon.ae", "https://www.amazon.pl",
            "https://www.amazon.nl", "https://www.amazon.eg", "https://www.amazon.com.br",
            "https://www.amazon.com.mx", "https://www.amazon.ae", "https://www.amazon.co.uk"};

        final String[] domains = {"amazon.com.au", "amazon.com", "amazon.co.jp",
            "amazon.com.ng", "amazon.ca", "amazon.it", "amazon.com.tr", "amazon.sa", "dratero.cn",
            "amazon.co.za", "amazon.de", "amazon.com.be", "amazon.com", "amazon.com.co",
            "amazon.cl", "amazon.es", "amazon.se", "amazon.in", "amazon.fr", "amazon.sg",
            "amazon.ae", "amazon.pl", "amazon.nl", "amazon.eg", "amazon.com.br", "amazon.com.mx",
            "amazon.ae", "amazon.co.uk"};

        final String[] notSupportedFlags = {"", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        // Weblab names appear at indices 3 (NG), 9 (ZA), 13 (CO), 14 (CL) and 23 (EG). The
        // treatments array below has T1 at exactly these indices, so the name and its treatment
        // reach the same builder.
        final String[] betaMarketplaceWeblabs = {"", "", "", "FRESA_COUNTRY_LAUNCH_MSHOP_NG_391830",
            "", "", "", "", "", "FRESA_COUNTRY_LAUNCH_MSHOP_ZA_391828", "", "", "",
            "FRESA_COUNTRY_LAUNCH_MSHOP_CO_391104", "FRESA_COUNTRY_LAUNCH_MSHOP_CL_391107", "", "", "", "", "",
            "", "", "", "AEE_SUNRISE_EG_145694", "", "", "", ""};

        final String[] betaMarketplaceWeblabTreatments = {"", "", "", "T1", "", "", "", "", "",
            "T1", "", "", "", "T1", "T1", "", "", "", "", "", "", "", "", "T1", "", "", "", ""};

        // The value "1" appears only at indices 1 and 26, and these are the same two indices whose
        // configDomains entry is "exports".
        final String[] internationalShoppingFlags = {"", "1", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "1", ""};

        final String[] configDomains = {"retail-au", "exports", "retail-jp", "retail-ng",
            "retail-ca", "retail-it", "retail-tr", "retail-sa", "retail-cn", "retail-za",
            "retail-de", "retail-be", "", "retail-co", "retail-cl", "retail-es","retail-se","", 
            "retail-fr", "retail-sg", "retail-ae", "retail-pl", "", "retail-eg", "retail-br", 
            "retail-mx", "exports", "retail-uk"};

        // Rows are jagged, and each row is passed whole to setSupportedLocales. Row order must
        // follow the designators, for example row 4 {en_CA, fr_CA} belongs to CA and row 17 with
        // eight Indian locales belongs to IN.
        final String[][] supportedLocales =
          {{"en_AU"},
          {"en_US",
           "es_US",
           "de_DE",
           "zh_CN",
           "pt_BR",
           "zh_TW",
           "ko_KR",
           "he_IL",
           "ar_AE"},
           {"ja_JP",
           "en_US",
           "zh_CN"},
           {"en_NG"},
           {"en_CA",
           "fr_CA"},
           {"it_IT"},
           {"tr_TR"},
           {"ar_AE",
           "en_AE"},
           {"zh_CN"},{"en_ZA"},
           {"de_DE",
           "en_GB",
           "nl_NL",
           "pl_PL",
           "tr_TR",
           "cs_CZ"},
           {"fr_BE",
           "nl_BE",
           "en_GB"},
           {"en_US",
           "es_US"},
           {"es_CO"},
           {"es_CL"},
           {"es_ES",
           "pt_PT"},
           {"sv_SE",
           "en_GB"},
           {"en_IN",
           "hi_IN",
           "ta_IN",
           "te_IN",
           "ml_IN",
           "kn_IN",
           "mr_IN",
           "bn_IN"},
           {"fr_FR"},
           {"en_SG"},
           {"en_AE",
           "ar_AE"},
           {"pl_PL"},
           {"nl_NL",
           "en_GB"},
           {"ar_AE",
           "en_AE"},
           {"pt_BR"},
           {"es_MX"},
           {"en_AE",
           "ar_AE"},
           {"en_GB"}};

        // Sized to 28 to match the loop. Java fills an array of arrays with null, so a slot left
        // unassigned would be passed to setAisSupportedLocales as null. For that reason every slot
        // is assigned, using new String[0] where a marketplace has no entries.
        final String[][] aisSupportedLocales = new String[28][];
        aisSupportedLocales[0] = new String[]{"en_AU"};
        aisSupportedLocales[1] = new String[0];
        aisSupportedLocales[2] = new String[]{"ja_JP", "en_US", "zh_CN"};
        aisSupportedLocales[3] = new String[0];
        aisSupportedLocales[4] = new String[0];
        aisSupportedLocales[5] = new String[]{"it_IT"};
        aisSupportedLocales[6] = new String[0];
        aisSupportedLocales[7] = new String[0];
        aisSupportedLocales[8] = new String[0];
        aisSupportedLocales[9] = new String[0];
        aisSupportedLocales[10] = new String[]{"de_DE","en_GB", "nl_NL", "pl_PL", "tr_TR", "cs_CZ"};
        aisSupportedLocales[11] = new String[0];
        aisSupportedLocales[12] = new String[]{"en_US", "es_US", "de_DE", "zh_CN", "pt_BR",
        "zh_TW", "ko_KR", "he_IL", "ar_AE"};
        aisSupportedLocales[13] = new String[0];
        aisSupportedLocales[14] = new String[0];
        aisSupportedLocales[15] = new String[]{"es_ES", "pt_PT"};
        aisSupportedLocales[16] = new String[0];
        aisSupportedLocales[17] = new String[0];
        aisSupportedLocales[18] = new String[]{"fr_FR"};
        aisSupportedLocales[19] = new String[0];
        aisSupportedLocales[20] = new String[]{"en_AE","ar_AE"};
        aisSupportedLocales[21] = new String[0];
        aisSupportedLocales[22] = new String[0];
        aisSupportedLocales[23] = new String[0];
        aisSupportedLocales[24] = new String[0];
        aisSupportedLocales[25] = new String[0];
        aisSupportedLocales[26] = new String[0];
        aisSupportedLocales[27] = new String[]{"en_GB"};

        // fr_FR is the only beta locale here and belongs to index 1; the matching aisBetaLocales
        // entry below sits at index 12, the other US entry.
        final String[][] betaLocales =  {new String[0], {"fr_FR"},
                new String[0], new String[0], new String[0], new String[0], new String[0], new String[0],
                new String[0], new String[0], new String[0], new String[0], new String[0], new String[0],
                new String[0], new String[0], new String[0], new String[0], new String[0], new String[0],
                new String[0], new String[0], new String[0], new String[0], new String[0],
                new String[0], new String[0], new String[0]};

        final String[][] aisBetaLocales = {new String[0], new String[0],
                new String[0], new String[0], new String[0], new String[0], new String[0], new String[0],
                new String[0], new String[0], new String[0], new String[0], new String[]{"fr_FR"}, new String[0],
                new String[0], new String[0], new String[0], new String[0], new String[0], new String[0],
                new String[0], new String[0], new String[0], new String[0], new String[0],
                new String[0], new String[0], new String[0]};

        // "true" appears only at index 11, the BE marketplace, and reaches
        // setBypassDeviceLanguageCheckOnFirstStartUp for that entry alone.
        final String[] bypassDeviceLanguageCheckFlags = {"", "", "", "", "", "", "", "",
                "", "", "", "true", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        // Constructs all marketplaces and stores them in the mAllMarketplaces field.
        mAllMarketplaces = new HashSet<Marketplace>();
        // The bound 28 has to equal the length of every array above. If any array is shorter,
        // construction throws ArrayIndexOutOfBoundsException; if one is longer, its extra entries
        // are silently ignored. Adding a marketplace therefore means appending to every array in
        // the same position and raising this bound and the aisSupportedLocales size together.
        for (int i = 0; i < 28; i++) {
            // Each iteration starts from a new MarketplaceImpl.builder() and adds the single built
            // object; the same localeFilterFactory, possibly null, goes to all 28 builds.
            mAllMarketplaces.add(MarketplaceImpl.builder().setCountryName(countryNames[i])
                    .setDesignator(designators[i]).setMarketplaceName(marketplaceNames[i])
                    .setLanguageCodeCookieName(languageCodeCookieNames[i])
                    .setObfuscatedId(obfuscatedIds[i]).setPrimaryLocale(primaryLocales[i])
                    .setPrimaryCurrency(primaryCurrencies[i])
                    .setSecureWebViewHostUrl(secureWebViewHostUrls[i])
                    .setNotSupported(notSupportedFlags[i])
                    .setBetaMarketplaceWeblab(betaMarketplaceWeblabs[i])
                    .setDomain(domains[i])
                    .setInternationalShopping(internationalShoppingFlags[i])
                    .setConfigDomain(configDomains[i])
                    .setSupportedLocales(supportedLocales[i]) 
		           .setAisSupportedLocales(aisSupportedLocales[i])
                    .setAisBetaLocales(aisBetaLocales[i])
                    .setBetaLocales(betaLocales[i])
                    .setBetaMarketplaceWeblabTreatment(betaMarketplaceWeblabTreatments[i])
                    .setBypassDeviceLanguageCheckOnFirstStartUp(bypassDeviceLanguageCheckFlags[i])
                    .setLocaleFilterFactory(localeFilterFactory)
                    .build());
        }
    }
}
