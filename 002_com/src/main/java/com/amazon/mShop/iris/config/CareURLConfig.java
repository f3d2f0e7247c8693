/*
 * Holds the compiled secure-routing regexes for care URLs and leaves the not-supported and landing
 * page URLs to a subclass. Mapper reads one regex from the JSON object under
 * secureRoutingRulePattern, taking the entry keyed by CareURLConfigImpl.variant(). It compiles
 * that regex and wraps the list in a CareURLConfigImpl. CREATOR rebuilds the same subclass from a
 * parcel by reading back only the pattern list. Routes such as CareNavigationRoute read the list
 * through secureRoutingRulePatternList.
 */
package com.amazon.mShop.iris.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.mShop.webview.metrics.WebViewInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses routing rule patterns and landing page URL information for re:chance configs.
 *
 * <p>This config will contain one Regex Pattern for the Secure Routing Rule, and the landing
 * page URLs.
 *
 * <p>See description in {@link CareURLConfigImpl}
 */
public abstract class CareURLConfig implements Parcelable {
    private final List<Pattern> secureUrlPatterns;

    /**
     * Accessor for reChanceSecureRoutingRulePattern patterns.
     *
     * @return List of patterns used for reChance secure routing
     */
    public List<Pattern> secureRoutingRulePatternList() {
        // Returns the stored list reference itself, not a copy, so a caller that changes it
        // changes this config.
        return secureUrlPatterns;
    }

    /**
     * @return landing page for the regional store
     */
    public abstract String notSupportedPageURL();

    public abstract String landingPageURL();

    public abstract String landingPageURLWithRedirectionDisabled();

    CareURLConfig(List<Pattern> secureUrlPatterns) {
        this.secureUrlPatterns = secureUrlPatterns;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Writes only the pattern list, which CREATOR reads back with readArrayList from the same
        // position.
        parcel.writeList(secureUrlPatterns);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final CareURLConfig otherConfig = (CareURLConfig) other;
        return PatternUtils.comparePatternLists(
                this.secureUrlPatterns, otherConfig.secureUrlPatterns);
    }

    @Override
    public int hashCode() {
        // Hashes each regex source string rather than the Pattern object, because Pattern has no
        // value-based equals. A null list gives 0 and a null element adds 0. For a single pattern
        // "a" the result is 31 * 1 + 97 = 128.
        if (secureUrlPatterns == null) {
            return 0;
        }
        int result = 1;
        for (Pattern pattern : secureUrlPatterns) {
            result = 31 * result + (pattern == null ? 0 : pattern.pattern().hashCode());
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CareURLConfig> CREATOR =
            new Parcelable.Creator() {
                @Override
                public Object createFromParcel(Parcel parcel) {
                    // Always builds a CareURLConfigImpl, whatever subclass was written to the
                    // parcel.
                    List<Pattern> secureURLPatterns =
                            parcel.readArrayList(Pattern.class.getClassLoader());
                    return new CareURLConfigImpl(secureURLPatterns);
                }

                @Override
                public Object[] newArray(int i) {
                    return new CareURLConfig[i];
                }
            };

    public static class Mapper {
        private final WebViewInstrumentation instrumentation;

        public Mapper(WebViewInstrumentation instrumentation) {
            this.instrumentation = instrumentation;
        }

        public CareURLConfig map(final JSONObject configs) {
            final List<Pattern> secureUrlPatterns = new ArrayList<>();
            try {
                final String secureRoutingRuleRegex =
                        configs.getJSONObject("secureRoutingRulePattern")
                                .getString(CareURLConfigImpl.variant());
                // At most one pattern is added, so the list ends with one entry or none.
                secureUrlPatterns.add(Pattern.compile(secureRoutingRuleRegex));
            } catch (JSONException e) {
                instrumentation.handleError(
                        e,
                        "MShopIrisConfig",
                        "error_parsing_com.amazon.mshop.iris.configs");
            } catch (PatternSyntaxException e) {
                instrumentation.handleError(
                        e,
                        "MShopIrisConfig",
                        "error_compiling_regex_com.amazon.mshop.iris.configs");
            }
            return configFromSecurePatterns(secureUrlPatterns);
        }

        CareURLConfigImpl configFromSecurePatterns(List<Pattern> secureUrlPatterns) {
            return new CareURLConfigImpl(secureUrlPatterns);
        }
    }
}
