/*
 * Decides whether a URL matches a rule made of an allow list of regexes and an exception list. The
 * rule is built from a JSON object with a required "regex" array and an optional "except" array.
 * Each pattern runs with find against the full URL string, so it may hit anywhere in it. Instances
 * are Parcelable and compare by pattern source and flags.
 */
package com.amazon.mShop.wolfgang.config;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyModalRule implements Parcelable {
    public static class Mapper {
        /**
         * A missing "regex" array throws JSONException, and an invalid regex throws
         * PatternSyntaxException from Pattern.compile. The caller decides how to report both.
         */
        public PharmacyModalRule map(JSONObject ruleJSON) throws JSONException {
            List<Pattern> regex = convertToPatternArray(ruleJSON.getJSONArray("regex"));
            List<Pattern> except = Collections.emptyList();
            if (ruleJSON.has("except")) {
                except = convertToPatternArray(ruleJSON.getJSONArray("except"));
            }
            return new PharmacyModalRule(regex, except);
        }

        private List<Pattern> convertToPatternArray(JSONArray stringJSON) throws JSONException {
            List<Pattern> regexes = new ArrayList<>(stringJSON.length());
            for (int i = 0; i < stringJSON.length(); i++) {
                String patternString = stringJSON.getString(i);
                Pattern regex = Pattern.compile(patternString);
                regexes.add(regex);
            }
            return regexes;
        }
    }

    private final List<Pattern> regex;
    private final List<Pattern> except;

    PharmacyModalRule(List<Pattern> regex, List<Pattern> except) {
        this.regex = regex;
        this.except = except;
    }

    // Exceptions take precedence over matching patterns.
    public boolean match(Uri url) {
        for (Pattern exception: except) {
            if (exception.matcher(url.toString()).find()) { return false; }
        }
        for (Pattern pattern: regex) {
            if (pattern.matcher(url.toString()).find()) { return true; }
        }
        return false;
    }

    private PharmacyModalRule(Parcel in) {
        // Reads must follow the write order in writeToParcel: regex first, then except.
        regex = in.readArrayList(Pattern.class.getClassLoader());
        except = in.readArrayList(Pattern.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PharmacyModalRule that = (PharmacyModalRule) o;

        if (!PatternUtils.comparePatternLists(regex, that.regex)) { return false; }
        return PatternUtils.comparePatternLists(except, that.except);
    }

    @Override
    public int hashCode() {
        return 31 * PatternUtils.hashPatternList(regex) + PatternUtils.hashPatternList(except);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(regex);
        dest.writeList(except);
    }

    public static final Parcelable.Creator<PharmacyModalRule> CREATOR =
            new Parcelable.Creator<PharmacyModalRule>() {
        @Override
        public PharmacyModalRule createFromParcel(Parcel in) {
            return new PharmacyModalRule(in);
        }

        @Override
        public PharmacyModalRule[] newArray(int size) {
            return new PharmacyModalRule[size];
        }
    };
}
