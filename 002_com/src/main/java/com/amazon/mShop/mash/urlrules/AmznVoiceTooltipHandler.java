/*
 * For navigations not started by a voice action, shows an educational voice tooltip on Your Orders
 * pages or otherwise hands the URL to the experiment manager. The tooltip is only considered in
 * the en_US locale. It appears only when a throttle, which stores visit counts and times in
 * SharedPreferences, allows it. The tooltip is serialised to JSON and stored in the activity's
 * intent extras before VoiceTooltipHelper is asked to check and display it. handle always returns
 * false, so the navigation itself is never overridden.
 */
package com.amazon.mShop.mash.urlrules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.engagementexperiments.api.ExperimentManager;
import com.amazon.mShop.engagementexperiments.utils.ExperimentManagerUtil;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mShop.voice.VoiceTooltipHelper;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.shopapp.voice.actions.Action;
import com.amazon.shopapp.voice.actions.v1.OpenToolTip;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class AmznVoiceTooltipHandler implements NavigationRequestHandler {

    private static final String TAG = AmznVoiceTooltipHandler.class.getSimpleName();

    @Override
    public boolean handle(NavigationRequest request) {
        boolean result;

        String interceptedUrl = request.getUri().toString();
        DebugUtil.Log.d(TAG, interceptedUrl);
        result = false;

        Context currentContext = request.getContext();
        // Precondition: the request context must be an Activity, otherwise the cast throws
        // ClassCastException.
        Intent intent = ((Activity) currentContext).getIntent();
        Boolean isVoiceAction = intent.getBooleanExtra("VoiceAction", false);

        if (!isVoiceAction) {
            // Short-circuit order matters: the throttle check, which writes SharedPreferences,
            // only runs for en_US. A Your Orders visit that the throttle rejects falls through to
            // the experiment manager branch.
            if (isYourOrdersTooltipTreatmentEnabled() && shouldShowEducationalTooltipOnYourOrders(interceptedUrl)) {
                showEducationalTooltipOnYourOrders(currentContext, intent);
            }
            else {
                final Optional<ExperimentManager> experimentManager =
                        ExperimentManagerUtil.INSTANCE.getOptionalExperimentManagerInstance();
                if (experimentManager.isPresent()) {
                    experimentManager.get().handleURLEvent((Activity) currentContext, interceptedUrl);
                }
            }
        }

        return result;
    }

    // show advanced tooltip on Your orders page
    private void showEducationalTooltipOnYourOrders(final Context context, final Intent intent) {

        final OpenToolTip openToolTip = new OpenToolTip();
        final VoiceTooltipHelper voiceTooltipHelper = ((AmazonActivity) context).getVoiceTooltipHelper();

        // get random texts which hint on possible VA actions on order page. These messages are localized.
        String[] listHelpTexts = context.getResources().getStringArray(R.array.va_your_orders_educational_tooltip_texts);
        Random random = new Random();
        // nextInt returns an index in [0, length); an empty string array would make nextInt(0)
        // throw IllegalArgumentException.
        int randomIndex = random.nextInt(listHelpTexts.length);

        // get common message that gets prefixed with the random text. The common message is also localized.
        String tooltipCommonMessagePart = context.getResources().getString(R.string.va_your_orders_educational_tooltip_common_text);
        // The common part comes first with no separator added, so any spacing must come from the
        // resource strings.
        String tooltipMessage = tooltipCommonMessagePart.concat(listHelpTexts[randomIndex]);

        // create Open Tooltip
        openToolTip.setType(OpenToolTip.ToolTipType.ADVANCED_EDUCATIONAL);
        openToolTip.setMessage(tooltipMessage);
        openToolTip.setId("YourOrdersEducationalTooltip");
        openToolTip.setShowVoiceIconEnabled(true);
        openToolTip.setShowCloseButton(true);
        openToolTip.setDuration(-1);

        String toolTipJson = null;

        try {
            // If serialisation fails, toolTipJson stays null and the steps below still run,
            // storing a null VoiceTooltip extra.
            toolTipJson = Action.serialize(openToolTip);
        } catch (IOException ioe) {
            logTooltipException(ioe);
        }

        VoiceIngressHelper.logMetric("ShowYourOrdersAdvancedTooltip");
        // The extras are written before checkAndDisplayVoiceTooltip so they are present on the
        // intent when that call runs.
        intent.putExtra("OpenVoiceTooltip", true);
        intent.putExtra("VoiceTooltip", toolTipJson);
        voiceTooltipHelper.checkAndDisplayVoiceTooltip((AmazonActivity) context);
    }

    //check if the current locale is en_US
    private boolean isYourOrdersTooltipTreatmentEnabled() {
        return LocaleUtils.isCurrentLocale("en_US");
    }

    // If the url matches the Your orders pattern, the display cycle has elapsed and the
    // access count is a multiple of the display frequency, then enable the tool tip.
    // The tracking information is stored on every matching visit.
    private boolean shouldShowEducationalTooltipOnYourOrders(String navigationUrl) {
        boolean result = false;
        SharedPreferences sharedPrefs;
        SharedPreferences.Editor editor;

        // The application context is used here, unlike the request context used elsewhere, to read
        // resources and preferences.
        Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        String yourOrdersUrlPattern = context.getResources().getString(R.string.voice_educational_tool_tip_your_orders_url_pattern);
        if (isPatternMatch(yourOrdersUrlPattern, navigationUrl)) {
            sharedPrefs = context.getSharedPreferences("VoiceAssistantSharedPrefs", Context.MODE_PRIVATE);
            editor = sharedPrefs.edit();

            // Long.parseLong throws NumberFormatException if the resource string is not a plain
            // integer.
            long duration =  Long.parseLong(context.getResources().getString(R.string.va_tool_tip_display_cycle_duration_milliseconds));
            int toolTipDisplayLimiter = context.getResources().getInteger(R.integer.voice_educational_tool_tip_display_frequency);

            long currentAccessTime = System.currentTimeMillis();

            String persistenceKey = "YourOrdersEducationalTooltip";
            // All three stored values default to 0 on a first visit.
            int numOfTimesPageAccessed = sharedPrefs.getInt(persistenceKey, 0);
            long previousAccessTime = sharedPrefs.getLong("YourOrdersEducationalTooltipPrevAccessTime", 0L);
            long displayCycleAccessTime = sharedPrefs.getLong("YourOrdersEducationalTooltipDisplayCycleAccessTime", 0L);
            //Check if this visit is on a different day.

            Calendar currCal = Calendar.getInstance();
            Calendar prevCal = Calendar.getInstance();

            currCal.setTimeInMillis(currentAccessTime);
            prevCal.setTimeInMillis(previousAccessTime);

            // The check uses the count from before this visit's increment. With a limiter of 3, a
            // first visit has count 0 and display time 0, so it shows (given a duration shorter
            // than the current epoch time). Later showings need a count of 3, 6 and so on, plus
            // more than duration ms since the last showing. A limiter of 0 would throw
            // ArithmeticException.
            if ((currentAccessTime - displayCycleAccessTime > duration) && (numOfTimesPageAccessed % toolTipDisplayLimiter == 0)) {
                displayCycleAccessTime = currentAccessTime;
                result = true;
            }
            // Days are compared by year and day-of-year in the default time zone, so several
            // visits on one day add only one to the count. A first visit, compared against epoch
            // 0, always counts.
            if ((currCal.get(Calendar.YEAR)) != (prevCal.get(Calendar.YEAR))
                    || (currCal.get(Calendar.DAY_OF_YEAR)) != (prevCal.get(Calendar.DAY_OF_YEAR))) {
               //If different day, increase the number of page accesses
                numOfTimesPageAccessed++;
            }

            previousAccessTime = currentAccessTime;

            // apply writes asynchronously, and it runs on every matching visit whether or not the
            // tooltip was shown.
            editor.putLong("YourOrdersEducationalTooltipPrevAccessTime", previousAccessTime)
                    .putLong("YourOrdersEducationalTooltipDisplayCycleAccessTime", displayCycleAccessTime)
                    .putInt(persistenceKey, numOfTimesPageAccessed)
                    .apply();
        }
        return result;

    }

    private void logTooltipException(final Exception e) {
        DebugUtil.Log.e(TAG, "ERROR", e);
        // A new RuntimeException with a fixed message is reported; the caught exception only
        // reaches the log.
        CrashDetectionHelper.getInstance().reportCrash(new RuntimeException("Voice tooltip on your orders page exception"));
        VoiceIngressHelper.logMetric("YourOrdersEducationalTooltipException");
    }

    private boolean isPatternMatch(final String patternString, final String messageString) {

        // Treat empty strings,if, any, as not matching.
        if (StringUtils.isEmpty(patternString) || StringUtils.isEmpty(messageString)) {
            return false;
        }
        // String.matches needs the pattern to match the whole URL, not a substring, and it
        // compiles the pattern on every call.
        return messageString.matches(patternString);
    }
}
