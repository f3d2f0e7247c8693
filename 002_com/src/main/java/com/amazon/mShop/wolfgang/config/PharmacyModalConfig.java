/*
 * Holds the five named URL rules that control the modal. The Mapper builds one rule per key from a
 * JSON object, and each is...URL query looks its rule up by key and asks it to match. A rule that
 * failed to parse is stored as null and then matches nothing, so bad config turns off only that
 * one check. The map is passed between components as a Parcelable, packed into a Bundle keyed by
 * the same rule names.
 */
package com.amazon.mShop.wolfgang.config;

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

public class PharmacyModalConfig implements Parcelable {
    /**
     * These keys are read both from JSON and from a Parcel, so a key added here gets a slot in
     * both paths. A query method must still pass the same string to matchesRule.
     */
    private final static List<String> ruleKeys = Arrays.asList(
            "modalIngressRules",
            "modalEgressRules",
            "modalExitAlertConfirmationRules",
            "modalClearBackStackRules",
            "modalClearBackStackAndroidRules"
    );

    public static class Mapper {
        private final PharmacyModalRule.Mapper ruleMapper;
        private final WebViewInstrumentation instrumentation;

        public Mapper(PharmacyModalRule.Mapper ruleMapper, WebViewInstrumentation instrumentation) {
            this.ruleMapper = ruleMapper;
            this.instrumentation = instrumentation;
        }

        /**
         * Each key gets an entry even when its rule fails, so the map has an entry for every
         * listed key, and some of those entries may be null.
         */
        public PharmacyModalConfig map(JSONObject configJSON) {
            Map<String, PharmacyModalRule> modalRules = new HashMap<>();
            for (String key: ruleKeys) {
                modalRules.put(key, mapRule(configJSON, key));
            }
            return new PharmacyModalConfig(modalRules);
        }

        /**
         * A missing key or a malformed rule object raises JSONException, and a bad regex raises
         * PatternSyntaxException. Both are reported under a tag naming the key, for example
         * error_parsing_modalEgressRules, and both yield null. Other exceptions propagate to the
         * caller.
         */
        private PharmacyModalRule mapRule(JSONObject configJSON, String ruleKey) {
            try {
                return ruleMapper.map(configJSON.getJSONObject(ruleKey));
            } catch (JSONException e) {
                instrumentation.handleError(
                        e,
                        "MShopWolfgangConfig",
                        "error_parsing_" + ruleKey
                );
            } catch (PatternSyntaxException e) {
                instrumentation.handleError(
                        e,
                        "MShopWolfgangConfig",
                        "error_compiling_regex_" + ruleKey
                );
            }
            return null;
        }
    }

    private final Map<String, PharmacyModalRule> modalRules;

    PharmacyModalConfig(Map<String, PharmacyModalRule> modalRules){
        this.modalRules = modalRules;
    }

    public boolean isEgressURL(Uri url) {
        return matchesRule("modalEgressRules", url);
    }

    public boolean isIngressURL(Uri url) {
        return matchesRule("modalIngressRules", url);
    }

    public boolean isExitAlertConfirmationURL(Uri url) {
        return matchesRule("modalExitAlertConfirmationRules", url);
    }

    public boolean isClearBackStackURL(Uri url) {
        return matchesRule("modalClearBackStackRules", url);
    }

    public boolean isClearBackStackAndroidURL(Uri url) {
        return matchesRule("modalClearBackStackAndroidRules", url);
    }

    /**
     * An absent or null rule returns false instead of throwing.
     */
    private boolean matchesRule(String rule, Uri url) {
        PharmacyModalRule rulePattern = modalRules.get(rule);
        return rulePattern != null && rulePattern.match(url);
    }

    /**
     * Reads back only the listed keys. A key missing from the Bundle comes back null, which
     * matches how a failed parse is stored.
     */
    private PharmacyModalConfig(Parcel in) {
        Bundle modalRulesBundle = in.readBundle(PharmacyModalRule.class.getClassLoader());
        modalRules = new HashMap<>();
        for (String key: ruleKeys) {
            modalRules.put(key, modalRulesBundle.getParcelable(key));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PharmacyModalConfig that = (PharmacyModalConfig) o;

        // Relies on PharmacyModalRule.equals, which compares regex source and flags, so two
        // configs parsed separately from the same JSON compare equal.
        return modalRules.equals(that.modalRules);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modalRules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle modalRulesBundle = new Bundle();
        for (Map.Entry<String, PharmacyModalRule> entry: modalRules.entrySet()) {
            modalRulesBundle.putParcelable(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(modalRulesBundle);
    }

    public static final Creator<PharmacyModalConfig> CREATOR = new Creator<PharmacyModalConfig>() {
        @Override
        public PharmacyModalConfig createFromParcel(Parcel in) {
            return new PharmacyModalConfig(in);
        }

        @Override
        public PharmacyModalConfig[] newArray(int size) {
            return new PharmacyModalConfig[size];
        }
    };
}
