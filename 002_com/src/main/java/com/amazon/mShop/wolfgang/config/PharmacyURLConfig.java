/*
 * Base for the pharmacy URL settings: concrete subclasses supply the landing and not-supported
 * page URLs, while this class holds the secure routing patterns. The Mapper reads the pattern for
 * the current build variant from JSON. It returns a config even when parsing fails, with an empty
 * pattern list.
 */
package com.amazon.mShop.wolfgang.config;

import com.amazon.mShop.webview.metrics.WebViewInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PharmacyURLConfig {
    public static class Mapper {
        public interface Dependencies {}

        private final WebViewInstrumentation instrumentation;

        public Mapper(WebViewInstrumentation instrumentation) {
            this.instrumentation = instrumentation;
        }

        /**
         * Expects configJSON shaped like {"secureRoutingRulePattern": {"release": "<regex>"}},
         * taking the entry whose key is PharmacyURLConfigImpl.variant(), so at most one pattern is
         * added. A missing object, a missing variant key or a bad regex leaves the list empty and
         * is reported.
         */
        public PharmacyURLConfig map(Dependencies dependencies, JSONObject configJSON) {
            List<Pattern> securePatterns = new ArrayList<>();
            try {
                JSONObject patternPair = configJSON.getJSONObject("secureRoutingRulePattern");
                String patternString = patternPair.getString(PharmacyURLConfigImpl.variant());
                Pattern secureUrlPattern = Pattern.compile(patternString);
                securePatterns.add(secureUrlPattern);
            } catch (JSONException e) {
                instrumentation.handleError(
                        e,
                        "MShopWolfgangConfig",
                        "error_parsing_com.amazon.mshop.wolfgang.configs"
                );
            } catch (PatternSyntaxException e) {
                instrumentation.handleError(
                        e,
                        "MShopWolfgangConfig",
                        "error_compiling_regex_com.amazon.mshop.wolfgang.configs"
                );
            }
            return configFromSecurePatterns(dependencies, securePatterns);
        }

        /**
         * Throws NullPointerException for null dependencies before building the config. It wraps
         * them in the subclass's own Dependencies type.
         */
        PharmacyURLConfigImpl configFromSecurePatterns(Dependencies dependencies, List<Pattern> securePatterns) {
            Objects.requireNonNull(dependencies);
            return new PharmacyURLConfigImpl(
                    new PharmacyURLConfigImpl.Dependencies() {
                        private final Dependencies wrapped = dependencies;
                    },
                    securePatterns
            );
        }
    }

    public abstract String landingPageURL();

    public abstract String landingPageURLWithRedirectionDisabled();

    public abstract String notSupportedPageURL();

    private final List<Pattern> secureUrlPatterns;

    PharmacyURLConfig(List<Pattern> secureUrlPatterns){
        this.secureUrlPatterns = secureUrlPatterns;
    }

    public List<Pattern> secureRoutingRulePatternList() {
        return secureUrlPatterns;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality depends only on the runtime class and the secure patterns; the abstract URL
        // methods play no part.
        if (o == null || getClass() != o.getClass()) return false;
        PharmacyURLConfig that = (PharmacyURLConfig) o;

        return PatternUtils.comparePatternLists(secureUrlPatterns, that.secureUrlPatterns);
    }

    @Override
    public int hashCode() {
        return PatternUtils.hashPatternList(secureUrlPatterns);
    }
}
