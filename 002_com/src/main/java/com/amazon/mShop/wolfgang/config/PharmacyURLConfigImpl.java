/*
 * Supplies fixed landing, landing-without-redirect and not-supported page URLs. It also names
 * "release" as the variant whose key selects the secure pattern in the URL config JSON.
 */
package com.amazon.mShop.wolfgang.config;

import java.util.List;
import java.util.regex.Pattern;

public class PharmacyURLConfigImpl extends PharmacyURLConfig {
    public interface Dependencies {}

    public static String variant() {
        return "release";
    }

    PharmacyURLConfigImpl(Dependencies dependencies, List<Pattern> securePatterns) {
        super(securePatterns);
    }

    @Override
    public String landingPageURL() {
        return "https://pharmacy.example";
    }

    @Override
    public String landingPageURLWithRedirectionDisabled() {
        return "https://pharmacy.example/main";
    }

    @Override
    public String notSupportedPageURL() {
        return "https://pharmacy.example/not-supported-landing";
    }
}
