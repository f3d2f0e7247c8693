package com.amazon.mShop.sso.langpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localization.locale.LocaleParser;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.ui.LocaleSupportedTextView;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Locale;
import java.util.Set;

/**
 * Sign in prompt View Language Menu: one link per supported language other than the current one.
 * Minimum Locales: Two
 * Maximum Locales: Five
 */
public class LanguageMenuSPVLegacy {
    private static final String TAG = LanguageMenuSPVLegacy.class.getSimpleName();
    /**
     * Events are recorded under LanguageMenuSPV's simple name, not this class's name.
     */
    private final static String METHOD_NAME = LanguageMenuSPV.class.getSimpleName();
    private final static String SERVICE_NAME = "AmazonAppAndroid";
    private final static String SPV_PAGE_LOCALE_METRIC = "spv_lang_mtrc"; //SPV Page Locale Metric
    private final static String COLD_START_SPV_LANG_CHANGE = "cs_spv_lang_chng"; //SPV Page User Language Change Metric on Cold Start
    private final static int MINIMUM_SUPPORTED_LOCALES = 2; //lang picker expects a minimum of two locales
    private final static int MAXIMUM_SUPPORTED_LOCALES = 5; //lang picker expects a maximum of five locales
    private static final String SPV_APP_LOCALE_TAG = "SPVAppLocaleTag";
    private final static int DEFAULT_COUNTER_INCREMENT = 1;
    private static final String LOP_SPV_ISSUE_TAG = "SPVAppIssueTag";
    private static final String LOP_SPV_ISSUE_METRIC = "lop_spv_issu"; //DCM Metric for SPV after user has launch from LOP
    private static final String LANGUAGE_CHANGED_AT_SPV = "spv_lang_chng";

    /**
     * All detail (locales, tracker, device) is carried in the counter name. The counter is
     * incremented by 1.
     */
    static void dcmMetricLogger(String counterIncrement) {
        final MetricEvent metricEvent =
                DcmUtil.getDcmMetricsFactory().createMetricEvent(SERVICE_NAME, METHOD_NAME);
        metricEvent.addCounter(counterIncrement, (double) DEFAULT_COUNTER_INCREMENT);
        DcmUtil.getDcmMetricsFactory().record(metricEvent);
    }

    private LanguageMenuSPVLegacy() {
    }

    /**
     * This method sets up the Language change link
     *
     * @param context
     * @param signInView
     */
    public static void languageChangeLinkOnSignInPromptView(final Context context, final ViewGroup signInView) {
        DebugUtil.Log.d(TAG, "entering languageChangeLinkOnSignInPromptView()");
        if (!isEnabled(context)) {
            return;
        }
        final Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        final Set<Locale> locales = localization.getCurrentMarketplace().getSupportedLocales();
        // With fewer than 2 or more than 5 supported locales, no picker is added at all. For
        // example, 1 or 6 locales show nothing.
        if (locales.size() >= MINIMUM_SUPPORTED_LOCALES && locales.size() <= MAXIMUM_SUPPORTED_LOCALES) {
            final DataStore dataStore = AndroidPlatform.getInstance().getDataStore();

            // Note - this assumes that languageChangeLinkOnSignInPromptView is called prior to logLocaleMetric
            if (TextUtils.isEmpty(dataStore.getString(SPV_APP_LOCALE_TAG, localization.getCurrentMarketplace()))) {
                // Only the first locale seen per marketplace is stored. Later calls keep it, so
                // logLocaleMetric reports the locale from before any switch made on this screen.
                dataStore.putString(SPV_APP_LOCALE_TAG, LanguageTag.toLocaleString(localization.getCurrentApplicationLocale()), localization.getCurrentMarketplace());
            }

            // Exactly two locales means one link, which can use the translated link text. With 3
            // to 5 locales, each link shows the language's own name.
            final boolean localized = locales.size() == MINIMUM_SUPPORTED_LOCALES;

            // Not attached on inflate. It takes its layout params from signInView but is added
            // only after the links are filled in.
            final ViewGroup languagePickerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lang_picker_view, signInView, false);
            final LinearLayout languageList = (LinearLayout) languagePickerView.findViewById(R.id.locale_list);
            for (final Locale locale : locales) {
                // The current app locale gets no link, so 3 supported locales give 2 links.
                if (localization.getCurrentApplicationLocale().equals(locale)) {
                    continue;
                }
                final LocaleSupportedTextView languageLink = makeLanguageLink(context, locale, localized);
                languageList.addView(languageLink);
            }
            signInView.addView(languagePickerView);
        }
    }


    static LocaleSupportedTextView makeLanguageLink(final Context context,
            final Locale locale,
            final boolean localized) {
        // Works on a copy, so the locale change does not affect the caller's context resources.
        final Configuration newConfig = new Configuration(context.getResources().getConfiguration());
        newConfig.setLocale(locale);

        final Context localeContext = context.createConfigurationContext(newConfig);
        // Side effect: if the locale context does not resolve to this locale, the issue flag is
        // set, and lopMismatchLogger later reports it.
        lopMismatchChecker(localeContext, locale);

        final String internationalizedLinkText = localeContext.getResources().getString(R.string.spv_language_link_text);
        // The name is shown in the language itself, e.g. German renders as "Deutsch".
        final String dynamicLanguageText = locale.getDisplayLanguage(locale);

        final String targetLanguageText;
        // An empty translated string always falls back to the language's own name, even with two
        // locales.
        if (TextUtils.isEmpty(internationalizedLinkText)) {
            targetLanguageText = dynamicLanguageText;
        } else if (localized) {
            targetLanguageText = internationalizedLinkText;
        } else {
            targetLanguageText = dynamicLanguageText;
        }
        final int horizontalTextPadding = (int) context.getResources().getDimension(R.dimen.signin_prompt_language_picker_text_padding);

        final LocaleSupportedTextView languageLink = new LocaleSupportedTextView(context);
        languageLink.setLocale(locale);
        languageLink.setTextColor(context.getResources().getColor(R.color.langpicker_spv_link_blue));
        languageLink.setText(targetLanguageText);
        languageLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.signin_prompt_language_change_text_size));
        languageLink.setPadding(horizontalTextPadding, 0, horizontalTextPadding, 0);

        languageLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The cold-boot counter is recorded in addition to the from/to counter below.
                if (StartupSequenceProvider.getModeManager().isColdBoot()) {
                    dcmMetricLogger(COLD_START_SPV_LANG_CHANGE);
                }
                if (view instanceof LocaleSupportedTextView) {
                    final Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
                    final Locale prevLocale = localization.getCurrentApplicationLocale();
                    // The target locale is read from the tapped view, not captured from the
                    // enclosing method.
                    final Locale nextLocale = ((LocaleSupportedTextView) view).getLocale();
                    // Produces, e.g., spv_lang_chng_frm_en_US_to_es_US. It is logged before
                    // switchLocale so prevLocale is still the old locale.
                    dcmMetricLogger(LANGUAGE_CHANGED_AT_SPV + "_frm_" + LanguageTag.toLocaleString(prevLocale)
                            + "_to_" + LanguageTag.toLocaleString(nextLocale));
                    localization.switchLocale(nextLocale);
                }
            }
        });
        return languageLink;
    }

    /**
     *
     * This method logs the initial app locale and the SPV App locale per marketplace to DCM.
     * @param context
     * GOALS:
     * marketplace-specific SPV app locale data that can be identified, tagged and aggregated to determine: <br>
     * 1: marketplace<br>
     * 2: app locale<br>
     * 3: initial app locale to SPV app locale mapping <br>
     * 4: combinations of app locale to device locale<br>
     */

    public static void logLocaleMetric(final Context context) {
        DebugUtil.Log.d(TAG, "entering logLocaleMetric()");
        if (!isEnabled(context)) {
            return;
        }
        // The device locale comes from system resources, independent of the app's own locale.
        final Locale deviceLocale = getConfigurationLocale(Resources.getSystem().getConfiguration());
        final Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        final DataStore dataStore = AndroidPlatform.getInstance().getDataStore();

        final String spvLanguageLocale = LanguageTag.toLocaleString(localization.getCurrentApplicationLocale());
        // This is null if no locale was stored for the marketplace, in which case the
        // StringBuilder appends the text "null".
        final String appLocale = dataStore.getString(SPV_APP_LOCALE_TAG, localization.getCurrentMarketplace());

        /*
         *Prepare the DCM Metric Name that will have a format like:
         * spv_lang_mtrc_frm_pt_BR_to_en_US_dvc_pt_BR
         */

        final StringBuilder metricsName = new StringBuilder();
        metricsName.append(SPV_PAGE_LOCALE_METRIC).append("_frm_").append(appLocale).append("_to_").append(spvLanguageLocale);
        // The device suffix is omitted when the locale is null or renders as empty.
        if (deviceLocale != null && !TextUtils.isEmpty(LanguageTag.toLocaleString(deviceLocale))) {
            metricsName.append("_dvc_").append(LanguageTag.toLocaleString(deviceLocale));
        }

        /**
         * Prepare to send metric for new users who come from LOP and whose app locale differs from the LOP locale
         */

        final String referrerResultKey = dataStore.getString("referrer_result_key");
        if (!TextUtils.isEmpty(referrerResultKey) && "lop_success".equals(referrerResultKey)) {
                    final Locale locale = LocaleParser.parseLocale(dataStore.getString("referrer_lop_key"));
                    // The tracker suffix is appended only after a successful referral whose parsed
                    // locale differs from the current app locale.
                    if (!locale.equals(localization.getCurrentApplicationLocale())) {
                        metricsName.append("_trker_" + dataStore.getString("referrer_tracker_key"));
                        metricsName.append("" + "_rfrr_rgrs");
                    }
                }
        dcmMetricLogger(metricsName.toString());
        // Runs after the main metric and reports the flag that lopMismatchChecker set while the
        // links were built.
        lopMismatchLogger();
    }

    static boolean isEnabled(final Context context) {
        return ConfigUtils.isEnabled(context, R.string.config_lang_picker_on_spv);
    }

    static void lopMismatchChecker(final Context localeContext, final Locale desiredLocale) {
        final Resources localeResources = localeContext.getResources();
        final Configuration localeConfiguration = localeResources.getConfiguration();
        // Compares only the primary locale of the resolved configuration.
        if (!getConfigurationLocale(localeConfiguration).equals(desiredLocale)) {
            AndroidPlatform.getInstance().getDataStore().putBoolean(LOP_SPV_ISSUE_TAG, true);
        }
    }

    //LOP will be considered successful if the screen is created in the desired Locale for the user to interact with.
    //We want to check to see if language of the screen with SPV is same as the locale we parsed from LOP
    // SPV Locale = Application Locale = LOP Locale

    static void lopMismatchLogger() {
        final DataStore dataStore = AndroidPlatform.getInstance().getDataStore();
        // The flag defaults to false and is removed before logging, so each mismatch is reported
        // at most once.
        final Boolean lopSPVIssueTag = dataStore.getBoolean(LOP_SPV_ISSUE_TAG, false);
        dataStore.remove(LOP_SPV_ISSUE_TAG);
        if (lopSPVIssueTag) {
            final StringBuilder issueMetricsName = new StringBuilder();
            // The counter name carries device model, manufacturer, brand and OS release so
            // mismatches can be grouped by device.
            final String modelLogger = "_mdl_" + Build.MODEL;
            final String manufacturerLogger = "_mft_" + Build.MANUFACTURER;
            final String brandLogger = "_brnd_" + Build.BRAND;
            final String versionLogger = "_rls_" + Build.VERSION.RELEASE;
            issueMetricsName.append(LOP_SPV_ISSUE_METRIC).append(modelLogger).append(manufacturerLogger).append(brandLogger).append(versionLogger);
            dcmMetricLogger(issueMetricsName.toString());
        }
    }

    static Locale getConfigurationLocale(final Configuration configuration) {
        // Below API 24 only the single locale field exists. From N on, the first entry of the
        // locale list is the primary locale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return configuration.locale;
        } else {
            return configuration.getLocales().get(0);
        }
    }
}
