/*
 * Builds a fixed table of marketplace configurations and hands it out as a set. Each attribute is
 * one array, and index i in every array describes the same marketplace. A loop feeds each row,
 * with the locale filter factory given to the constructor, into the MarketplaceImpl builder. Both
 * constructors run this generation, so the set is full before any caller can reach the getter.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;

import java.util.HashSet;
import java.util.Set;

public class GeneratedMarketplacesProvider {

    /**
     * Filled once during construction; the getter returns this same object, so changes one caller
     * makes to it are seen by every later caller.
     */
    private Set<Marketplace> mAllSupportedMarketplaces;

    /**
     * Builds the same table with no locale filter factory; null is handed through unchanged to
     * every marketplace's builder.
     */
    public GeneratedMarketplacesProvider() {
        generateMarketplaces(null);
    }

    /**
     * The same factory instance is given to all fifteen marketplaces built below.
     */
    public GeneratedMarketplacesProvider(LocaleFilterFactory localeFilterFactory) {
        generateMarketplaces(localeFilterFactory);
    }

    public Set<Marketplace> getSupportedMarketplaces() {
        return mAllSupportedMarketplaces;
    }

    /**
     * Reads the parallel arrays row by row, so their order is what ties the values together;
     * reordering one array alone would mix attributes of different marketplaces.
     */
    private void generateMarketplaces(LocaleFilterFactory localeFilterFactory) {
        // Every array here has 15 entries and entry i of each belongs to one marketplace: for
        // example, index 3 pairs designator JP with Amazon.co.jp, locale ja_JP and currency JPY.
        // Rows 1 and 8 carry identical United States values, so whether the set keeps both depends
        // on how Marketplace defines equality.
        String[] countryNameList={ "Espa\ufffd\ufffda", "United States", "M\ufffd\ufffdxico", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "United Kingdom", "Australia", "Brasil", "Canada", "United States", "India", "Italia", "Turkey", "Deutschland", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "France" };
        String[] designatorList={ "ES", "US", "MX", "JP", "UK", "AU", "BR", "CA", "US", "IN", "IT", "TR", "DE", "CN", "FR" };
        String[] marketplaceNameList={ "Amazon.es", "Amazon.com", "Amazon.com.mx", "Amazon.co.jp", "Amazon.co.uk", "Amazon.com.au", "Amazon.com.br", "Amazon.ca", "Amazon.com", "Amazon.in", "Amazon.it", "Amazon.com.tr", "Amazon.de", "Amazon.cn", "Amazon.fr" };
        String[] languageCodeCookieNameList= { "lc-acbes", "lc-main", "lc-acbmx", "lc-acbjp", "lc-acbuk", "lc-acbau", "lc-acbbr", "lc-acbca", "lc-main", "lc-acbin", "lc-acbit", "lc-acbtr", "lc-acbde", "lc-acbcn", "lc-acbfr" };
        String[] obfuscatedIdList={ "A1RKKUPIHCS9HS", "ATVPDKIKX0DER", "A1AM78C64UM0Y8", "A1VC38T7YXB528", "A1F83G8C2ARO7P", "A39IBJ37TRP1C6", "A2Q3Y263D00KWC", "A2EUQ1WTGCTBG2", "ATVPDKIKX0DER", "A21TJRUUN4KGV", "APJ6JRA9NG5V4", "A33AVAJ2PDY3EV", "A1PA6795UKMFR9", "AAHKV2X7AFYLW", "A13V1IB3VIYZZH"};
        String[] primaryLocaleList={ "es_ES", "en_US", "es_MX", "ja_JP", "en_GB", "en_AU", "pt_BR", "en_CA", "en_US", "en_IN", "it_IT", "tr_TR", "de_DE", "zh_CN", "fr_FR" };
        String[] primaryCurrencyList={ "EUR", "USD", "MXN", "JPY", "GBP", "AUD", "BRL", "CAD", "USD", "INR", "EUR", "TRY", "EUR", "CNY", "EUR" };
        String[] secureWebViewHostUrlList= new String[] { "https://www.amazon.es", "https://www.amazon.com", "https://www.amazon.com.mx", "https://www.amazon.co.jp", "https://www.amazon.co.uk", "https://www.amazon.com.au", "https://www.amazon.com.br", "https://www.amazon.ca", "https://www.amazon.com", "https://www.amazon.in", "https://www.amazon.it", "https://www.amazon.com.tr", "https://www.amazon.de", "https://www.dratero.cn", "https://www.amazon.fr" };
        String[] unsecureWebViewHostUrlList= new String[] { "http://www.amazon.es", "http://www.amazon.com", "http://www.amazon.com.mx", "http://www.amazon.co.jp", "http://www.amazon.co.uk", "http://www.amazon.com.au", "http://www.amazon.com.br", "http://www.amazon.ca", "http://www.amazon.com", "http://www.amazon.in", "http://www.amazon.it", "http://www.amazon.com.tr", "http://www.amazon.de", "http://www.dratero.cn", "http://www.amazon.fr" };
        String[] domainList={ "amazon.es", "amazon.com", "amazon.com.mx", "amazon.co.jp", "amazon.co.uk", "amazon.com.au", "amazon.com.br", "amazon.ca", "amazon.com", "amazon.in", "amazon.it", "amazon.com.tr", "amazon.de", "dratero.cn", "amazon.fr" };
        // Most entries in this and the next two arrays are empty strings; only index 1 (US) has
        // values in all three, and index 11 (TR) has a weblab name.
        String[] betaMarketplaceWeblabList={ "", "AEE_EXPORT_EXPERIENCE_97479", "", "", "", "", "", "", "", "", "", "AEE_TRAMWAY_131715", "", "", ""  };
        String[] internationalShoppingList={"", "1", "", "", "", "", "", "", "", "", "", "", "","", ""};
        String[] configDomainList={ "", "exports", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // In every row the first supported locale equals that row's primary locale, for example
        // en_CA before fr_CA for Canada.
        String[][] supportedLocalesList = new String[][] { 
            new String[] { "es_ES" }, 
            new String[] { "en_US", "es_US" }, 
            new String[] { "es_MX" }, 
            new String[] { "ja_JP", "en_US", "zh_CN" }, 
            new String[] { "en_GB"}, 
            new String[] { "en_AU" }, 
            new String[] { "pt_BR" }, 
            new String[] { "en_CA", "fr_CA" }, 
            new String[] { "en_US", "es_US" }, 
            new String[] { "en_IN" }, 
            new String[] { "it_IT" }, 
            new String[] { "tr_TR" }, 
            new String[] { "de_DE", "en_GB", "nl_NL", "pl_PL", "tr_TR", "cs_CZ" },
            new String[] { "zh_CN" }, 
            new String[] { "fr_FR" } };
        // This array and the weblab array below pair element by element within a row and are
        // passed together to setBetaLocales. Row 1 maps de_DE, zh_CN and pt_BR to the three
        // EXPORT_EXPERIENCE weblabs in that order, and row 9 maps hi_IN to its single weblab; each
        // pair of inner arrays has matching lengths.
        String[][] betaLocalesList = new String[][] { 
            new String[] { }, 
            new String[] { "de_DE", "zh_CN", "pt_BR" }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { "hi_IN" },
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { } };
        String[][] betaLocaleWeblabsList = new String[][] { 
            new String[] { }, 
            new String[] { "AEE_EXPORT_EXPERIENCE_LOCALE_DE_112908", "AEE_EXPORT_EXPERIENCE_LOCALE_CN_112905", "AEE_EXPORT_EXPERIENCE_LOCALE_PT_132888" }, 
            new String[] { },
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { "MOZART_MSHOP_IN_HI_IN_141363" }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { }, 
            new String[] { } };

        // A fresh set replaces any previous one, so the table is rebuilt whole rather than added
        // to.
        mAllSupportedMarketplaces = new HashSet<>();

        // The bound of 15 is written out rather than taken from an array length; adding a
        // marketplace means appending to every array and raising this number, or the new row is
        // skipped. A bound above an array's length throws ArrayIndexOutOfBoundsException.
        for(int i = 0 ; i < 15; ++i) {
            Marketplace marketplace= MarketplaceImpl.builder()
                .setCountryName(countryNameList[i])
                .setDesignator(designatorList[i])
                .setMarketplaceName(marketplaceNameList[i])
                .setLanguageCodeCookieName(languageCodeCookieNameList[i])
                .setObfuscatedId(obfuscatedIdList[i])
                .setPrimaryLocale(primaryLocaleList[i])
                .setPrimaryCurrency(primaryCurrencyList[i])
                .setSecureWebViewHostUrl(secureWebViewHostUrlList[i])
                .setUnsecureWebViewHostUrl(unsecureWebViewHostUrlList[i])
                .setBetaMarketplaceWeblab(betaMarketplaceWeblabList[i])
                .setDomain(domainList[i])
                .setInternationalShopping(internationalShoppingList[i])
                .setConfigDomain(configDomainList[i])
                .setSupportedLocales(supportedLocalesList[i])
                .setBetaLocales(betaLocalesList[i],betaLocaleWeblabsList[i])
                .setLocaleFilterFactory(localeFilterFactory)
                .build();
            // A HashSet does not keep insertion order, so iteration order does not follow the
            // array index.
            mAllSupportedMarketplaces.add(marketplace);
        }
    }
}
