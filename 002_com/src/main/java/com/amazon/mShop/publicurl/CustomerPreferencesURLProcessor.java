/*
 * Handles customer-preference deeplinks; the second path parameter picks the action. "picker"
 * opens the modal localization selection with all query parameters. "switch" does four things in
 * order: it looks up the marketplace designator, applies a beta-weblab gate, resolves the language
 * to a supported locale and reads an optional currency. It then asks the localization service to
 * switch marketplace. Lookup or locale failures log a metric and fall back to the home screen. Any
 * other type, or a switch link without a marketplace parameter, does nothing.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.internationalization.service.localization.locale.LocaleParser;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.internationalization.service.localizationconfiguration.exception.UnsupportedMarketplaceException;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;

import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CustomerPreferencesURLProcessor extends PublicURLProcessor {
    private static final String TAG = CustomerPreferencesURLProcessor.class.getSimpleName();
    private String mDeeplinkType;
    private String mMetricName;
    private DeepLinkMetricUtils mMetricUtils;

    public CustomerPreferencesURLProcessor(final Uri uri) {
        super(uri);
        // Read once at construction, so doProcess always branches on the path the processor was
        // built with.
        mDeeplinkType = (String) getPathParams().get(1);
        setMetricName();
        mMetricUtils = new DeepLinkMetricUtils();
    }

    @Override
    protected void doProcess(final Context context, Uri origin) {

        final Map<String, String> params = getParams();
        if ("picker".equals(mDeeplinkType)) {
            ActivityUtils.startModalLocalizationSelectionActivity(context, params);
        } else if ("switch".equals(mDeeplinkType)) {
            boolean isExport = false;

            /*if "configDomain" param is present and its value is "exports", then it involves switching to
             a different domain*/
            if (params.containsKey("configDomain")) {
                isExport = "exports".equals(params.get("configDomain"));
            }

            // Without a marketplace parameter the switch branch ends silently, with no metric and
            // no navigation.
            final String marketplace = params.get("marketplace");

            if (marketplace != null) {
                final String language = params.get("lang");

                try {
                    // A strict look-up: a marketplace that no configuration holds lands in the catch below.
                    final Marketplace newMarketplace = ShopKitProvider
                            .getService(Localization.class).getMarketplaceForDesignator(marketplace, true);

                    /* Marketplaces with a beta weblab can only be switched to from a notification;
                       otherwise the deeplink is disabled. */
                    final String betaMarketplaceWeblab = newMarketplace.getBetaMarketplaceWeblab();
                    // TextUtils.isEmpty treats both null and "" as empty, so only a non-empty
                    // weblab blocks the switch. A link with source=notification passes whatever
                    // the weblab is.
                    if (!("notification".equals(params.get("source"))) &&
                            !(TextUtils.isEmpty(betaMarketplaceWeblab))) {
                        logMetricAndStartHomeActivity("betaMarketplace", context);
                        return;
                    }

                    // getLocale throws UnsupportedMarketplaceException for a missing, malformed or
                    // unsupported language. The catch below handles it the same way as an unknown
                    // marketplace.
                    final Locale locale = getLocale(language, newMarketplace);
                    // Null when the parameter is absent or not a valid code. The switch still goes
                    // ahead, and the request carries a null currency.
                    final Currency currency = getCurrency(params.get("currency"));

                    final SwitchMarketplaceRequest request = new SwitchMarketplaceRequest.Builder()
                            .marketplace(newMarketplace)
                            .locale(locale)
                            .currency(currency)
                            .build();

                    ShopKitProvider
                            .getService(Localization.class)
                            .switchMarketplace(request);
                } catch (final MarketplaceNotFoundException | UnsupportedMarketplaceException e) {
                    Log.e(TAG, "Marketplace switch failed. Unsupported preferences - marketplace: "
                            + marketplace + ", locale: " + language);
                    // String concatenation turns a missing language into "null". For example,
                    // marketplace "X" with no lang logs "UnsupportedPreferences:X_null".
                    logMetricAndStartHomeActivity("UnsupportedPreferences:" + marketplace + "_" + language, context);
                }
            }
        }
    }

    /**
     * Records the failure reason under the deeplink metric group first. It then opens home in a
     * new task, passing the link's query parameters along.
     */
    private void logMetricAndStartHomeActivity(final String metricName, final Context context) {
        mMetricUtils.logMetric("MICP:Android:deeplink", metricName);
        ActivityUtils.startHomeActivity(context, getParams(), Intent.FLAG_ACTIVITY_NEW_TASK, false);
    }

    /**
     * Resolves the lang parameter against the locales the target marketplace supports. An exact
     * match wins. A language-only value maps to the first supported locale with that language in
     * the set's iteration order. Every other case throws.
     */
    private Locale getLocale(final String language, final Marketplace newMarketplace) {

        if (language == null) {
            final String errorMessage = "Locale is not set";
            throw new UnsupportedMarketplaceException(errorMessage);
        }

        // get locale from language string
        final Locale locale = LocaleParser.parseLocale(language);

        // Null here means LocaleParser could not read the string, which differs from a well-formed
        // but unsupported locale.
        if (locale == null) {
            // language in deeplink is invalid
            Log.e(TAG, "Invalid locale format in deeplink: " + language);
            final String errorMessage = "Invalid locale format: " + language;
            throw new UnsupportedMarketplaceException(errorMessage);
        }

        final Localization localizationService = ShopKitProvider.getService(Localization.class);
        final Set<Locale> locales = localizationService.getSupportedLocales(newMarketplace);

        // check if locale in deeplink is supported
        if (locales.contains(locale)) {
            // language in deeplink exactly matches one of the supported languages
            return locale;
        }

        // check if locale is valid but language and country in deeplink need to be mapped
        // to one of supported locales
        if (locale.getCountry().isEmpty()) {
            // Example: "en" with supported {en_US} returns en_US. "en_GB" with the same set skips
            // this loop because its country is set, so it throws below.
            for (final Locale supportedLocale : locales) {
                if (supportedLocale.getLanguage().equals(locale.getLanguage())) {
                    return supportedLocale;
                }
            }
        }

        // locale in deeplink is not supported
        final String errorMessage = language + " is not supported";
        throw new UnsupportedMarketplaceException(errorMessage);
    }

    /**
     * Never throws. Currency.getInstance rejects codes that are not ISO 4217 with
     * IllegalArgumentException. That case logs an "InvalidCurrency" metric and returns null, the
     * same result as an absent parameter.
     */
    private Currency getCurrency(final String currency) {
        Currency currencyToUse = null;

        // get currency from deeplink
        if (currency != null) {
            // check if currency input in deeplink is valid
            try {
                currencyToUse = Currency.getInstance(currency);
            } catch (final IllegalArgumentException e) {
                Log.e(TAG, "Invalid currency code format in deeplink: " + currency);
                mMetricUtils.logMetric("MICP:Android:deeplink", "InvalidCurrency");
            }
        }

        return currencyToUse;
    }

    private void setMetricName() {
        if ("picker".equals(mDeeplinkType)) {
            mMetricName = "CUSTOMER_PREFERENCES_OPEN_PICKER";
        } else if ("switch".equals(mDeeplinkType)) {
            mMetricName = "CUSTOMER_PREFERENCES_SWITCH_MARKETPLACE";
        } else {
            mMetricName = "CUSTOMER_PREFERENCES_DEEPLINK_TYPE_UNKNOWN";
        }
    }
}
