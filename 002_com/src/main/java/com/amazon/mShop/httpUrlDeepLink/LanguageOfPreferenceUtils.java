package com.amazon.mShop.httpUrlDeepLink;

import android.net.Uri;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.deeplink.DeepLinkWeblabs;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry.CounterMetric;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.LocaleUtils;

/**
 * Utility class to deconstruct a given Uri and retrieve the internationalisation parameter from the
 * path of the URI. This is used for deep linking and web navigation to enable UJs to be passed
 * the current LOP.
 */
public class LanguageOfPreferenceUtils {

    private final Localization localization;

    private static final String TAG = "LanguageOfPreferenceUtils";

    /**
     * Create a LanguageOfPreferenceUtils with the Localization service from ShopKit.
     */
    public LanguageOfPreferenceUtils() {
        this(ShopKitProvider.getService(Localization.class));
    }

    /**
     * Create a LanguageOfPreferenceUtils with the injected Localization service.
     *
     * @param localization Localization Service to be used for deeplinking.
     */
    LanguageOfPreferenceUtils(Localization localization) {
        this.localization = localization;
    }

    private static final String LANGUAGE_PARAMETER = "language";
    private static final String EXTERNAL_LANG_PARAMETER = "external_lang";
    private static final String PREVIOUS_LOP_PARAMETER = "previous_lop";

    /**
     * Create the new Locale URI, if necessity arises.
     *
     * @param internationalizedUri Current Internationalized URl
     * @param telemetry telemetry used to count language folder metrics
     * @return Uri URI to GoTo
     */
    public Uri processLanguageOfPreferenceIfPresent(Uri internationalizedUri,
                                                    final DeepLinkTelemetry telemetry) {

        final List<String> pathSegments = internationalizedUri.getPathSegments();

        // The path needs at least two segments, the "-" marker and a possible language folder.
        // With fewer, the URI is returned unchanged.
        if (!pathSegments.isEmpty() && pathSegments.size() >= 2) {
            // Only URIs whose first segment is exactly "-" are rewritten. Every other URI passes
            // through as is.
            if (pathSegments.get(0).equals("-")) {
                Marketplace currentMarketplace;
                try {
                    currentMarketplace = localization.getMarketplaceForUri(internationalizedUri);
                } catch (MarketplaceNotFoundException e) {
                    // Without a marketplace the supported locales cannot be looked up, so the URI
                    // is returned untouched, "-" segment included.
                    return internationalizedUri;
                }

                // Underscores become hyphens so forLanguageTag keeps the region, e.g. "fr_CA"
                // becomes "fr-CA", which parses as language fr, region CA.
                final Locale deepLinkUriLocale = Locale.forLanguageTag(
                        normalizeToHyphen(pathSegments.get(1)));
                final Locale currentApplicationLocale = localization.getCurrentApplicationLocale();
                // By default only the "-" segment is skipped, so a segment 1 that is not a
                // language stays in the path.
                int startPathParamIndex = 1;
                String languageFolderName = null;

                // Segment 1 counts as a language folder only if it parses to a non-empty locale
                // whose language is available in the runtime.
                if (!deepLinkUriLocale.toString().isEmpty()
                        && LocaleUtils.isAvailableLocale(new Locale(deepLinkUriLocale.getLanguage()))) {
                    telemetry.incrementCounter(CounterMetric.LanguageFolderPresent);
                    // check if the deep link's locale is from the same lang-side as current lop
                    if (!deepLinkUriLocale.getLanguage().equals(currentApplicationLocale.getLanguage())) {
                        // The folder name is set only when the languages differ. Matching
                        // languages just drop the folder.
                        final String deepLinkUriLocaleLanguage = deepLinkUriLocale.getLanguage();
                        // Look for a locale supported by the marketplace with the deeplink's language
                        // and report the mismatch with the current app language.
                        final Set<Locale> supportedLocales =
                                new HashSet<>(
                                        localization.getSupportedLocales(currentMarketplace));
                        final Set<Locale> aisLocales = localization.getAisSupportedLocales(
                                currentMarketplace);
                        supportedLocales.addAll(aisLocales);
                        // HashSet order is not fixed. If several supported locales share the
                        // language (e.g. fr_FR and fr_CA), which one is picked is not defined.
                        for (final Locale locale : supportedLocales) {
                            if (deepLinkUriLocaleLanguage.equals(locale.getLanguage())) {
                                languageFolderName = locale.toString();
                                telemetry.incrementCounter(CounterMetric.LanguageFolderMismatch);
                                break;
                            }
                        }
                    }
                    // The folder is dropped from the path even when no supported locale matched
                    // and no language parameter will be added.
                    startPathParamIndex = 2;
                }
                internationalizedUri = appendLanguageParameterIfPresent(internationalizedUri, telemetry,
                        pathSegments, currentApplicationLocale, languageFolderName,
                        startPathParamIndex);
            }
        }
        return internationalizedUri;
    }

    /**
     * Rebuilds the path from segment startPathParamIndex on and keeps scheme, authority, query and
     * fragment. Example: "/-/fr/dp/123" with index 2 gives "/dp/123". If the index equals the
     * segment count, the path becomes empty.
     */
    private Uri appendLanguageParameterIfPresent(final Uri internationalizedUri,
                                                 final DeepLinkTelemetry telemetry,
                                                 final List<String> pathSegments,
                                                 final Locale currentApplicationLocale,
                                                 final String languageFolderName,
                                                 final int startPathParamIndex) {

        final StringBuilder pathBuilder = new StringBuilder();

        // append the remaining path segments after the skipped prefix
        for (final String pathParam : pathSegments.subList(startPathParamIndex,
                pathSegments.size())) {
            pathBuilder.append('/');
            pathBuilder.append(pathParam);
        }

        // construct a path to include rest of it
        final Uri.Builder uriBuilder = internationalizedUri.buildUpon();
        // buildUpon keeps the existing query, so the parameters below are appended after it.
        uriBuilder.path(pathBuilder.toString());

        // if the deeplink uri has a language folder
        if (languageFolderName != null) {
            // With this weblab on, the folder is still stripped from the path but no language
            // parameters are added.
            if (!DeepLinkWeblabs.isNoLoPSwitchDeepLinkEnabled()) {
                // Append language parameter
                uriBuilder.appendQueryParameter(LANGUAGE_PARAMETER, languageFolderName);
                // Records the app locale before the switch, e.g. "en_US".
                uriBuilder.appendQueryParameter(PREVIOUS_LOP_PARAMETER,
                        currentApplicationLocale.toString());
                uriBuilder.appendQueryParameter(EXTERNAL_LANG_PARAMETER, "1");
            } else {
                // language switch disabled: only record that the language folder was removed
                telemetry.incrementCounter(CounterMetric.LanguageFolderRemoved);
            }
        }
        return uriBuilder.build();
    }
    
    /**
     * Only underscores are replaced; other characters are left as they are.
     */
    private static String normalizeToHyphen(String localeString) {
        return localeString.replace("_", "-");
    }
}
