/*
 * Reads sunsetting JSON files through JsonFileReader and turns them into model objects. A
 * SunsetConfig is built from a required "meta-data" object and a "rules" array. A
 * FlavorIndependentConfig is built from a target app version, chosen by device API level and build
 * flavor, plus a list of black-out dates for the current marketplace. Typed getters (string,
 * integer, float, boolean, date, duration, list) each read one property and send absent properties
 * to checkOpt, which throws InvalidSunsettingConfigException unless the property is optional. The
 * localization service is injected at the end of the constructor, and getBlackDaysList depends on
 * it.
 */
package com.amazon.mShop.sunsetting.control;

import android.content.Context;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.mShop.sunsetting.R;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;
import com.amazon.mShop.sunsetting.model.FlavorIndependentConfig;
import com.amazon.mShop.sunsetting.model.MetaData;
import com.amazon.mShop.sunsetting.model.SunsetAppVersion;
import com.amazon.mShop.sunsetting.model.SunsetConfig;
import com.amazon.mShop.sunsetting.model.SunsetConfigRule;
import com.amazon.mShop.sunsetting.model.SunsetExperience;
import com.amazon.mShop.sunsetting.utils.JsonFileReader;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.Duration;

/**
 * This class is used to parse the sunsetting configs.
 */
public class SunsetJsonParser {

    /**
     * Simple class name, embedded in log output and in every exception message built here.
     */
    private static final String TAG = SunsetJsonParser.class.getSimpleName();

    private final Context mContext;
    /**
     * Resolved once from resources; getSunsetTargetVersion looks this value up as a key before
     * falling back to "default".
     */
    private final String mCurrentFlavor;

    /**
     * Gson type tokens keep the element type that erasure would lose, so fromJson yields
     * List<Integer> or List<String> instead of raw numbers or objects.
     */
    private static final Type LIST_INTEGER_TYPE = new TypeToken<List<Integer>>() {}.getType();
    private static final Type LIST_STRING_TYPE = new TypeToken<List<String>>() {}.getType();

    /**
     * Stays null until the subcomponent injection at the end of the constructor runs; only
     * getBlackDaysList reads it.
     */
    @Inject
    Localization mLocalizationService;

    public SunsetJsonParser(Context context) {

        mContext = context;
        mCurrentFlavor = context.getString(R.string.flavor_name);

        // Injection runs last, so nothing earlier in the constructor may touch
        // mLocalizationService.
        SunsetShopKitModule.getSubcomponent().inject(this);
    }

    /**
     * Metadata is parsed before the rules, so a missing "meta-data" is reported even when "rules"
     * is also wrong; any exception propagates and no partial config is returned.
     */
    public SunsetConfig parseSunsetConfig(String fileName) throws InvalidSunsettingConfigException,
            IOException {

        JsonObject configJsonObject = JsonFileReader.readJson(mContext, fileName);

        MetaData metaData = buildMetaData(configJsonObject);

        List<SunsetConfigRule> sunsetConfigRules = buildSunsetConfigRules(configJsonObject);

        SunsetConfig sunsetConfig =
                new SunsetConfig(sunsetConfigRules, metaData);

        return sunsetConfig;
    }

    /**
     * Both names must be non-null; the result is null when either file yields no JSON object,
     * never a half-filled config.
     */
    public FlavorIndependentConfig parseFlavorIndependentConfigs(String versionUpdateFileName,
                                                          String blackDaysConfigFileName)
            throws InvalidSunsettingConfigException, IOException {

        Preconditions.checkNotNull(versionUpdateFileName);
        Preconditions.checkNotNull(blackDaysConfigFileName);

        JsonObject configJsonObject = JsonFileReader.readJson(mContext, versionUpdateFileName);
        JsonObject blackDaysConfigJsonObject = JsonFileReader.readJson(mContext, blackDaysConfigFileName);

        FlavorIndependentConfig sunsetFlavorIndependentConfig = null;

        // Black days are read before the target version, so a bad marketplace bucket fails first.
        if (configJsonObject != null && blackDaysConfigJsonObject != null) {

            List<Date> blackDaysList = getBlackDaysList(blackDaysConfigJsonObject);

            SunsetAppVersion targetVersion =
                    getSunsetTargetVersion(configJsonObject);

            sunsetFlavorIndependentConfig = new FlavorIndependentConfig(targetVersion, blackDaysList);
        }

        return sunsetFlavorIndependentConfig;
    }

    /**
     * Rules whose experienceType is not supported are skipped silently, so the list can be shorter
     * than the array, and an empty array gives an empty list. Each array element must be a JSON
     * object, or Gson throws on getAsJsonObject.
     */
    private List<SunsetConfigRule> buildSunsetConfigRules(JsonObject configJsonObject)
            throws InvalidSunsettingConfigException {

        final JsonArray rulesJsonArray = configJsonObject.getAsJsonArray("rules");

        if(rulesJsonArray == null){
            throw new InvalidSunsettingConfigException(
                    "rules property not found or is not of type array in the remote config");
        }

        // Passed with the rule's "apiLevel" list to the builder.
        Integer userApiLevel = Build.VERSION.SDK_INT;

        List<SunsetConfigRule> configRuleList = new ArrayList<>();

        for (JsonElement rule : rulesJsonArray) {

            JsonObject ruleJsonObject = rule.getAsJsonObject();

            String experienceType =
                    getString(ruleJsonObject, "experienceType", false);

            // A missing experienceType throws inside getString before this support check is
            // reached.
            if (SunsetExperience.isExperienceTypeSupported(experienceType)) {
                // Required flags depend on the experience type. "critical" is required for every
                // type except "upgrade"; "customActivity" is required only for "customActivity";
                // "messageUrl" is required only for "customMessage". For an "upgrade" rule without
                // "critical", getBoolean returns null. A missing rule-level duration becomes one
                // day, a missing network list becomes empty, and a missing showOnBlackDays becomes
                // null.
                SunsetConfigRule configRule = new SunsetConfigRule.Builder()
                        .experienceType(experienceType)
                        .priority(getInteger(ruleJsonObject, "priority", false))
                        .forced(getBoolean(ruleJsonObject, "forced", false))
                        .marketplaces(getList(ruleJsonObject, "marketplaces", false,
                                LIST_STRING_TYPE))
                        .appVersions(getList(ruleJsonObject, "appVersions", false,
                                LIST_STRING_TYPE))
                        .apiLevels(getList(ruleJsonObject, "apiLevel", false,
                                LIST_STRING_TYPE), userApiLevel)
                        .critical(getBoolean(ruleJsonObject, "critical",
                                !"upgrade".equals(experienceType)))
                        .customActivity(getString(ruleJsonObject, "customActivity",
                                !"customActivity".equals(experienceType)))
                        .customMessageUrl(getString(ruleJsonObject, "messageUrl",
                                !"customMessage".equals(experienceType)))
                        .showOnBlackdays(getBoolean(ruleJsonObject, "showOnBlackDays",
                                true))
                        .durationBetweenInterstitials(
                                getDuration(ruleJsonObject, "durationBetweenInterstitials",
                                true))
                        .networkTypeAllowed(getList(ruleJsonObject, "network",
                                true, LIST_STRING_TYPE))
                        .build();

                configRuleList.add(configRule);
            }
        }
        return configRuleList;
    }

    private MetaData buildMetaData(JsonObject configJsonObject)
            throws InvalidSunsettingConfigException {

        // Gson returns null when the key is absent and throws if the value is present but is not
        // an object.
        JsonObject metaDataJsonObject = configJsonObject.getAsJsonObject("meta-data");

        if (metaDataJsonObject == null) {
            throw new InvalidSunsettingConfigException("Required json value for " +
                    "meta-data" + " in " + TAG + " is null");
        }

        // All four metadata properties are required here, unlike their optional counterparts on
        // individual rules.
        final MetaData metaData = new MetaData.Builder().
                showOnBlackdays(getBoolean(metaDataJsonObject, "showOnBlackDays", false))
                .expires(getDate(metaDataJsonObject, "expires", false))
                .durationBetweenInterstitials(getDuration(metaDataJsonObject,
                        "durationBetweenInterstitials", false))
                .networkTypeAllowed(getList(metaDataJsonObject, "network", false, LIST_STRING_TYPE))
                .build();
        return metaData;
    }

    /**
     * Converts a day count to milliseconds; for example 0.5 days gives 0.5 × 86,400,000 =
     * 43,200,000 ms. A non-numeric value throws from getFloat. A missing required value throws. A
     * missing optional value falls back to one day.
     */
    private Duration getDuration(JsonObject jsonObject,
                          String property, boolean optional)
            throws InvalidSunsettingConfigException {
        Float numOfDays = getFloat(jsonObject, property, optional);
        if (numOfDays != null) {
            try {
                // days to milliseconds
                return new Duration(Math.round(numOfDays * 8.64E07D));
            } catch (NumberFormatException e) {
                Log.e(TAG, "Duration could not be parsed. Format not supported", e);
            }
        }
        // Reached when the property is absent; it throws for required properties and otherwise
        // lets the one-day default through.
        checkOpt(property, optional);
        return new Duration(86400000L);
    }

    /**
     * Picks the smallest minApiLevels entry that is at least the device API level, or else the
     * largest entry, and uses it as the key of a flavor-to-version object. With [21, 19, 23] and
     * device level 22, the sorted list is [19, 21, 23], 22 first fits under 23, so the key is
     * "23". Device level 25 fits nowhere and also lands on "23". The flavor's entry wins over
     * "default", and a missing "default" throws.
     */
    @VisibleForTesting
    SunsetAppVersion getSunsetTargetVersion(JsonObject jsonObject)
            throws InvalidSunsettingConfigException {

        String flavor = mCurrentFlavor;
        Integer apiLevel = Build.VERSION.SDK_INT;

        String targetAppVersion;
        String targetApiLevelKey;

        if (!jsonObject.has("minApiLevels")) {
            throw new InvalidSunsettingConfigException("Required json value for " +
                    "minApiLevels" + " in " + TAG + " is null");
        }

        List<Integer> minApiLevels = getList(jsonObject, "minApiLevels",
                false, LIST_INTEGER_TYPE);
        // Sorting ascending is what lets the first match in the loop be the smallest level that
        // fits; the list must hold at least one entry for the fallback below.
        Collections.sort(minApiLevels);

        targetApiLevelKey = minApiLevels.get(minApiLevels.size() - 1).toString();

        for (Integer minApi : minApiLevels) {
            if (apiLevel <= minApi) {
                targetApiLevelKey = minApi.toString();
                break;
            }
        }

        // The key is the decimal form of the chosen level, and the top-level object must hold a
        // JSON object under it.
        JsonObject targetVersionsJsonObject = jsonObject
                .get(targetApiLevelKey).getAsJsonObject();

        if (targetVersionsJsonObject.has(flavor)) {
            targetAppVersion = targetVersionsJsonObject
                    .get(flavor).getAsString();
        } else if (targetVersionsJsonObject.has("default")) {
            targetAppVersion = targetVersionsJsonObject
                    .get("default").getAsString();
        } else {
            throw new InvalidSunsettingConfigException("Required json value for " +
                    "default" + " in " + TAG + " is null");
        }
        return new SunsetAppVersion(targetAppVersion);
    }

    /**
     * A missing property, or one that is present but not an array, goes through checkOpt. If that
     * does not throw, the result is an empty mutable ArrayList. Element conversion follows the
     * supplied type token, with a fresh Gson per call.
     */
    private <T> List<T> getList(JsonObject jsonObject, String property, boolean optional,
                                Type type)
            throws InvalidSunsettingConfigException {

        List list;
        if (jsonObject.has(property) && jsonObject.get(property).isJsonArray()) {

            JsonArray jsonArray = jsonObject.getAsJsonArray(property);
            list = new Gson().fromJson(jsonArray, type);

        } else {
            checkOpt(property, optional);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Two-level lookup: the current marketplace name maps to a bucket name, and that bucket holds
     * an array of "yyyy-MM-dd" strings. An unknown marketplace or a missing bucket gives an empty
     * list. A bucket that is not an array throws, and any unparsable date throws from getDate.
     */
    private List<Date> getBlackDaysList(JsonObject configJsonObject)
            throws InvalidSunsettingConfigException {

        List<Date> blackDaysList = new ArrayList<>();

        String marketplace = mLocalizationService.getCurrentMarketplace().getMarketplaceName();

        if (configJsonObject.has(marketplace)) {

            String bucketName = configJsonObject.get(marketplace).getAsString();

            if (configJsonObject.get(bucketName) != null) {

                if (configJsonObject.get(bucketName).isJsonArray()) {
                    for (JsonElement blackDay : configJsonObject
                            .getAsJsonArray(bucketName)) {
                        blackDaysList.add(getDate(blackDay.getAsString()));
                    }
                } else {
                    throw new InvalidSunsettingConfigException(
                            "Expected ArrayList, but got " + configJsonObject
                                    .get(bucketName));
                }
            }
        }

        return blackDaysList;
    }

    @VisibleForTesting
    String getString(JsonObject jsonObject,
                     String property, boolean optional)
            throws InvalidSunsettingConfigException {
        String string = null;
        if (jsonObject.has(property)) {
            string = jsonObject.get(property).getAsString();
        } else {
            checkOpt(property, optional);
        }
        return string;
    }

    /**
     * A present value that is an object or array fails inside getAsJsonPrimitive before the
     * numeric check. A present non-numeric primitive such as a string throws
     * InvalidSunsettingConfigException.
     */
    @VisibleForTesting
    Float getFloat(JsonObject jsonObject, String property,
                   boolean optional)
            throws InvalidSunsettingConfigException {
        Float aFloat = null;

        if (jsonObject.has(property)) {
            if (jsonObject.get(property).getAsJsonPrimitive().isNumber()) {
                aFloat = jsonObject.get(property).getAsFloat();
            } else {
                throw new InvalidSunsettingConfigException(
                        "Expected Float, but got " +
                                jsonObject.get(property)
                );
            }
        } else {
            checkOpt(property, optional);
        }
        return aFloat;
    }

    /**
     * Central rule for absent values: required means throw, optional means the caller supplies
     * null, an empty list or a default.
     */
    private void checkOpt(String property, boolean optional)
            throws InvalidSunsettingConfigException {
        if (!optional) {
            throw new InvalidSunsettingConfigException("Required json value for " + property + " in " + TAG + " is null");
        }
    }

    /**
     * Same contract as getFloat; returns null only for an absent optional property.
     */
    @VisibleForTesting
    Integer getInteger(JsonObject jsonObject,
                       String property, boolean optional)
            throws InvalidSunsettingConfigException {
        Integer anInt = null;

        if (jsonObject.has(property)) {
            if (jsonObject.get(property).getAsJsonPrimitive().isNumber()) {
                anInt = jsonObject.get(property).getAsInt();
            } else {
                throw new InvalidSunsettingConfigException(
                        "Expected Integer, but got " +
                                jsonObject.get(property)
                );
            }
        } else {
            checkOpt(property, optional);
        }
        return anInt;
    }

    /**
     * Null is returned only when the field is optional.
     */
    @VisibleForTesting
    @SuppressFBWarnings(justification = "Null is returned only when the field is optional.",
            value = "NP_BOOLEAN_RETURN_NULL")
    Boolean getBoolean(JsonObject jsonObject,
                       String property, boolean optional)
            throws InvalidSunsettingConfigException, ClassCastException {

        // A present non-boolean value raises ClassCastException rather than
        // InvalidSunsettingConfigException. Callers that catch only the config exception will not
        // see it.
        Boolean aBoolean = null;

        if (jsonObject.has(property)) {
            if (jsonObject.get(property).getAsJsonPrimitive().isBoolean()) {
                aBoolean = jsonObject.get(property).getAsBoolean();
            } else {
                throw new ClassCastException(
                        "Expected Boolean, but got " +
                                jsonObject.get(property)
                );
            }
        } else {
            checkOpt(property, optional);
        }
        return aBoolean;
    }

    /**
     * Delegates the presence check to getString and parsing to the string overload.
     */
    @VisibleForTesting
    Date getDate(JsonObject jsonObject, String property,
                 boolean optional)
            throws InvalidSunsettingConfigException {
        String dateString = getString(jsonObject, property, optional);
        return getDate(dateString);
    }

    private Date getDate(String dateString) throws InvalidSunsettingConfigException {
        // Each call builds its own formatter in the device's default time zone. Non-lenient
        // parsing rejects out-of-range fields such as month 13 instead of rolling them into the
        // next year.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            throw new InvalidSunsettingConfigException(
                    "Exception occurred when parsing date", e);
        }
    }

}
