/*
 * Reacts to web page loads and, on order-history or gateway pages of a host that WebUtils accepts,
 * either hands the load to the AlexaService or decides between an educational voice tooltip and
 * ExperimentManager URL handling. The Alexa branch is taken whenever VoiceLauncher reports
 * availability; the other branch needs an Activity context whose intent lacks the VoiceAction
 * flag. The tooltip is chosen only if the marketplace and locale check passes and a throttle
 * allows it. The throttle keeps a per-day access count, the last access time and the current
 * display-cycle start in the private "VoiceAssistantSharedPrefs" preferences. A shown tooltip is
 * serialized into the activity's intent extras and displayed through its VoiceTooltipHelper.
 */
package com.amazon.mShop.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.engagementexperiments.api.ExperimentManager;
import com.amazon.mShop.engagementexperiments.utils.ExperimentManagerUtil;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.shopapp.voice.actions.Action;
import com.amazon.shopapp.voice.actions.v1.OpenToolTip;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Only onPageLoaded is overridden; other callbacks keep the no-op behaviour of
 * NoOpPageLoadListener.
 */
@Keep
public class VoiceTooltipPageLoadListener extends NoOpPageLoadListener {

    /**
     * Used both as the tooltip id and as the preferences key for the count of distinct days the
     * page was visited.
     */
    public static final String YOUR_ORDERS_EDUCATIONAL_TOOLTIP_ID = "YourOrdersEducationalTooltip";
    /**
     * Preferences key for the time in milliseconds of the most recent matching visit, used to
     * detect a new calendar day.
     */
    public static final String EDUCATIONAL_TOOLTIP_PREVIOUS_ACCESS_TIME_ID = "YourOrdersEducationalTooltipPrevAccessTime";
    /**
     * Preferences key for the start time of the current display cycle, which moves forward only
     * when the tooltip is shown.
     */
    public static final String EDUCATIONAL_TOOLTIP_DISPLAY_CYCLE_ACCESS_TIME_ID = "YourOrdersEducationalTooltipDisplayCycleAccessTime";
    public static final String YOUR_ORDERS_EDUCATIONAL_TOOLTIP_EXCEPTION_METRIC = "YourOrdersEducationalTooltipException";
    /**
     * Both paths are matched with contains, so any path holding either substring qualifies.
     */
    public static final String GATEWAY_PATH = "/gp/gw/ajax/mshop.html";
    public static final String ORDER_PAGE_PATH = "/gp/your-account/order-history";
    private static final String TAG = VoiceTooltipPageLoadListener.class.getSimpleName();

    @Override
    public void onPageLoaded(final PageLoadEvent event) {
        String urlStr = event.getUrl();
        if (urlStr == null) {
            return;
        }
        Uri uri = Uri.parse(urlStr);
        if (uri == null) {
            return;
        }
        if (!WebUtils.isSupportedAmazonHost(uri)) {
            return;
        }
        String urlPath = uri.getPath();
        if (urlPath == null || !(urlPath.contains(ORDER_PAGE_PATH) || urlPath.contains(GATEWAY_PATH))) {
            return;
        }

        // When this branch is taken, neither the tooltip nor the experiment handling runs for this
        // load.
        if (VoiceLauncher.isAlexaAvailable()) {
            handleRequestInAlexa(event);
        } else {
            final Context context = event.getContext();
            if (context instanceof Activity) {
                final Intent intent = ((Activity) context).getIntent();
                // Missing extra defaults to false, so ordinary navigations count as non-voice.
                Boolean isVoiceAction = intent.getBooleanExtra("VoiceAction", false);
                if (!isVoiceAction) {
                    // Short-circuit order matters: the throttle, which writes preferences, runs
                    // only when the treatment check passes.
                    if (isYourOrdersTooltipTreatmentEnabled() && shouldShowEducationalTooltipOnYourOrders(urlStr)) {
                        showEducationalTooltipOnYourOrders(context, intent);
                    } else {
                        /*
                         Handle experimentation code only if not a voice action
                         */
                        Optional<ExperimentManager> experimentManager = ExperimentManagerUtil.INSTANCE.getOptionalExperimentManagerInstance();
                        if (experimentManager.isPresent()) {
                            experimentManager.get().handleURLEvent((Activity) context, urlStr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the optional AlexaService is absent.
     */
    private void handleRequestInAlexa(final PageLoadEvent event) {
        final OptionalService<AlexaService> alexaService = PhoneLibShopKitModule.getComponent().getAlexaService();
        if (alexaService.isPresent()) {
            alexaService.get().handleWebviewPageLoad(
                    event.getUrl(),
                    event.getContext()
            );
        }
    }

    private void showEducationalTooltipOnYourOrders(Context context, Intent intent) {
        OpenToolTip openToolTip = new OpenToolTip();
        // Assumes the context is an AmazonActivity; the caller checks only for Activity.
        VoiceTooltipHelper voiceTooltipHelper = ((AmazonActivity) context).getVoiceTooltipHelper();
        String[] listHelpTexts = ResourcesUtils.getMarketplaceSpecificStrings("com.amazon.mShop.android.lib:array/va_your_orders_educational_tooltip_texts");
        Random random = new Random();
        // Picks one text uniformly, e.g. with three texts the index is 0, 1 or 2.
        int randomIndex = random.nextInt(listHelpTexts.length);
        // The message is the common prefix followed by the randomly chosen text.
        String tooltipTextStr = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/va_your_orders_educational_tooltip_common_text").concat(listHelpTexts[randomIndex]);
        openToolTip.setType(OpenToolTip.ToolTipType.ADVANCED_EDUCATIONAL);
        openToolTip.setMessage(tooltipTextStr);
        openToolTip.setId(YOUR_ORDERS_EDUCATIONAL_TOOLTIP_ID);
        openToolTip.setShowVoiceIconEnabled(true);
        openToolTip.setShowCloseButton(true);
        openToolTip.setDuration(-1);
        String toolTipString = null;
        // If serialization throws, the exception is logged and reported, and the null string is
        // still put into the intent.
        try {
            toolTipString = Action.serialize(openToolTip);
        } catch (IOException ioException) {
            logTooltipException(ioException);
        }
        VoiceIngressHelper.logMetric("ShowYourOrdersAdvancedTooltip");
        // The serialized tooltip reaches the helper only through these extras on the activity
        // passed to checkAndDisplayVoiceTooltip.
        intent.putExtra("OpenVoiceTooltip", true);
        intent.putExtra("VoiceTooltip", toolTipString);
        voiceTooltipHelper.checkAndDisplayVoiceTooltip(((AmazonActivity) context));
    }

    private boolean isYourOrdersTooltipTreatmentEnabled() {
        final Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        final Locale currentApplicationLocale = localization.getCurrentApplicationLocale();
        if (localization.getCurrentMarketplace().getObfuscatedId().equals("ATVPDKIKX0DER")
                && currentApplicationLocale.equals(Locale.US)) {
            return true;
        }
        return false;
    }

    /*
     This allows us to show the tool tip on your order page once in a while
     instead of every time.
     */
    private boolean shouldShowEducationalTooltipOnYourOrders(String url) {
        boolean showTooltip = false;
        Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        String pattern = context.getResources().getString(R.string.voice_educational_tool_tip_your_orders_url_pattern);
        // Whole-URL regex match; an empty pattern or URL returns false without reading or writing
        // preferences.
        if (isPatternMatch(pattern, url)) {
            int toolTipDisplayFrequency;
            SharedPreferences sharedPref = context.getSharedPreferences("VoiceAssistantSharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Cycle length in milliseconds, parsed from a marketplace-specific string.
            long toolTipDisplayCycleDuration = Long.parseLong(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/va_tool_tip_display_cycle_duration_milliseconds"));
            toolTipDisplayFrequency = context.getResources()
                    .getInteger(R.integer.voice_educational_tool_tip_display_frequency);
            long prevAbsTimeStamp;
            long currDayAccessTimeStamp;
            long accessDateDelta;
            long lastDisplayCycleAccessTimeStamp;
            long currDayDisplayCycleTimeStamp;
            int numOfTimesPageAccessed;
            long accessTimeStamp;
            accessTimeStamp = System.currentTimeMillis();
            // Defaults to 0, and 0 % frequency is 0, so a first visit passes the count part of the
            // check.
            numOfTimesPageAccessed = sharedPref.getInt(YOUR_ORDERS_EDUCATIONAL_TOOLTIP_ID, 0);

            prevAbsTimeStamp = sharedPref.getLong(EDUCATIONAL_TOOLTIP_PREVIOUS_ACCESS_TIME_ID, 0);
            lastDisplayCycleAccessTimeStamp = sharedPref.getLong(EDUCATIONAL_TOOLTIP_DISPLAY_CYCLE_ACCESS_TIME_ID, 0);

            Calendar currCal = Calendar.getInstance();
            Calendar prevAccCal = Calendar.getInstance();
            currCal.setTimeInMillis(accessTimeStamp);
            prevAccCal.setTimeInMillis(prevAbsTimeStamp);
            currDayAccessTimeStamp = accessTimeStamp;
            // With no stored cycle start the delta is the whole current epoch time, so the
            // duration test passes on first use.
            accessDateDelta = accessTimeStamp - lastDisplayCycleAccessTimeStamp;

            currDayDisplayCycleTimeStamp = lastDisplayCycleAccessTimeStamp;


            // check if the display cycle duration has passed since the last display cycle date
            // to redefine the current display cycle date
            if ((accessDateDelta > toolTipDisplayCycleDuration)
                    && (numOfTimesPageAccessed % toolTipDisplayFrequency == 0)) {
                currDayDisplayCycleTimeStamp = currDayAccessTimeStamp;
                showTooltip = true;
            }
            // Compares calendar dates in the default time zone, so repeated visits on one day
            // raise the count only once; the increment follows the show check, which therefore
            // sees the previous count.
            if ((currCal.get(Calendar.YEAR) != prevAccCal.get(Calendar.YEAR)) ||
                    (currCal.get(Calendar.DAY_OF_YEAR) != prevAccCal.get(Calendar.DAY_OF_YEAR))) {
                numOfTimesPageAccessed = numOfTimesPageAccessed + 1;
            }

            prevAbsTimeStamp = currDayAccessTimeStamp;
            // All three values are written on every matching visit with apply, which saves
            // asynchronously; the cycle start changes only when the tooltip was chosen.
            editor.putLong(EDUCATIONAL_TOOLTIP_PREVIOUS_ACCESS_TIME_ID, prevAbsTimeStamp)
                    .putLong(EDUCATIONAL_TOOLTIP_DISPLAY_CYCLE_ACCESS_TIME_ID, currDayDisplayCycleTimeStamp)
                    .putInt(YOUR_ORDERS_EDUCATIONAL_TOOLTIP_ID, numOfTimesPageAccessed).apply();

        }
        return showTooltip;
    }

    /**
     * The original exception is only logged; the crash report carries a new RuntimeException with
     * a fixed message.
     */
    private void logTooltipException(Exception exception) {
        DebugUtil.Log.e(TAG, "ERROR", exception);
        CrashDetectionHelper.getInstance().reportCrash(new RuntimeException("Voice tooltip on your orders page exception"));
        VoiceIngressHelper.logMetric(YOUR_ORDERS_EDUCATIONAL_TOOLTIP_EXCEPTION_METRIC);
    }

    /**
     * Uses String.matches, so the pattern must match the entire message, not just a part of it.
     */
    private boolean isPatternMatch(String pattern, String message) {
        boolean isPatternMatch = false;
        final boolean isBothNotNull = !TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(message);
        if (isBothNotNull) {
            isPatternMatch = message.matches(pattern);
        }
        return isPatternMatch;
    }

}
