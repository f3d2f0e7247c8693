/*
 * Builds a fixed in-memory table of marketplace records once, at construction, and returns the
 * ones not flagged as unsupported. The private generator reads parallel string arrays column by
 * column, so entry i of every array describes the same marketplace. It feeds each column through
 * the MarketplaceImpl builder, together with the optional LocaleFilterFactory. The resulting set
 * is held in mAllMarketplaces and only read afterwards: getSupportedMarketplaces filters it on
 * each record's notSupported() answer into a fresh set on each call.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.marketplace;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.MarketplaceImpl;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;

import java.util.HashSet;
import java.util.Set;

public class DefaultMarketplacesProvider implements MarketplacesProvider {

  /**
   * Holds every built record and is filled once by generateMarketplaces from a constructor. It is
   * never returned directly, so callers cannot change it through the set they receive.
   */
  private Set<Marketplace> mAllMarketplaces;

  /**
   * Passes a null LocaleFilterFactory to every builder, so the records get no locale filter from
   * this path.
   */
  public DefaultMarketplacesProvider() {
    generateMarketplaces(null);
  }

  /**
   * Hands the same factory instance to all 28 builders. No null check is made here, so passing
   * null gives the same call chain as the no-argument constructor.
   */
  public DefaultMarketplacesProvider(LocaleFilterFactory localeFilterFactory) {
    generateMarketplaces(localeFilterFactory);
  }

  @Override
  public Set<Marketplace> getSupportedMarketplaces() {
    // A new set is built on every call, so a caller can change its result without touching
    // mAllMarketplaces or other callers' results.
    final Set<Marketplace> marketplaces = new HashSet<Marketplace>();

    for (final Marketplace marketplace : mAllMarketplaces) {
      // Keeps a record only when its own notSupported() reports false. How the string from the
      // notSupported table maps to this boolean is decided inside MarketplaceImpl.
      if (!marketplace.notSupported()) {
        marketplaces.add(marketplace);
      }
    }

    return marketplaces;
  }

  private void generateMarketplaces(LocaleFilterFactory localeFilterFactory) {
    /*
     * Each array holds one attribute; the entries at the same index across all
     * arrays describe one marketplace.
     */
    final String[] countryNames = {"Australia", "United States", "日本", "Nigeria", "Canada",
        "Italia", "Turkey", "Saudi Arabia", "中国", "South Africa", "Deutschland", "Belgium",
        "United States", "Colombia", "Chile", "España", "Sweden", "India", "France", "Singapore",
        "United Arab Emirates", "Poland", "Netherlands", "Egypt", "Brasil", "México",
        "United Arab Emirates", "United Kingdom"};
    // Designators repeat: "US" appears at indices 1 and 12, and "AE" at 20 and 26. Whether the set
    // keeps both records of each pair depends on MarketplaceImpl's equality.
    final String[] designators = {"AU", "US", "JP", "NG", "CA", "IT", "TR", "SA", "CN", "ZA", "DE",
        "BE", "US", "CO", "CL", "ES", "SE", "IN", "FR", "SG", "AE", "PL", "NL", "EG", "BR", "MX",
        "AE", "UK"};
    final String[] marketplaceNames = {"Amazon.com.au", "Amazon.com", "Amazon.co.jp",
        "Amazon.com.ng", "Amazon.ca", "Amazon.it", "Amazon.com.tr", "Amazon.sa", "Amazon.cn",
        "Amazon.co.za", "Amazon.de", "Amazon.com.be", "Amazon.com", "Amazon.com.co", "Amazon.cl",
        "Amazon.es", "Amazon.se", "Amazon.in", "Amazon.fr", "Amazon.sg", "Amazon.ae", "Amazon.pl",
        "Amazon.nl", "Amazon.eg", "Amazon.com.br", "Amazon.com.mx", "Amazon.ae", "Amazon.co.uk"};
    final String[] languageCodeCookieNames = {"lc-acbau", "lc-main", "lc-acbjp", "lc-acbng",
        "lc-acbca", "lc-acbit", "lc-acbtr", "lc-acbsa", "lc-acbcn", "lc-acbza", "lc-acbde",
        "lc-acbbe", "lc-main", "lc-acbco", "lc-acbcl", "lc-acbes", "lc-acbse", "lc-acbin",
        "lc-acbfr", "lc-acbsg", "lc-acbae", "lc-acbpl", "lc-acbnl", "lc-acbeg", "lc-acbbr",
        "lc-acbmx", "lc-acbae", "lc-acbuk"};
    // Index 1 and index 12 carry the same identifier, as do indices 20 and 26, matching the
    // repeated designators.
    final String[] obfuscatedIds = {"A39IBJ37TRP1C6", "ATVPDKIKX0DER", "A1VC38T7YXB528",
        "A3OCL2LJ6GDH9T", "A2EUQ1WTGCTBG2", "APJ6JRA9NG5V4", "A33AVAJ2PDY3EV", "A17E79C6D8DWNP",
        "AAHKV2X7AFYLW", "AE08WJ6YKNBMC", "A1PA6795UKMFR9", "AMEN7PMS3EDWL", "ATVPDKIKX0DER",
        "A1ZXRLSQW2V54D", "A2WDZJZ5TCRMLH", "A1RKKUPIHCS9HS", "A2NODRKZP88ZB9", "A21TJRUUN4KGV",
        "A13V1IB3VIYZZH", "A19VAU5U5O7RUS", "A2VIGQ35RCS4UG", "A1C3SOZRARQ6R3", "A1805IZSGTT6HS",
        "ARBP9OOSHTCHU", "A2Q3Y263D00KWC", "A1AM78C64UM0Y8", "A2VIGQ35RCS4UG", "A1F83G8C2ARO7P"};
    final String[] primaryLocales = {"en_AU", "en_US", "ja_JP", "en_NG", "en_CA", "it_IT",
        "tr_TR", "ar_AE", "zh_CN", "en_ZA", "de_DE", "fr_BE", "en_US", "es_CO", "es_CL", "es_ES",
        "sv_SE", "en_IN", "fr_FR", "en_SG", "en_AE", "pl_PL", "nl_NL", "en_AE", "pt_BR", "es_MX",
        "en_AE", "en_GB"};
    final String[] primaryCurrencies = {"AUD", "USD", "JPY", "NGN", "CAD", "EUR", "TRY", "SAR",
        "CNY", "ZAR", "EUR", "EUR", "USD", "COP", "CLP", "EUR", "SEK", "INR", "EUR", "SGD", "AED",
        "PLN", "EUR", "EGP", "BRL", "MXN", "AED", "GBP"};
    final String[] secureWebViewHostUrls = {"https://www.amazon.com.au", "https://www.amazon.com",
        "https://www.amazon.co.jp", "https://www.amazon.com.ng", "https://www.amazon.ca",
        "https://www.amazon.it", "https://www.amazon.com.tr", "https://www.amazon.sa",
        "https://www.dratero.cn", "https://www.amazon.co.za", "https://www.amazon.de",
        "https://www.amazon.com.be", "https://www.amazon.com", "https://www.amazon.com.co",
        "https://www.amazon.cl", "https://www.amazon.es", "https://www.amazon.se",
        "https://www.amazon.in", "https://www.amazon.fr", "https://www.amazon.sg",
        "https://www.amazon.ae", "https://www.amazon.pl", "https://www.amazon.nl",
        "https://www.amazon.eg", "https://www.amazon.com.br", "https://www.amazon.com.mx",
        "https://www.amazon.ae", "https://www.amazon.co.uk"};
    final String[] domains = {"amazon.com.au", "amazon.com", "amazon.co.jp", "amazon.com.ng",
        "amazon.ca", "amazon.it", "amazon.com.tr", "amazon.sa", "dratero.cn", "amazon.co.za",
        "amazon.de", "amazon.com.be", "amazon.com", "amazon.com.co", "amazon.cl", "amazon.es",
        "amazon.se", "amazon.in", "amazon.fr", "amazon.sg", "amazon.ae", "amazon.pl", "amazon.nl",
        "amazon.eg", "amazon.com.br", "amazon.com.mx", "amazon.ae", "amazon.co.uk"};
    // An empty string means the marketplace has no beta weblab. Each entry pairs with the
    // treatment at the same index; for example, index 3 ("NG") gets
    // FRESA_COUNTRY_LAUNCH_MSHOP_NG_391830 with treatment "T1".
    final String[] betaMarketplaceWeblabs = {"", "", "", "FRESA_COUNTRY_LAUNCH_MSHOP_NG_391830",
        "", "", "", "", "", "FRESA_COUNTRY_LAUNCH_MSHOP_ZA_391828", "", "", "",
        "FRESA_COUNTRY_LAUNCH_MSHOP_CO_391104", "FRESA_COUNTRY_LAUNCH_MSHOP_CL_391107", "", "", "",
        "", "", "", "", "", "AEE_SUNRISE_EG_145694", "", "", "", ""};
    // Entries are non-empty exactly where betaMarketplaceWeblabs is non-empty (indices 3, 9, 13,
    // 14 and 23), so the two arrays must be edited together.
    final String[] betaMarketplaceWeblabTreatments = {"", "", "", "T1", "", "", "", "", "", "T1",
        "", "", "", "T1", "T1", "", "", "", "", "", "", "", "", "T1", "", "", "", ""};
    // Only indices 1 and 26 carry "1". The string is passed through unparsed.
    final String[] internationalShoppings = {"", "1", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "1", ""};
    // Index 12, the second "US" record, has an empty config domain, while indices 1 and 26 share
    // "exports".
    final String[] configDomains = {"retail-au", "exports", "retail-jp", "retail-ng", "retail-ca",
        "retail-it", "retail-tr", "retail-sa", "retail-cn", "retail-za", "retail-de", "retail-be",
        "", "retail-co", "retail-cl", "retail-es", "retail-se", "retail-in", "retail-fr",
        "retail-sg", "retail-ae", "retail-pl", "retail-nl", "retail-eg", "retail-br", "retail-mx",
        "exports", "retail-uk"};
    // A non-empty entry is how a single marketplace gets flagged. All 28 entries here are empty.
    final String[] notSupported = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", ""};
    // Each row is that record's full locale list and may be any length. For example, row 12 holds
    // only en_US and es_US, while row 1 lists nine locales.
    final String[][] supportedLocales = {{"en_AU"},
        {"en_US", "es_US", "de_DE", "zh_CN", "pt_BR", "zh_TW", "ko_KR", "he_IL", "ar_AE"},
        {"ja_JP", "en_US", "zh_CN"}, {"en_NG"}, {"en_CA", "fr_CA"}, {"it_IT"}, {"tr_TR"},
        {"ar_AE", "en_AE"}, {"zh_CN"}, {"en_ZA"}, {"de_DE", "en_GB", "nl_NL", "pl_PL", "tr_TR",
        "cs_CZ"}, {"fr_BE", "nl_BE", "en_GB"}, {"en_US", "es_US"}, {"es_CO"}, {"es_CL"},
        {"es_ES", "pt_PT"}, {"sv_SE", "en_GB"}, {"en_IN", "hi_IN", "ta_IN", "te_IN", "ml_IN",
        "kn_IN", "mr_IN", "bn_IN"}, {"fr_FR"}, {"en_SG"}, {"en_AE", "ar_AE"}, {"pl_PL"},
        {"nl_NL", "en_GB"}, {"ar_AE", "en_AE"}, {"pt_BR"}, {"es_MX"}, {"en_AE", "ar_AE"}, {"en_GB"}};
    // Filled by explicit index, so a slot that is never assigned would stay null and reach the
    // builder as null. Rows are set independently of supportedLocales: row 1 is empty while row 12
    // carries the nine-locale list, the reverse of supportedLocales.
    final String[][] aisSupportedLocales = new String[28][];
    aisSupportedLocales[0] = new String[]{"en_AU"};
    aisSupportedLocales[1] = new String[]{};
    aisSupportedLocales[2] = new String[]{"ja_JP", "en_US", "zh_CN"};
    aisSupportedLocales[3] = new String[]{};
    aisSupportedLocales[4] = new String[]{};
    aisSupportedLocales[5] = new String[]{"it_IT"};
    aisSupportedLocales[6] = new String[]{};
    aisSupportedLocales[7] = new String[]{};
    aisSupportedLocales[8] = new String[]{};
    aisSupportedLocales[9] = new String[]{};
    aisSupportedLocales[10] = new String[]{"de_DE", "en_GB", "nl_NL", "pl_PL", "tr_TR", "cs_CZ"};
    aisSupportedLocales[11] = new String[]{};
    aisSupportedLocales[12] = new String[]{"en_US", "es_US", "de_DE", "zh_CN", "pt_BR", "zh_TW", "ko_KR", "he_IL", "ar_AE"};
    aisSupportedLocales[13] = new String[]{};
    aisSupportedLocales[14] = new String[]{};
    aisSupportedLocales[15] = new String[]{"es_ES", "pt_PT"};
    aisSupportedLocales[16] = new String[]{};
    aisSupportedLocales[17] = new String[]{"en_IN", "hi_IN", "ta_IN", "te_IN", "ml_IN", "kn_IN", "mr_IN", "bn_IN"};
    aisSupportedLocales[18] = new String[]{"fr_FR"};
    aisSupportedLocales[19] = new String[]{};
    aisSupportedLocales[20] = new String[]{"en_AE", "ar_AE"};
    aisSupportedLocales[21] = new String[]{};
    aisSupportedLocales[22] = new String[]{};
    aisSupportedLocales[23] = new String[]{};
    aisSupportedLocales[24] = new String[]{};
    aisSupportedLocales[25] = new String[]{};
    aisSupportedLocales[26] = new String[]{};
    aisSupportedLocales[27] = new String[]{"en_GB"};
    // Indices 1, 10 and 22 get fr_FR, da_DK and fr_FR respectively. aisBetaLocales below keeps
    // da_DK at 10 but puts fr_FR at 12 instead.
    final String[][] betaLocales = {{}, {"fr_FR"}, {}, {}, {}, {}, {}, {}, {}, {}, {"da_DK"}, {}, {},
                                     {}, {}, {}, {}, {}, {}, {}, {}, {}, {"fr_FR"}, {}, {}, {}, {}, {}};
    final String[][] aisBetaLocales = {{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {"da_DK"}, {},
        {"fr_FR"}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}};
    // Only index 11 ("BE") is "true"; every other record receives an empty string.
    final String[] bypassDeviceLanguageCheckOnFirstStartUps = {"", "", "", "", "", "", "", "", "",
        "", "", "true", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    // The set is replaced rather than cleared; only the two constructors call this method.
    mAllMarketplaces = new HashSet<Marketplace>();
    // The bound 28 is fixed rather than taken from an array length. Every table above must hold at
    // least 28 entries in the same marketplace order. A shorter table throws
    // ArrayIndexOutOfBoundsException, and entries past 28 are ignored.
    for (int index = 0; index < 28; index++) {
      // All columns at one index go into one builder. For example, index 17 yields designator
      // "IN", currency "INR", primary locale "en_IN" and eight supported locales.
      final Marketplace marketplace = MarketplaceImpl.builder()
      .setCountryName(countryNames[index])
      .setDesignator(designators[index])
      .setMarketplaceName(marketplaceNames[index])
      .setLanguageCodeCookieName(languageCodeCookieNames[index])
      .setObfuscatedId(obfuscatedIds[index])
      .setPrimaryLocale(primaryLocales[index])
      .setPrimaryCurrency(primaryCurrencies[index])
      .setSecureWebViewHostUrl(secureWebViewHostUrls[index])
      .setNotSupported(notSupported[index])
      .setBetaMarketplaceWeblab(betaMarketplaceWeblabs[index])
      .setDomain(domains[index])
      .setInternationalShopping(internationalShoppings[index])
      .setConfigDomain(configDomains[index])
      .setSupportedLocales(supportedLocales[index])
      .setAisSupportedLocales(aisSupportedLocales[index])
      .setAisBetaLocales(aisBetaLocales[index])
      .setBetaLocales(betaLocales[index])
      .setBetaMarketplaceWeblabTreatment(betaMarketplaceWeblabTreatments[index])
      .setBypassDeviceLanguageCheckOnFirstStartUp(bypassDeviceLanguageCheckOnFirstStartUps[index])
      .setLocaleFilterFactory(localeFilterFactory)
      .build();
      // Adding relies on MarketplaceImpl's equals and hashCode, so records it treats as equal
      // collapse into one entry.
      mAllMarketplaces.add(marketplace);
    }
  }
}
