package com.amazon.mShop.push.registration.educationalprompt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.push.registration.channels.NotificationChannelHelper;
import com.amazon.mshop.core.services.applicationinformation.AppStartInformation;
import com.amazon.platform.service.ShopKitProvider;

import java.time.Duration;

/**
 * The class that validates whether we should show Push Educational PopUp
 */

public class EducationalPromptValidator {
    private Context context;
    private Activity activity;
    private SharedPreferences sharedPreferences;
    private NotificationChannelHelper notificationChannelHelper;
    private final static Duration COOLDOWN_TIME = Duration.ofDays(30);
    private boolean disableOSPromptShowableCheck = false;

    /**
     * @param context  The app's Android Context.
     * @param activity The app's Android Activity.
     */
    public EducationalPromptValidator(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // All prompt state lives in one private preferences file, shared by every instance of this
        // class.
        sharedPreferences = context.getSharedPreferences("PUSH_EDUCATIONAL_PROMPT", Context.MODE_PRIVATE);
        notificationChannelHelper = new NotificationChannelHelper(context);
    }

    /**
     * Just the Application context, when we don't have the activity.
     *
     * @param context The app's Android Application Context.
     */
    public EducationalPromptValidator(Context context) {
        // With no activity, isOSPromptShowable can only consult the stored flag.
        this(context, null);
    }

    //************************** logic checks **********************

    /**
     * @param treatment The weblab treatment for the current trigger point.
     * @param triggerPoint Educational Prompt points currently supported.
     * @return Whether the prompt should be displayed.
     */
    public boolean shouldShowPrompt(String treatment, EducationalPromptTriggerPoint triggerPoint) {
        // Criteria 0
        if (notificationChannelHelper.getNotificationManager().areNotificationsEnabled()) return false;

        // Criteria 1: T5 checks the OS rationale, the others only the flag
        if ("T5".equals(treatment)) {
            // T5 may re-ask after the first request as long as the OS still wants a rationale
            // shown; other treatments allow one OS request only.
            if (!isOSPromptShowable()) return false;
        } else {
            if (!isOSPromptShowableByFlag()) return false;
        }

        // Criteria 2
        if (isDontShowAgainEnabled()) return false;

        // Criteria 3
        if (!isAppStartCountSatisfied(treatment, triggerPoint)) return false;

        // Criteria 4
        if (!isLastShownTimestampSatisfied()) return false;

        // Criteria 5
        if (!isShowCountSatisfied(treatment, triggerPoint)) return false;

        // Every criterion must pass; any single failure hides the prompt.
        return true;
    }

    /**
     * @return Whether the app is launched from deeplink.
     */
    public boolean isLaunchedFromDeeplink() {
        return "deep-link".equals(ShopKitProvider.getService(AppStartInformation.class).getLaunchType());
    }

    //**************************Set SharedPreferences **********************

    /**
     * Mark 'Do not show again' flag.
     */
    public void setDontShowAgain() {
        sharedPreferences.edit().putBoolean("DONT_SHOW_AGAIN", true).apply();
    }

    /**
     * Mark the app start once.
     */
    public void incrementAppStartCount() {
        long appStartCount = sharedPreferences.getLong("APPSTART_COUNT", 0);
        // The count only grows; the Gateway checks compare it against NEXT_SHOW_APPSTART_COUNT.
        sharedPreferences.edit().putLong("APPSTART_COUNT", appStartCount + 1).apply();
    }

    /**
     * Update the timestamp of the last prompt shown to the customer.
     *
     * @param lastShownTimestamp The last shown timestamp we update to.
     */
    void setLastShownTimestamp(long lastShownTimestamp) {
        sharedPreferences.edit().putLong("LAST_SHOWN_TIMESTAMP", lastShownTimestamp).apply();
    }

    /**
     * Update the last shown timestamp of prompt shown to now.
     */
    public void updateLastShownTimestamp() {
        setLastShownTimestamp(System.currentTimeMillis());
    }

    /**
     * Set the next app start allowed to show prompt.
     *
     * @param appStartCount The number of app starts after the current count.
     */
    private void setNextShowAppStartCountAfter(long appStartCount) {
        // Relative to the current count, e.g. count 5 and an offset of 2 stores 7.
        long nextShowAppStartCount = getAppStartCount() + appStartCount;
        sharedPreferences.edit().putLong("NEXT_SHOW_APPSTART_COUNT", nextShowAppStartCount).apply();
    }

    private String getKeyForTriggerPoint(String prefix, EducationalPromptTriggerPoint triggerPoint) {
        // Gives each trigger point its own key, so show counts never mix between pages.
        return prefix + "_" + triggerPoint.toSharedPreferencesSuffix();
    }

    /**
     * Increment the PopUp prompt show count, in order to control the number of show in lifetime for PopUp
     *
     * @param triggerPoint Educational Prompt points currently supported
     */
    public void incrementShowCount(EducationalPromptTriggerPoint triggerPoint) {
        String key = getKeyForTriggerPoint("SHOW_COUNT", triggerPoint);
        long nextShowCount = sharedPreferences.getLong(key, 0) + 1;
        sharedPreferences.edit().putLong(key, nextShowCount).apply();
    }

    /**
     * When user hits 'learn more', we set the next show appstart count to increase prompt
     */
    public void updateNextShowAppStartCount() {
        // For the next two app starts, do not show the popup. For this app start, it is already false.
        setNextShowAppStartCountAfter(2);
    }

    /**
     * Make the OS permission prompt shown flag to true after prompting user
     */
    public void setOSPermissionPromptHasShownFlag() {
        sharedPreferences.edit().putBoolean("OS_PERMISSION_PROMPT_HAS_SHOWN", true).apply();
    }

    /**
     * When user hits 'Later' or 'back' in the growth prompt, we want the prompt to show next appstart
     */
    public void allowShowOnNextAppStart() {
        // For the next app start, allow to show the popup
        setNextShowAppStartCountAfter(1);
    }

    //************************** GET SharedPreferences **********************

    /**
     * @return Whether 'Do not show again' flag is Enabled.
     */
    boolean isDontShowAgainEnabled() {
        return sharedPreferences.getBoolean("DONT_SHOW_AGAIN", false);
    }

    /**
     * @return App start count.
     */
    public long getAppStartCount() {
        return sharedPreferences.getLong("APPSTART_COUNT", 0);
    }

    /**
     * @return The earliest app start count we display the prompt.
     */
    long getNextShowAppStartCount() {
        // 0 means never set, which isAppStartCountSatisfied treats as "use the treatment default".
        return sharedPreferences.getLong("NEXT_SHOW_APPSTART_COUNT", 0);
    }

    /**
     * @return The latest timestamp when the prompt was shown in epoch milliseconds.
     */
    long getLastShownTimestamp() {
        // 0 when never shown, so the cooldown check passes on first use.
        return sharedPreferences.getLong("LAST_SHOWN_TIMESTAMP", 0);
    }

    /**
     * @param triggerPoint Educational Prompt points currently supported.
     * @return The show count for the trigger point.
     */
    public long getShowCount(EducationalPromptTriggerPoint triggerPoint) {
        String key = getKeyForTriggerPoint("SHOW_COUNT", triggerPoint);
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * @return Whether OS push permission prompt has ever shown to user in lifetime
     */
    boolean getOSPermissionPromptHasShownFlag() {
        return sharedPreferences.getBoolean("OS_PERMISSION_PROMPT_HAS_SHOWN", false);
    }

    //********************************** Check Criteria *****************************

    /**
     * @param treatment The weblab treatment for the current trigger point.
     * @param triggerPoint Educational Prompt points currently supported.
     * @return Whether this prompt's app start-count criteria is satisfied, if we are allowed to show educational prompt in this app start.
     */
    boolean isAppStartCountSatisfied(String treatment, EducationalPromptTriggerPoint triggerPoint) {
        boolean isSatisfied = false;
        long nextShowAppStartCount = getNextShowAppStartCount();
        long appStartCount = getAppStartCount();
        switch (triggerPoint) {
            case Gateway:
                // With no stored next count, T1 waits until the 2nd app start and T2 until the
                // 4th; other treatments never show at Gateway.
                if (nextShowAppStartCount < 1) {
                    switch (treatment) {
                        case "T1":
                            nextShowAppStartCount = 2;
                            break;
                        case "T2":
                            nextShowAppStartCount = 4;
                            break;
                        default:
                            return false;
                    }
                }
                // E.g. T2 with no stored value and an app start count of 3 gives 3 >= 4, false.
                isSatisfied = appStartCount >= nextShowAppStartCount;
                break;
            // The ThankYouPage ignores app start counts entirely; only T3 and T5 show there.
            case ThankYouPage:
                switch (treatment) {
                    case "T3":
                    case "T5":
                        isSatisfied = true;
                        break;
                    default:
                        return false;
                }
                break;
        }
        return isSatisfied;
    }

    /**
     * @return Whether the last time the prompt was shown has been more than the soft cap (currently 30 days).
     */
    boolean isLastShownTimestampSatisfied() {
        // Strictly more than 30 days, 2,592,000,000 ms, must have passed since the last show.
        return (System.currentTimeMillis() - getLastShownTimestamp()) > COOLDOWN_TIME.toMillis();
    }

    /**
     * @param triggerPoint The current page user is on.
     * @param treatment The weblab treatment for the current trigger point.
     * @return Whether user has not seen this prompt prior to this app start.
     */
    boolean isShowCountSatisfied(String treatment, EducationalPromptTriggerPoint triggerPoint) {
        switch (triggerPoint) {
            case Gateway:
                switch (treatment) {
                    case "T5":
                    case "T3":
                        // The TYP prompt must have been shown for the T5 and T3 experience.
                        return getShowCount(EducationalPromptTriggerPoint.ThankYouPage) > 0;
                    case "T2":
                    case "T1":
                        return true;
                    default:
                        return false;
                }
            case ThankYouPage:
                switch (treatment) {
                    case "T3":
                    case "T5":
                        // At most one ThankYouPage prompt per install.
                        return getShowCount(triggerPoint) == 0;
                    default:
                        return false;
                }
        }
        // Reached only for a trigger point not handled above.
        return false;
    }

    /**
     * @return Whether OS push permission is able to be shown to user.
     */
    public boolean isOSPromptShowable() {
        if (disableOSPromptShowableCheck) return true;
        if (activity == null) return !getOSPermissionPromptHasShownFlag();
        // False only when the OS request was already made and the OS no longer asks for a
        // rationale; true otherwise.
        return getOSPermissionPromptHasShownFlag() && !activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) ? false : true;
    }

    /**
     * @return Whether OS push permission is able to be shown to user by checking the flag.
     */
    public boolean isOSPromptShowableByFlag() {
        if (disableOSPromptShowableCheck) return true;
        return !getOSPermissionPromptHasShownFlag();
    }
}
