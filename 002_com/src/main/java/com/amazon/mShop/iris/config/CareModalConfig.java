package com.amazon.mShop.iris.config;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.mShop.webview.metrics.WebViewInstrumentation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All of these rules are regex strings and can appear within a modal.
 *
 * <p>Rule: Intercepts a url being loaded in a modal if it matches a regex
 *
 * <p>Ingress: Present a new modal and load the url inside this modal
 *
 * <p>Egress: An egress rule means should not match an ingress and dismiss the modal if opened
 *
 * <p>Exit_Confirmation: Present the provided alert if this url is seen
 *
 * <p>Clear Backstack Android: Call PopToRoot as well as navigate to Re:chance main page
 *
 * <p>Clear Backstack Web: Call PopToRoot as well as navigate to Re:chance main page
 */
public class CareModalConfig implements Parcelable {
    private static final String MODAL_INGRESS_RULE = "modalIngressRules";
    private static final String MODAL_EGRESS_RULE = "modalEgressRules";
    private static final String MODAL_EXIT_ALERT_CONFIRMATION_RULE =
            "modalExitAlertConfirmationRules";
    private static final String MODAL_CLEAR_BACK_STACK_RULE = "modalClearBackStackRules";
    private static final String MODAL_CLEAR_BACK_STACK_ANDROID_RULE =
            "modalClearBackStackAndroidRules";

    /**
     * Both map() and the Parcel constructor iterate this list, so it decides which rule keys are
     * read from JSON and from a parcel. A key missing here is never looked up.
     */
    private static final List<String> ruleKeys =
            Arrays.asList(
                    MODAL_INGRESS_RULE,
                    MODAL_EGRESS_RULE,
                    MODAL_EXIT_ALERT_CONFIRMATION_RULE,
                    MODAL_CLEAR_BACK_STACK_RULE,
                    MODAL_CLEAR_BACK_STACK_ANDROID_RULE);

    private final Map<String, CareModalRule> modalRules;

    /**
     * Values may be null when a rule failed to parse. matchesRule treats a null rule as never
     * matching.
     */
    CareModalConfig(Map<String, CareModalRule> modalRules) {
        this.modalRules = modalRules;
    }

    public static final Parcelable.Creator<CareModalConfig> CREATOR =
            new Parcelable.Creator<CareModalConfig>() {
                public CareModalConfig createFromParcel(Parcel in) {
                    return new CareModalConfig(in);
                }

                public CareModalConfig[] newArray(int size) {
                    return new CareModalConfig[size];
                }
            };

    /**
     * Reads the bundle written by writeToParcel. The CareModalRule class loader is needed to
     * rebuild the parcelled rules. Every key in ruleKeys gets an entry, and it is null when the
     * bundle lacks it.
     */
    private CareModalConfig(Parcel in) {
        final Bundle parcelBundle = in.readBundle(CareModalRule.class.getClassLoader());
        modalRules = new HashMap<>();
        for (final String ruleKey : ruleKeys) {
            modalRules.put(ruleKey, (CareModalRule) parcelBundle.getParcelable(ruleKey));
        }
    }

    public boolean isEgressURL(Uri uri) {
        return matchesRule(MODAL_EGRESS_RULE, uri);
    }

    public boolean isIngressURL(Uri uri) {
        return matchesRule(MODAL_INGRESS_RULE, uri);
    }

    public boolean isExitAlertConfirmationURL(Uri uri) {
        return matchesRule(MODAL_EXIT_ALERT_CONFIRMATION_RULE, uri);
    }

    public boolean isClearBackStackURL(Uri uri) {
        return matchesRule(MODAL_CLEAR_BACK_STACK_RULE, uri);
    }

    public boolean isClearBackStackAndroidURL(Uri uri) {
        return matchesRule(MODAL_CLEAR_BACK_STACK_ANDROID_RULE, uri);
    }

    /**
     * A missing or unparsed rule yields false, so one bad rule turns off only that check.
     */
    private boolean matchesRule(String rule, Uri uri) {
        final CareModalRule modalRule = modalRules.get(rule);
        return modalRule != null && modalRule.match(uri);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final CareModalConfig otherConfig = (CareModalConfig) other;
        // Null entries take part in the comparison, so two configs whose failed rules differ are
        // not equal.
        return this.modalRules.equals(otherConfig.modalRules);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modalRules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets the properties of this object as fields on the provided destination parcel
     *
     * @param destination The parcel to set the properties on
     */
    public void writeToParcel(Parcel destination, int flags) {
        // Writes every entry, including null rules, under its rule key so the Parcel constructor
        // can read them back by the same keys.
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, CareModalRule> entry : modalRules.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        destination.writeBundle(bundle);
    }

    public static class Mapper {
        private final CareModalRule.Mapper ruleMapper;
        private final WebViewInstrumentation instrumentation;

        public Mapper(CareModalRule.Mapper ruleMapper, WebViewInstrumentation instrumentation) {
            this.ruleMapper = ruleMapper;
            this.instrumentation = instrumentation;
        }

        /**
         * Each key is mapped on its own. A missing key or bad regex leaves that entry null and
         * reports the error, and the other rules still load. This method does not throw for those
         * cases.
         */
        public CareModalConfig map(JSONObject configs) {
            final Map<String, CareModalRule> ruleMap = new HashMap<>();
            for (final String ruleKey : ruleKeys) {
                ruleMap.put(ruleKey, mapRule(configs, ruleKey));
            }
            return new CareModalConfig(ruleMap);
        }

        /**
         * JSONException means the key is absent or not an object. PatternSyntaxException reaches
         * here when the rule mapper's regex fails to compile. The metric name carries the key, for
         * example "error_parsing_modalEgressRules".
         */
        private CareModalRule mapRule(JSONObject config, String rule) {
            CareModalRule mappedRule = null;
            try {
                mappedRule = ruleMapper.map(config.getJSONObject(rule));
            } catch (JSONException e) {
                instrumentation.handleError(e, "MShopIrisConfig", "error_parsing_" + rule);
            } catch (PatternSyntaxException e) {
                instrumentation.handleError(e, "MShopIrisConfig", "error_compiling_regex_" + rule);
            }
            return mappedRule;
        }
    }
}
