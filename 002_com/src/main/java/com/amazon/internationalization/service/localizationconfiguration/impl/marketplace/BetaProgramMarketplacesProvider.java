/*
 * Builds a fixed set of Marketplace objects from hard-coded parallel arrays and hands out those
 * whose notSupported() is false. Either constructor calls generateMarketplaces, which joins the
 * arrays by index into one MarketplaceImpl per row through its builder and stores the results in
 * mAllMarketplaces. getSupportedMarketplaces then filters that stored set into a fresh HashSet on
 * every call. Only generateMarketplaces writes mAllMarketplaces, and only the constructors call
 * it, so repeated calls see the same Marketplace instances.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.marketplace;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.MarketplaceImpl;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of MarketplacesProvider that is based off static data, for use in the Beta Program.
 */
public class BetaProgramMarketplacesProvider implements MarketplacesProvider {
    /**
     * Default Constructor for the BetaProgramMarketplacesProvider class.
     */
    public BetaProgramMarketplacesProvider() {
        // Passes null as the locale filter factory, so every built Marketplace receives null from
        // setLocaleFilterFactory.
        generateMarketplaces(null);
    }

    /**
     * Constructor for the BetaProgramMarketplacesProvider class.
     * @param localeFilterFactory the locale filter factory to be injected into the Marketplaces.
     */
    public BetaProgramMarketplacesProvider(final LocaleFilterFactory localeFilterFactory) {
        // The same factory instance is shared by every Marketplace built here, not copied per row.
        generateMarketplaces(localeFilterFactory);
    }

    /**
     * Recomputes the result from mAllMarketplaces on each call, so a caller may add to or remove
     * from the returned set without affecting later calls or this provider; the Marketplace
     * objects inside are the shared stored instances.
     */
    @Override
    public Set<Marketplace> getSupportedMarketplaces() {
        // Return only those not disabled
        final Set<Marketplace> supportedMarketplaces = new HashSet<>();
        // Iteration order follows the HashSet, so callers get no guaranteed ordering of
        // marketplaces.
        for (Marketplace marketplace: mAllMarketplaces) {
            // notSupported() is the only test applied; weblab, beta and international-shopping
            // fields play no part in this filtering.
            if (!marketplace.notSupported()) {
                supportedMarketplaces.add(marketplace);
            }
        }
        return supportedMarketplaces;
    }

    /**
     * Each array below is indexed by row, and index i in every array describes the same
     * marketplace; the loop at the end reads them all together.
     */
    private void generateMarketplaces(final LocaleFilterFactory localeFilterFactory) {
        // countryNames fixes the row count: the loop runs countryNames.length times and reads
        // index i from every other array, so each array here must have at least that many entries,
        // or construction throws ArrayIndexOutOfBoundsException. Rows 7 and 9 both name United
        // States and rows 0 and 27 both name United Arab Emirates; those pairs differ in later
        // arrays such as configDomains and supportedLocales.
        final String[] countryNames = {"United Arab Emirates", "Brasil", "Egypt", "México", "India", "Turkey", "Deutschland",
                "United States", "Singapore", "United States", "Netherlands", "Nigeria", "Saudi Arabia", "Poland", "Italia", "United Kingdom",
                "South Africa", "日本", "Canada", "Australia", "Belgium", "Sweden", "España", "France", "Chile", "中国", "Colombia", "United Arab Emirates"};

        // Two-letter codes per row; for example, index 15 is "UK" while its primaryLocales entry
        // at the same index is "en_GB".
        final String[] designators = {"AE", "BR", "EG", "MX", "IN", "TR", "DE", "US",
                "SG", "US", "NL", "NG", "SA", "PL", "IT", "UK", "ZA", "JP", "CA", "AU", "BE", "SE", "ES", "FR", "CL", "CN", "CO", "AE"};

        final String[] marketplaceNames = {"Amazon.ae", "Amazon.com.br", "Amazon.eg", "Amazon.com.mx", "Amazon.in", "Amazon.com.tr", "Amazon.de", "Amazon.com",
                "Amazon.sg", "Amazon.com", "Amazon.nl", "Amazon.com.ng", "Amazon.sa", "Amazon.pl", "Amazon.it", "Amazon.co.uk",
                "Amazon.co.za", "Amazon.co.jp", "Amazon.ca", "Amazon.com.au", "Amazon.com.be", "Amazon.se", "Amazon.es",
                "Amazon.fr", "Amazon.cl", "Amazon.cn", "Amazon.com.co", "Amazon.ae"};

        // The same cookie name, "lc-main", is used by both United States rows, indices 7 and 9.
        final String[] languageCodeCookieNames = {"lc-acbae", "lc-acbbr", "lc-acbeg", "lc-acbmx", "lc-acbin", "lc-acbtr", "lc-acbde", "lc-main",
                "lc-acbsg", "lc-main", "lc-acbnl", "lc-acbng", "lc-acbsa", "lc-acbpl", "lc-acbit", "lc-acbuk", "lc-acbza",
                "lc-acbjp", "lc-acbca", "lc-acbau", "lc-acbbe", "lc-acbse", "lc-acbes", "lc-acbfr", "lc-acbcl", "lc-acbcn", "lc-acbco", "lc-acbae"};

        final String[] obfuscatedIds = {"A2VIGQ35RCS4UG", "A2Q3Y263D00KWC", "ARBP9OOSHTCHU", "A1AM78C64UM0Y8", "A21TJRUUN4KGV",
                "A33AVAJ2PDY3EV", "A1PA6795UKMFR9", "ATVPDKIKX0DER", "A19VAU5U5O7RUS", "ATVPDKIKX0DER",
                "A1805IZSGTT6HS", "A3OCL2LJ6GDH9T", "A17E79C6D8DWNP", "A1C3SOZRARQ6R3", "APJ6JRA9NG5V4", "A1F83G8C2ARO7P",
                "AE08WJ6YKNBMC", "A1VC38T7YXB528", "A2EUQ1WTGCTBG2", "A39IBJ37TRP1C6", "AMEN7PMS3EDWL", "A2NODRKZP88ZB9",
                "A1RKKUPIHCS9HS", "A13V1IB3VIYZZH", "A2WDZJZ5TCRMLH", "AAHKV2X7AFYLW", "A1ZXRLSQW2V54D", "A2VIGQ35RCS4UG"};

        // Primary locale strings in language_COUNTRY form; for example, index 11, the Nigeria row,
        // is "en_NG", which also appears as that row's only supportedLocales entry.
        final String[] primaryLocales = {"en_AE", "pt_BR", "en_AE", "es_MX", "en_IN", "tr_TR", "de_DE", "en_US",
                "en_SG", "en_US", "nl_NL", "en_NG", "ar_AE", "pl_PL", "it_IT", "en_GB",
                "en_ZA", "ja_JP", "en_CA", "en_AU", "fr_BE", "sv_SE", "es_ES", "fr_FR", "es_CL", "zh_CN", "es_CO", "en_AE"};

        // Several rows share "EUR" (indices 6, 10, 14, 20, 22 and 23), so the currency cannot be
        // used to tell those rows apart.
        final String[] primaryCurrencies = {"AED", "BRL", "EGP", "MXN", "INR", "TRY", "EUR", "USD",
                "SGD", "USD", "EUR", "NGN", "SAR", "PLN", "EUR", "GBP", "ZAR",
                "JPY", "CAD", "AUD", "EUR", "SEK", "EUR", "EUR", "CLP", "CNY", "COP", "AED"};

        // Full https origins per row; the host part of each entry is expected to line up with the
        // domains entry at the same index.
        final String[] secureWebViewHostUrls = {"https://www.amazon.ae", "https://www.amazon.com.br", "https://www.amazon.eg", "https://www.amazon.com.mx",
                "https://www.amazon.in", "https://www.amazon.com.tr", "https://www.amazon.de", "https://www.amazon.com",
                "https://www.amazon.sg", "https://www.amazon.com", "https://www.amazon.nl", "https://www.amazon.com.ng",
                "https://www.amazon.sa", "https://www.amazon.pl", "https://www.amazon.it", "https://www.amazon.co.uk",
                "https://www.amazon.co.za", "https://www.amazon.co.jp", "https://www.amazon.ca", "https://www.amazon.com.au",
                "https://www.amazon.com.be", "https://www.amazon.se", "https://www.amazon.es", "https://www.amazon.fr",
                "https://www.amazon.cl", "https://www.dratero.cn", "https://www.amazon.com.co", "https://www.amazon.ae"};

        // Bare host names without scheme, paired by index with secureWebViewHostUrls.
        final String[] domains = {"amazon.ae", "amazon.com.br", "amazon.eg", "amazon.com.mx", "amazon.in", "amazon.com.tr", "amazon.de", "amazon.com",
                "amazon.sg", "amazon.com", "amazon.nl", "amazon.com.ng", "amazon.sa", "amazon.pl", "amazon.it", "amazon.co.uk",
                "amazon.co.za", "amazon.co.jp", "amazon.ca", "amazon.com.au", "amazon.com.be", "amazon.se", "amazon.es",
                "amazon.fr", "amazon.cl", "dratero.cn", "amazon.com.co", "amazon.ae"};

        // Weblab names are set only at indices 2, 11, 16, 24 and 26; every other row passes an
        // empty string.
        final String[] betaMarketplaceWeblabs = {
                "", "", "AEE_SUNRISE_EG_145694", "", "", "", "", "",
                 "", "", "", "FRESA_COUNTRY_LAUNCH_MSHOP_NG_391830", "", "", "", "", "FRESA_COUNTRY_LAUNCH_MSHOP_ZA_391828",
                "", "", "", "", "", "", "", "FRESA_COUNTRY_LAUNCH_MSHOP_CL_391107",
                "", "FRESA_COUNTRY_LAUNCH_MSHOP_CO_391104", ""
        };

        // Paired with betaMarketplaceWeblabs by index: each row with a weblab name gets "T1" here,
        // for example index 11 pairs the NG weblab with "T1", and every row without a weblab name
        // gets an empty string.
        final String[] betaMarketplaceWeblabTreatments = {
                "", "", "T1", "", "", "", "", "",
                "", "", "", "T1", "", "", "", "", "T1",
                "", "", "", "", "", "", "", "T1",
                "", "T1", ""
        };

        // "1" appears only at indices 0 and 7, the first United Arab Emirates and first United
        // States rows; the rows are laid out 8, 8, 9 and 3 per line, so count carefully when
        // editing.
        final String[] internationalShoppingFlags = {
                "1", "", "", "", "", "", "", "1",
                "", "", "", "", "", "", "", "",
                "",  "", "", "", "", "", "", "", "",
                "", "", ""
        };

        // Indices 0 and 7, the same rows flagged in internationalShoppingFlags, use "exports";
        // indices 4 and 9 are empty strings.
        final String[] configDomains = {
                "exports", "retail-br", "retail-eg", "retail-mx", "", "retail-tr", "retail-de", "exports",
                "retail-sg", "", "retail-nl", "retail-ng", "retail-sa", "retail-pl", "retail-it", "retail-uk", "retail-za",
                "retail-jp", "retail-ca", "retail-au", "retail-be", "retail-se", "retail-es", "retail-fr", "retail-cl", "retail-cn", "retail-co", "retail-ae"};

        // Each entry is handed to setNotSupported, and the resulting notSupported() value is what
        // getSupportedMarketplaces filters on.
        final String[] notSupportedFlags = {"", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""};

        // Jagged array with one inner array per row and no fixed width; for example, index 4 lists
        // eight India locales while index 1 lists one.
        final String[][] supportedLocales = new String[][] {
                {"en_AE", "ar_AE"},
                {"pt_BR"},
                {"ar_AE", "en_AE"},
                {"es_MX"},
                {"en_IN", "hi_IN", "ta_IN", "te_IN", "ml_IN", "kn_IN", "mr_IN", "bn_IN"},
                {"tr_TR"},
                {"de_DE", "en_GB", "nl_NL", "pl_PL", "tr_TR", "cs_CZ"},
                {"en_US", "es_US", "de_DE", "zh_CN", "pt_BR", "zh_TW", "ko_KR", "he_IL", "ar_AE"},
                {"en_SG"},
                {"en_US", "es_US"},
                {"nl_NL", "en_GB"},
                {"en_NG"},
                {"ar_AE", "en_AE"},
                {"pl_PL"},
                {"it_IT"},
                {"en_GB"},
                {"en_ZA"},
                {"ja_JP", "en_US", "zh_CN"},
                {"en_CA", "fr_CA"},
                {"en_AU"},
                {"fr_BE", "nl_BE", "en_GB"},
                {"sv_SE", "en_GB"},
                {"es_ES", "pt_PT"},
                {"fr_FR"},
                {"es_CL"},
                {"zh_CN"},
                {"es_CO"},
                {"en_AE", "ar_AE"}
        };

        // Supported locales for International Shopping marketplaces
        final String[][] aisSupportedLocales = new String[][] {
                new String[0],
                new String[0],
                new String[0],
                new String[0],
                new String[0],
                new String[0],
                new String[]{"de_DE", "en_GB", "nl_NL", "pl_PL", "tr_TR", "cs_CZ"},
                new String[0],
                new String[0],
                new String[]{"en_US", "es_US", "de_DE", "zh_CN", "pt_BR", "zh_TW", "ko_KR", "he_IL", "ar_AE"},
                new String[0],
                new String[0],
                new String[0],
                new String[0],
                new String[]{"it_IT"},
                new String[]{"en_GB"},
                new String[0],
                new String[]{"ja_JP", "en_US", "zh_CN"},
                new String[0],
                new String[]{"en_AU"},
                new String[0],
                new String[0],
                new String[]{"es_ES", "pt_PT"},
                new String[]{"fr_FR"},
                new String[0],
                new String[0],
                new String[0],
                new String[]{"en_AE", "ar_AE"}
        };

        // Beta locales per marketplace
        final String[][] betaLocales = new String[][] {
                new String[0], // (ME, "en_AE", "ar_AE"
                new String[0], // (BR, "pt_BR"
                new String[0], // (EG, "ar_AE", "en_AE"
                new String[0], // (MX, "es_MX"
                new String[0], // (IN,"en_IN", "hi_IN"
                new String[0], // (TR, "tr_TR"
                new String[] {"da_DK"},  // DE
                new String[] {"fr_FR"},  // US, "en_US", "es_US"
                new String[0],            // SG, "en_SG"
                new String[0],            // US Second marketplace, "en_US", "es_US"
                new String[] {"fr_FR"},   // NL, "nl_NL", "en_GB"
                new String[0],            // NG, "en_NG"
                new String[0],            // AE - second marketplace, "ar_AE", "en_AE"
                new String[0],            // PL, "pl_PL"
                new String[0],            // IT, "it_IT"
                new String[0],            // UK, "en_GB"
                new String[0],            // ZA, "en_ZA"
                new String[0],            // JP, "ja_JP", "en_US", "zh_CN"
                new String[0],            // CA, "en_CA", "fr_CA"
                new String[0],            // AU, "en_AU"
                new String[0],            // BE, "fr_BE", "nl_BE", "en_GB"
                new String[0],            // SE, "sv_SE", "en_GB"
                new String[0],            // ES, "es_ES", "pt_PT"
                new String[0],            // FR, "fr_FR"
                new String[0],            // CL, "es_CL"
                new String[0],            // CN, "zh_CN"
                new String[0],            // CO, "es_CO"
                new String[0]             // AE, "en_AE", "ar_AE"
        };

        // Beta locales for International Shopping per marketplace
        final String[][] aisBetaLocales = new String[][] {
                new String[0], // (ME, "en_AE", "ar_AE"
                new String[0], // (BR, "pt_BR"
                new String[0], // (EG, "ar_AE", "en_AE"
                new String[0], // (MX, "es_MX"
                new String[0], // (IN,"en_IN", "hi_IN"
                new String[0], // (TR, "tr_TR"
                new String[] {"da_DK"},  // DE
                new String[0],            // US, "en_US", "es_US"
                new String[0],            // SG, "en_SG"
                new String[] {"fr_FR"},            // US second marketplace, "en_US", "es_US"
                new String[0],            // NL, "nl_NL", "en_GB"
                new String[0],            // NG, "en_NG"
                new String[0],            // AE - second marketplace, "ar_AE", "en_AE"
                new String[0],            // PL, "pl_PL"
                new String[0],            // IT, "it_IT"
                new String[0],            // UK, "en_GB"
                new String[0],            // ZA, "en_ZA"
                new String[0],            // JP, "ja_JP", "en_US", "zh_CN"
                new String[0],            // CA, "en_CA", "fr_CA"
                new String[0],            // AU, "en_AU"
                new String[0],            // BE, "fr_BE", "nl_BE", "en_GB"
                new String[0],            // SE, "sv_SE", "en_GB"
                new String[0],            // ES, "es_ES", "pt_PT"
                new String[0],            // FR, "fr_FR"
                new String[0],            // CL, "es_CL"
                new String[0],            // CN, "zh_CN"
                new String[0],            // CO, "es_CO"
                new String[0]             // AE, "en_AE", "ar_AE"

        };

        // "true" appears only at index 20, the Belgium row: the third line starts at index 16, and
        // "true" is its fifth entry.
        final String[] bypassDeviceLanguageCheckFlags = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "true", "", "", "", "",
                "", "", ""
        };

        // A new set is created here rather than added to, so the contents come solely from this
        // call's arrays.
        mAllMarketplaces = new HashSet<>();
        // Bounded by countryNames alone; a shorter array elsewhere fails at its own index rather
        // than shortening the loop.
        for (int i = 0; i < countryNames.length; i++) {
            // Whether rows with equal field values would merge into one set element depends on
            // MarketplaceImpl's equals and hashCode; the duplicated country rows here differ in
            // other fields such as configDomains and supportedLocales.
            mAllMarketplaces.add(MarketplaceImpl.builder()
                    .setCountryName(countryNames[i])
                    .setDesignator(designators[i])
                    .setMarketplaceName(marketplaceNames[i])
                    .setLanguageCodeCookieName(languageCodeCookieNames[i])
                    .setObfuscatedId(obfuscatedIds[i])
                    .setPrimaryLocale(primaryLocales[i])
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

    /**
     * Holds every built row, including those whose notSupported() is true; it is assigned in
     * generateMarketplaces rather than at declaration and is read only by
     * getSupportedMarketplaces.
     */
    private Set<Marketplace> mAllMarketplaces;
}
