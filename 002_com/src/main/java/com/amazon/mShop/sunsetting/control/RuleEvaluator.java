package com.amazon.mShop.sunsetting.control;

import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.Pair;

import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;
import com.amazon.mShop.sunsetting.model.FlavorIndependentConfig;
import com.amazon.mShop.sunsetting.model.MetaData;
import com.amazon.mShop.sunsetting.model.SunsetAppVersion;
import com.amazon.mShop.sunsetting.model.SunsetConfig;
import com.amazon.mShop.sunsetting.model.SunsetConfigRule;
import com.amazon.mShop.sunsetting.utils.ApplicationInformationProvider;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTimeComparator;
import org.joda.time.Duration;

/**
 * RuleEvaluator is used to evaluate a sunsetting configuration and decide
 * which rule applies to the current mShop user. The decision includes which type of dialog to show
 * that corresponds to an app sunsetting experience and what the experience looks like specifically
 * for that user.
 */
public class RuleEvaluator {
    private static final String TAG = RuleEvaluator.class.getSimpleName();
    private final SunsetAppVersion mCurrentAppVersion;
    private final Integer mCurrentApiLevel;
    private final String mCurrentMarketplace;
    private final SharedPreferences mSunsetPref;
    /**
     * Captured once at construction. canShowInterstitial measures from this instant, so a
     * long-lived evaluator keeps using its construction time.
     */
    private final long mCurrentTimeInMillis;

    @Inject
    Localization mLocalization;

    public RuleEvaluator(final SharedPreferences sunsetPref) throws InvalidSunsettingConfigException {
        // Injection must come first, because mLocalization is read below.
        SunsetShopKitModule.getSubcomponent().inject(this);
        mCurrentAppVersion = new SunsetAppVersion(ApplicationInformationProvider.getApplicationInformation().getVersionName());
        mCurrentApiLevel = Build.VERSION.SDK_INT;
        mCurrentMarketplace = mLocalization.getCurrentMarketplace().getMarketplaceName();
        mSunsetPref = sunsetPref;
        mCurrentTimeInMillis = System.currentTimeMillis();
    }

    /**
     * Evaluate which sunsetting config rule should be applied to the current user.
     *
     * @param sunsetConfig Sunsetting config
     * @param flavorIndependentConfig FlavorIndependentConfig contains a set of black days people should not be interrupted
     * @return the sunsetting config rule matching with the current user's condition
     */
    public SunsetConfigRule evaluateRules(final SunsetConfig sunsetConfig, final FlavorIndependentConfig flavorIndependentConfig) {
        // Stays null when no rule passes every check.
        SunsetConfigRule sunsetConfigRule = null;
        // Starting at -1 means only rules with priority 0 or higher can be chosen.
        Integer highestPriority = -1;
        MetaData metaData = sunsetConfig.getMetaData();
        String networkType = getNetworkType();

        for (SunsetConfigRule rule : sunsetConfig.getRules()) {
            List<String> networkTypesAllowed = getNetworkTypesAllowed(metaData, rule);
            boolean showOnBlackDays = getShowOnBlackDays(metaData, rule);
            Duration durationBetweenInterstitials = getDurationBetweenInterstitials(metaData, rule);

            // Under weblab treatment "C", OS sunset rules are skipped. getExperienceType() must
            // not return null.
            if (rule.getExperienceType().equals("osSunset") && "C".equals(Weblab.MSHOP_ENABLE_OS_LEVEL_APPSUNSETTING.getWeblab().getTreatmentAssignment())) {
                continue;
            }

            if (!isOnDesiredNetworkType(networkTypesAllowed,networkType)) {
                continue;
            }

            // Strict comparison: among equal priorities, the first matching rule in list order is
            // kept.
            if (rule.getPriority() <= highestPriority) {
                continue;
            }

            if (!checkAppVersions(rule.getAppVersions())) {
                continue;
            }

            if (!checkApiLevels(rule.getApiLevels())) {
                continue;
            }

            if (!checkMarketplaces(rule.getMarketplaces())) {
                continue;
            }

            if (!isBlackDayConditionSatisfied(showOnBlackDays, flavorIndependentConfig.getBlackDays())) {
                continue;
            }

            // Forced rules ignore the interval since the last interstitial.
            if (!rule.getForced() && !canShowInterstitial(durationBetweenInterstitials)) {
                continue;
            }

            sunsetConfigRule = rule;
            highestPriority = rule.getPriority();
        }

        return sunsetConfigRule;
    }

    /**
     * If set in the rule, use the property from the rule, else use property from metadata
     * @param metaData
     * @param rule
     * @return durationBetweenInterstitials
     */
    @VisibleForTesting
    Duration getDurationBetweenInterstitials(final MetaData metaData, final SunsetConfigRule rule) {
        // The rule's value overrides metadata only when it is non-null.
        return rule.getDurationBetweenInterstitials() != null ? rule.getDurationBetweenInterstitials() : metaData.getDurationBetweenInterstitials();
    }

    /**
     * If set in the rule, use the property from the rule, else use property from metadata
     * @param metaData
     * @param rule
     * @return showOnBlackDays
     */
    @VisibleForTesting
    Boolean getShowOnBlackDays(final MetaData metaData, final SunsetConfigRule rule){
        // Metadata must supply a value when the rule doesn't. A null result is unboxed for
        // isBlackDayConditionSatisfied and throws NullPointerException.
        return rule.getShowOnBlackdays() != null ? rule.getShowOnBlackdays() : metaData.getShowOnBlackdays();
    }

    /**
     * If set in the rule, use the property from the rule, else use property from metadata
     * @param metaData
     * @param rule
     * @return networkTypesAllowed
     */
    @VisibleForTesting
    List<String> getNetworkTypesAllowed(final MetaData metaData, final SunsetConfigRule rule){
        // Only an empty rule list falls back to metadata. The rule list itself must not be null.
        return rule.getNetworkTypesAllowed().isEmpty() ? metaData.getNetworkTypesAllowed() : rule.getNetworkTypesAllowed();
    }

    /**
     * Determine whether app update conditions have been satisfied.
     * App update dialog will show up if a device's current mShop version is lower than the specified target version
     * AND it is not a black day
     * AND it meets the minimum time requirements between updates as specified in the config metadata.
     *
     * @param sunsetConfig sunsetting config
     * @param flavorIndependentConfig FlavorIndependentConfig contains a set of black days people should not be interrupted
     * @return true if app update conditions are satisfied, false otherwise.
     */
    public boolean isAppUpdateConditionsSatisfied(final SunsetConfig sunsetConfig, final FlavorIndependentConfig flavorIndependentConfig) {
        // Uses metadata values only, so per-rule overrides do not apply here.
        return mCurrentAppVersion.isLessThan(flavorIndependentConfig.getTargetVersion())
                && canShowInterstitial(sunsetConfig.getMetaData().getDurationBetweenInterstitials())
                && isBlackDayConditionSatisfied(sunsetConfig.getMetaData().getShowOnBlackdays(), flavorIndependentConfig.getBlackDays());
    }

    /**
     * Determine whether a sunsetting interstitial can be shown or not to the current user
     *
     * @param durationBetweenInterstitials the interval of showing two interstitials to the same user
     * @return true if an interstitial can be shown if all conditions are satisfied, otherwise false
     */
    @VisibleForTesting
    boolean canShowInterstitial(final Duration durationBetweenInterstitials) {
        // 0 means no interstitial was recorded, so the first one is always allowed.
        long lastTime = mSunsetPref.getLong("interstitialLastShownTime", 0);
        if (lastTime == 0) {
            return true;
        }
        Duration durationSinceLastInterstitial = new Duration(mCurrentTimeInMillis - lastTime);
        // Strictly longer. With a 24-hour interval, an interstitial shown exactly 24 hours ago
        // still blocks, while one shown 24 hours and 1 ms ago allows. A clock set back makes the
        // duration negative, which blocks.
        if (durationSinceLastInterstitial.isLongerThan(durationBetweenInterstitials)) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param showOnBlackDays true to show on black days
     * @param blackDays contains a set of black days people should not be interrupted
     * @return true if it is not a black day, or it is a black but showOnBlackDays is set
     */
    @VisibleForTesting
    boolean isBlackDayConditionSatisfied(final boolean showOnBlackDays, final List<Date> blackDays){
        // showOnBlackDays true skips the date lookup entirely.
        if (showOnBlackDays || !isBlackDay(blackDays)) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param blackDays contains a set of black days people should not be interrupted
     * @return whether today is black day or not
     */
    @VisibleForTesting
    boolean isBlackDay(final List<Date> blackDays){
        // Unlike the interval check, this reads the clock on every call.
        Calendar calender = Calendar.getInstance();
        for (Date blackDay : blackDays) {
            // Only the date part is compared, so a black day matches for the whole calendar day
            // whatever time it holds.
            if (DateTimeComparator.getDateOnlyInstance().compare(calender.getTime(),blackDay) == 0) {
                /**
                 * Compare today's date with blackDays.
                 * DateTimeComparator.getDateOnlyInstance() creates an comparator to compare the date.
                 * compare() will return 0 if the dates are identical otherwise return non-zero number
                 */
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param networkTypesAllowed allowed network types to show the dialog
     * @param currentNetworkType // Current device network type
     * @return return true if allowed network types and device network type are matching.
     */
    @VisibleForTesting
    boolean isOnDesiredNetworkType(final List<String> networkTypesAllowed, final String currentNetworkType){
        // Matching ignores case. An empty list matches nothing, so that rule is skipped.
        for (String networkType : networkTypesAllowed) {
            if (networkType.equalsIgnoreCase(currentNetworkType)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @return currentNetworkType return Wifi if device is connected to network through Wifi,
     *                            return none if device is offline,
     *                            return Mobile if devices is connected to network through other type networks
     */
    @VisibleForTesting
    String getNetworkType(){
        String currentNetworkType = NetInfo.getNetworkType();
        // Every value other than "Wifi" and "none" is reported as "Mobile", so allowed network
        // lists should use these three names.
        switch (currentNetworkType) {
            case "Wifi":
            case "none":
                break;
            default:
                currentNetworkType = "Mobile";
                break;
        }
        return currentNetworkType;
    }

    /**
     * Check if current app version meets the requirements of the selected app versions in a condition.
     *
     * @param appVersions selected app versions in a condition
     * @return true if current app version meets the requirements of the selected app versions, otherwise false.
     */
    @VisibleForTesting
    boolean checkAppVersions(final List<android.support.v4.util.Pair<SunsetAppVersion, SunsetAppVersion>> appVersions) {
        boolean appVersionMatched = false;
        for (android.support.v4.util.Pair<SunsetAppVersion, SunsetAppVersion> appVersion : appVersions) {
            // Both bounds are inclusive, and any one matching range is enough. An empty list never
            // matches.
            if (mCurrentAppVersion.isGreaterThanOrEquals(appVersion.first) && mCurrentAppVersion.isLessThanOrEquals(appVersion.second)) {
                appVersionMatched = true;
            }
        }
        return appVersionMatched;
    }

    /**
     * Check if current api level meets the requirements of the selected api levels in a condition.
     *
     * @param apiLevels selected api levels in a condition
     * @return true if current api level meets the requirements of the selected api levels, otherwise false.
     */
    @VisibleForTesting
    boolean checkApiLevels(final List<android.support.v4.util.Pair<Integer, Integer>> apiLevels) {
        boolean apiLevelMatched = false;
        for (android.support.v4.util.Pair<Integer, Integer> apiLevel : apiLevels) {
            // Bounds are inclusive: the pair (21, 23) matches API levels 21, 22 and 23. An empty
            // list never matches.
            if (mCurrentApiLevel >= apiLevel.first && mCurrentApiLevel <= apiLevel.second) {
                apiLevelMatched = true;
            }
        }
        return apiLevelMatched;
    }

    /**
     * Check if current marketplace meets the requirements of the selected marketplaces in a condition.
     * The marketplace selection is in the format of a list with only one item.
     * "All" means all marketplaces. Otherwise a specific marketplace name is in the list.
     * For example, someone want to show the interstitial only to US customers. Rules can be defined like:
     * <pre class="lang-json" data-line="3">
     *     <code>
     *         {
     *             "marketplaces": ["US"]
     *
     *         }
     *     </code>
     * </pre>
     *
     * @param marketplaces selected marketplaces in a condition
     * @return true if current marketplace meets the requirements of the selected marketplaces list, otherwise false.
     */
    @VisibleForTesting
    boolean checkMarketplaces(final List<String> marketplaces) {
        boolean marketplaceMatched = false;
        for (String marketplace : marketplaces) {
            // Exact, case-sensitive name match, unlike the "All" check below.
            if (marketplace.equals(mCurrentMarketplace)) {
                marketplaceMatched = true;
            }
        }
        // Only the first element is checked for "All", ignoring case. An empty list throws
        // IndexOutOfBoundsException.
        return marketplaces.get(0).equalsIgnoreCase("All") || marketplaceMatched;
    }
}
