/*
 * Decides which sunsetting interstitial to show, if any, and starts it. launchSunsettingIfNeeded
 * computes an experience and launches it, and only when the launch reports true does it record
 * that experience in the sunsetSharedPreferences file. The computation checks those stored values
 * first, and a forced experience whose required action is still pending is replayed. Otherwise
 * three JSON config files are parsed from internal storage and passed to RuleEvaluator, with a
 * non-forced upgrade prompt as the fallback when update conditions hold. Parse and runtime
 * failures are logged and reported as metrics and give the default experience, but runtime errors
 * are rethrown in debug builds.
 */
package com.amazon.mShop.sunsetting.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sunsetting.model.FlavorIndependentConfig;
import com.amazon.mShop.sunsetting.model.SunsetConfig;
import com.amazon.mShop.sunsetting.model.SunsetConfigRule;
import com.amazon.mShop.sunsetting.model.SunsetExperience;
import com.amazon.mShop.sunsetting.utils.ApplicationInformationProvider;
import com.amazon.mShop.sunsetting.utils.SunsettingMetricLogger;
import com.amazon.mShop.util.DebugUtil;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class acts as the executor that launches the sunsetting activities.
 */
public class SunsettingExecutor
{
    private static final String TAG = SunsettingExecutor.class.getSimpleName();
    /**
     * Compared with the stored lastAppVersion to detect that the app changed version since a
     * forced upgrade prompt was shown.
     */
    private final String mCurrentAppVersion;
    /**
     * Shared with RuleEvaluator and with the debug dismiss button of SunsetUpgradeView, which
     * writes lastAppVersion into the same file.
     */
    private final SharedPreferences mSharedPreferences;
    private final SunsetJsonParser mSunsetJsonParser;

    /**
     * This method wraps around other methods to determine the appropriate experience and launches it.
     * @param context : the activity context via which the sunset page will be shown
     */
    void launchSunsettingIfNeeded(final Context context)
    {
        SunsetExperience sunsetExperience = getSunsetExperience(context);

        boolean sunsetExperienceLaunched = launchSunsettingExperience(sunsetExperience, context);
        // Experience types that launchSunsettingExperience maps to false leave the stored state
        // untouched, so the previous record and its forced flag stay in effect.
        if(sunsetExperienceLaunched)//update SharedPreferences only if the interstitial is shown
        {
            updateSunsetPreferencesState(sunsetExperience);
        }
    }

    /**
     * Constructor.
     */
    public SunsettingExecutor(Context context)
    {
        mCurrentAppVersion = ApplicationInformationProvider.getApplicationInformation().getVersionName();
        mSunsetJsonParser = new SunsetJsonParser(context.getApplicationContext());
        mSharedPreferences = context.getSharedPreferences("sunsetSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * This method reads the sunsetting configs and returns an experience based on the matched rule.
     * @param context : the activity context via which the sunset page will be shown
     * @return sunset experience
     */
    SunsetExperience getSunsetExperience(final Context context)
    {
        // Default experience returned whenever no forced replay applies and parsing fails or
        // yields no config.
        SunsetExperience sunsetExperience = new SunsetExperience();

        boolean lastShownExperienceForced = mSharedPreferences.getBoolean("lastShownExperienceForced", false);
        // Called on every computation, not only when the last experience was forced, because it
        // can also persist forcedActionCompleted as a side effect.
        boolean isForcedActionCompleted = isForcedActionCompleted();

        //Show the last shown experience in case it was forced & forced action is pending.
        if(lastShownExperienceForced && !isForcedActionCompleted)
        {
            sunsetExperience = buildLastShownSunsetExperience();
        }
        else
        {
            try
            {
                // Both configs must parse to non-null objects before any rule is evaluated; a
                // missing or empty file for either skips evaluation altogether.
                SunsetConfig sunsetConfig = parseSunsetConfig(context.getApplicationContext());

                FlavorIndependentConfig flavorIndependentConfig = parseFlavorIndependentConfig(context.getApplicationContext());

                if (sunsetConfig != null && flavorIndependentConfig != null)
                {
                    sunsetExperience = getRuleBasedSunsetExperience(sunsetConfig, flavorIndependentConfig);
                }
            }
            catch (FileNotFoundException exception)
            {
                Log.e(TAG, "config file not found in internal storage", exception);
                SunsettingMetricLogger.recordErrorMetricEvent(TAG, exception);
            }
            catch (IOException exception)
            {
                Log.e(TAG, "Could not open file channnel", exception);
                SunsettingMetricLogger.recordErrorMetricEvent(TAG, exception);
            }
            catch (InvalidSunsettingConfigException exception)
            {
                Log.e(TAG, "Some required fields are not set properly in remote config", exception);
                SunsettingMetricLogger.recordErrorMetricEvent(TAG, exception);
            }
            catch (JsonSyntaxException exception)
            {
                Log.e(TAG, "Invalid Json supplied for sunsetting", exception);
                SunsettingMetricLogger.recordErrorMetricEvent(TAG, exception);
            }
            catch (UnsupportedOperationException |IllegalArgumentException | IllegalStateException exception)
            {
                Log.e(TAG, "Oops! Something went wrong in runtime!", exception);
                SunsettingMetricLogger.recordErrorMetricEvent(TAG, exception);
                // Only these runtime types are rethrown in debug builds; in release builds they
                // are reported to the crash detector and the default experience is still returned.
                if(DebugSettings.DEBUG_ENABLED)
                {
                    Log.i(TAG, "Rethrowing exception to crash the app since this is a debug build.");
                    throw exception;
                }
                Log.i(TAG, "Not an application crash.");
                CrashDetectionHelper.getInstance().reportCrash(exception);
            }
        }

        return sunsetExperience;
    }

    /**
     * Checks whether the action required by the last forced experience has been completed
     * and records it in shared preferences.
     * @return true if the forced action is completed
     */
    boolean isForcedActionCompleted()
    {
        boolean isForcedActionCompleted = false;

        // Defaults are chosen so that missing keys never count as a pending forced action: the
        // custom-activity action defaults to done, the last type to pass, and the forced flag to
        // false.
        boolean isCustomActivityForcedActionCompleted = mSharedPreferences.getBoolean("customActivityForcedActionCompleted", true);
        String lastShownExperience = mSharedPreferences.getString("lastShownExperience", "pass");
        String lastAppVersion = mSharedPreferences.getString("lastAppVersion", "default");
        boolean lastShownExperienceForced = mSharedPreferences.getBoolean("lastShownExperienceForced", false);

        // An upgrade counts as done once the running version differs from the version saved when
        // it was shown. For example, stored 1.0 with running 1.1 counts as done, while stored 1.1
        // with running 1.1 does not.
        boolean isForcedUpgradeActionCompleted = lastShownExperience.equals("upgrade") && !lastAppVersion.equals(mCurrentAppVersion);
        boolean isForcedCustomActionCompleted = lastShownExperience.equals("customActivity") && isCustomActivityForcedActionCompleted;

        // Only forced upgrade and customActivity experiences can complete here, so a forced
        // osSunset or customMessage stays pending and is replayed on every call.
        if( lastShownExperienceForced && (isForcedUpgradeActionCompleted || isForcedCustomActionCompleted) )
        {
            mSharedPreferences.edit().putBoolean("forcedActionCompleted", true).apply();
            isForcedActionCompleted = true;
        }
        return isForcedActionCompleted;
    }

    /**
     * Helper method to rebuild the last shown experience.
     * it reads the last shown experience from shared preferences and builds a SunsetExperience object.
     * @return : last shown experience
     */
    SunsetExperience buildLastShownSunsetExperience()
    {
        String lastShownExperienceType = mSharedPreferences.getString("lastShownExperience", "pass");
        String activityName = null;
        String customMessageUrl = null;

        // Only the field that matches the stored type is read back; the other stays null. For an
        // upgrade or osSunset type, both stay null.
        switch(lastShownExperienceType)
        {
            case "customActivity":
                activityName = mSharedPreferences.getString("lastShownCustomActivity", null);
                break;
            case "customMessage":
                customMessageUrl = mSharedPreferences.getString("lastShownCustomMessageUrl", null);
                break;
            default:
                break;
        }
        // The critical state is never written by updateSunsetPreferencesState, so it cannot be
        // restored here.
        SunsetExperience sunsetExperience = new SunsetExperience(lastShownExperienceType, true, false, activityName, customMessageUrl);
        return sunsetExperience;
    }

    /**
     * this method identifies the rule that is satisfied by the device conditions, extracts parameters from that rule and returns an experience based on those parameters
     * @param sunsetConfig
     * @param flavorIndependentConfig
     * @return sunset experience based on the matched rule
     * @throws InvalidSunsettingConfigException
     */
    private SunsetExperience getRuleBasedSunsetExperience(SunsetConfig sunsetConfig, FlavorIndependentConfig flavorIndependentConfig) throws InvalidSunsettingConfigException
    {
        SunsetConfigRule matchedRule = null;
        RuleEvaluator ruleEvaluator = new RuleEvaluator(mSharedPreferences);

        SunsetExperience sunsetExperience;
        matchedRule = evaluateRules(sunsetConfig, flavorIndependentConfig, ruleEvaluator);

        // A matched rule takes priority; the plain update check runs only when no rule matched or
        // the config has expired.
        if (matchedRule != null)
        {
            sunsetExperience = new SunsetExperience(matchedRule);
        }
        else if(ruleEvaluator.isAppUpdateConditionsSatisfied(sunsetConfig, flavorIndependentConfig))
        {
            // The fallback upgrade prompt carries false for both flags, so the user is never
            // blocked by it.
            sunsetExperience = new SunsetExperience("upgrade", false, false);
        }
        else
        {
            sunsetExperience = new SunsetExperience();
        }

        return sunsetExperience;
    }

    private SunsetConfigRule evaluateRules(SunsetConfig sunsetConfig, FlavorIndependentConfig flavorIndependentConfig, RuleEvaluator ruleEvaluator)
    {
        SunsetConfigRule matchedRule = null;
        long currentTime = System.currentTimeMillis();
        // expires is compared with currentTimeMillis, so it must be epoch milliseconds. Once that
        // time has passed, no rule is evaluated, but the update fallback above still runs.
        boolean notExpired = sunsetConfig.getMetaData().getExpires() > currentTime;
        if (notExpired)
        {
            matchedRule = ruleEvaluator.evaluateRules(sunsetConfig, flavorIndependentConfig);
        }
        return matchedRule;
    }

    /**
     * This function takes in the sunset experience which is already computed and is used to trigger the activities
     * @param sunsetExperience the experience to launch
     * @param context : the activity context via which the sunset page will be shown
     * @return Experience launched or invalid activity
     */
    boolean launchSunsettingExperience(final SunsetExperience sunsetExperience, final Context context)
    {
        boolean state;
        String experienceType = sunsetExperience.getExperienceType();
        // The returned flag decides whether the experience is recorded in preferences; any type
        // not listed returns false.
        switch(experienceType)
        {
            case "upgrade":
                DebugUtil.Log.d(TAG, "Ugrade Experience shown");
                if (context != null)
                {
                    // Activity starts are posted to the UI thread through Platform, so this method
                    // may be called from any thread.
                    Platform.Factory.getInstance().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SunsetUpgradeActivity.startUpgradeActivity(context, sunsetExperience.isForced(), sunsetExperience.isCritical());
                        }
                    });
                }
                // Reported as launched whether or not context was null.
                state = true;
                break;
            case "osSunset":
                DebugUtil.Log.d(TAG, "osSunset Experience shown");
                if (context != null)
                {
                    Platform.Factory.getInstance().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            OSSunsetActivity.startOSDeprecationActivity(context, sunsetExperience.isForced());
                        }
                    });
                }
                state = true;
                break;
            case "customActivity":
                // These two types only log here and still report true, so they are recorded as
                // shown.
                state = true;
                DebugUtil.Log.d(TAG, "Custom Activity Experience shown");
                break;
            case "customMessage":
                state = true;
                DebugUtil.Log.d(TAG, "Custom Message Experience shown");
                break;
            default:
                state = false;
                break;
        }
        return state;
    }

    private SunsetConfig parseSunsetConfig(final Context context) throws IOException, InvalidSunsettingConfigException
    {
        SunsetConfig sunsetConfig = null;
        File sunsetUpgradeConfig = context.getFileStreamPath("sunsetting-upgrade-config.json");
        // File.length is 0 both for a missing file and for an empty one, so either case yields
        // null and skips rule evaluation.
        if (sunsetUpgradeConfig.length() != 0)
        {
            sunsetConfig = mSunsetJsonParser.parseSunsetConfig("sunsetting-upgrade-config.json");
            if( DebugSettings.DEBUG_ENABLED && sunsetConfig == null )
            {
                // This plain RuntimeException is not one of the types caught in
                // getSunsetExperience, so in debug builds it escapes from that method.
                throw new RuntimeException("SunsetConfig parsing failed");
            }
        }

        return sunsetConfig;
    }

    private FlavorIndependentConfig parseFlavorIndependentConfig(final Context context) throws IOException,InvalidSunsettingConfigException
    {
        FlavorIndependentConfig flavorIndependentConfig = null;
        File commonConfigFile = context.getFileStreamPath("sunsetting-version-update-config.json");
        File blackDayConfigFile = context.getFileStreamPath("sunsetting-black-days-config.json");
        // Both files must be non-empty; if either is missing or empty, the result is null and no
        // rules are evaluated.
        if (commonConfigFile.length() != 0 && blackDayConfigFile.length() != 0)
        {
            flavorIndependentConfig = mSunsetJsonParser.parseFlavorIndependentConfigs("sunsetting-version-update-config.json", "sunsetting-black-days-config.json");
            if( DebugSettings.DEBUG_ENABLED && flavorIndependentConfig == null )
            {
                throw new RuntimeException("flavorIndependentConfig parsing failed");
            }
        }

        return flavorIndependentConfig;
    }

    /**
     * update the sunsetting related fields in shared preferences when interstitial is shown.
     * @param sunsetExperience last shown experience
     */
    private void updateSunsetPreferencesState(SunsetExperience sunsetExperience)
    {
        // Written together in one editor and committed with apply, which writes to disk
        // asynchronously.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("lastShownExperience", sunsetExperience.getExperienceType());
        editor.putLong("interstitialLastShownTime", System.currentTimeMillis());
        editor.putBoolean("lastShownExperienceForced", sunsetExperience.isForced());
        // Reset on every shown experience so that an earlier completion does not carry over to a
        // newly shown forced experience.
        editor.putBoolean("forcedActionCompleted", false);
        // Saves the running version so that a later version change marks a forced upgrade as
        // completed.
        editor.putString("lastAppVersion", mCurrentAppVersion);
        editor.apply();
    }
}
