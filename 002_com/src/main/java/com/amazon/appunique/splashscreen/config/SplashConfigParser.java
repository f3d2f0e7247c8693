/*
 * Turns a JSON splash configuration stream into a SplashConfig for one marketplace and locale. The
 * JSON is parsed, and its version is checked, strictly or loosely depending on a WeblabService
 * treatment. Assets are then indexed by id, and one event whose date window contains the current
 * time is chosen, with a "DEFAULT" marketplace entry as the fallback. The chosen event and a
 * publish date are wrapped in a SplashConfig. A missing or incompatible config gives the default
 * config built from the supplied stream provider.
 */
package com.amazon.appunique.splashscreen.config;

import com.amazon.appunique.splashscreen.config.json.JsonConfig;
import com.amazon.appunique.splashscreen.config.json.JsonConfigParser;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class SplashConfigParser {
    static {
        // Runs once when this class is loaded. From then on SemanticVersion.isCompatible accepts
        // only major version 1, and before then it rejects everything.
        SemanticVersion.setCompatibleMajorVersion(1);
        ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker("auni_splash_json_config_support_1_1");
    }

    /**
     * The 'Z' is a quoted literal, not a zone pattern, so the UTC zone set in the constructor is
     * what makes each timestamp read as UTC.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);

    public SplashConfigParser() {
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private boolean inEventMarketplace(JsonConfig.EventMarketplace eventMarketplace, Marketplace marketplace) {
        // An exact, case-sensitive match of the marketplace designator against the entry's name; a
        // null entry name gives false.
        return marketplace.getDesignator().equals(eventMarketplace.getMarketplacename());
    }

    private Date parseDate(String jsonDate) throws ParseException {
        // A null timestamp is turned into a ParseException so callers handle it like malformed
        // text: the event entry is dropped, or the publish date falls back to epoch.
        if (jsonDate == null) {
            throw new ParseException("timestamp is null", 0);
        }
        return sdf.parse(jsonDate);
    }

    private SplashEvent makeSplashEvent(JsonConfig config, JsonConfig.Event event, JsonConfig.EventMarketplace eventMarketplace, Map<String, SplashAsset> assetMap,
                                        Locale locale, AppXLogMetrics logger) {
        SplashEvent splashEvent = null;

        // Without a date range the entry can't be time-checked, so it is dropped and the caller
        // skips the null.
        if (eventMarketplace.getRuntimeDateRange() == null) {
            return null;
        }

        try {
            Date startDate = parseDate(eventMarketplace.getRuntimeDateRange().getStartDate());
            Date endDate = parseDate(eventMarketplace.getRuntimeDateRange().getEndDate());

            // Multi-language split treatment (APPUNIQUE_ANDROID_SPLASH_SCREEN_MULTILANGUAGE_612370, C/T1 = control/treatment)
            // If no asset is mapped for the locale's language, the marketplace's asset is used.
            String triggerName = "APPUNIQUE_ANDROID_SPLASH_SCREEN_MULTILANGUAGE_612370";
            String treatmentId = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(triggerName, "C");
            // Any treatment other than "T1" takes the single-asset path below.
            if ("T1".equals(treatmentId)) {
                logger.logRefMarker("auni_splash_config_parse_multilanguage");
                // The lookup uses only the language code, so a locale of fr_CA looks up "fr". A
                // missing key gives null, and the marketplace's own asset id is used instead.
                String assetId = (String) eventMarketplace.getLanguageAsset().get(locale.getLanguage()); // returns null if not found
                logger.logRefMarker("auni_splash_config_parse_multilanguage_lang_" + assetId);
                // An id missing from assetMap gives a null asset in the resulting event.
                SplashAsset asset = assetMap.get(assetId != null ? assetId : eventMarketplace.getAsset());
                splashEvent = new SplashEvent(startDate, endDate, asset,
                        event.getPlaybackInterval() == -1 ? config.getPlaybackInterval() : event.getPlaybackInterval()); // use default playback interval if unset
            } else {
                logger.logRefMarker("auni_splash_config_parse_no_multilanguage");
                SplashAsset asset = assetMap.get(eventMarketplace.getAsset());
                splashEvent = new SplashEvent(startDate, endDate, asset,
                        event.getPlaybackInterval() == -1 ? config.getPlaybackInterval() : event.getPlaybackInterval()); // use default playback interval if unset
            }
        } catch (ParseException e) {
            // A bad start or end date drops only this marketplace entry; the caller goes on to the
            // remaining entries.
            splashEvent = null;
        }
        return splashEvent;
    }

    private Map<String, SplashAsset> extractAssetMap(JsonConfig jsonConfig) {
        Map<String, SplashAsset> assetMap = new HashMap<>();
        for (JsonConfig.JsonAsset jsonAsset: jsonConfig.getAssets()) {
            // Assets without an id are skipped, and a repeated id keeps the asset listed last,
            // because put overwrites.
            if (jsonAsset.getAssetID() != null) {
                SplashAsset splashAsset = new SplashAsset(jsonAsset.getAssetID(), jsonAsset.getLottiedata());
                assetMap.put(jsonAsset.getAssetID(), splashAsset);
            }
        }
        return assetMap;
    }

    private SplashEvent extractApplicableEvent(JsonConfig jsonConfig, Map<String, SplashAsset> assetMap, Marketplace marketplace,
                                               Locale locale, AppXLogMetrics logger) {
        // The time is taken once, so every entry is checked against the same instant.
        Date currentDate = new Date();
        SplashEvent defaultEvent = null;
        // Entries are scanned in JSON order. The first one that matches the marketplace and is in
        // its window wins at once. Of the in-window "DEFAULT" entries, the last one seen is kept.
        for (JsonConfig.Event jsonEvent : jsonConfig.getEvents()) {
            for (JsonConfig.EventMarketplace eventMarketplace: jsonEvent.getMarketplaces()) {
                SplashEvent event = makeSplashEvent(jsonConfig, jsonEvent, eventMarketplace, assetMap, locale, logger);
                if (event != null) {
                    if (inEventMarketplace(eventMarketplace, marketplace) && event.isDuringEvent(currentDate)) {
                        return event;
                    } else if ("DEFAULT".equals(eventMarketplace.getMarketplacename()) && event.isDuringEvent(currentDate)) {
                        defaultEvent = event; // don't return, keep it as the default in case a marketplace match is found later
                    }
                }
            }
        }

        // Null when nothing matched; makeSplashConfig then builds the default config.
        return defaultEvent;
    }

    private SplashConfig makeSplashConfig(JsonConfig jsonConfig, SplashEvent event, AppXLogMetrics logger, Callable<InputStream> inputStreamProvider) {
        Date publishDate;
        try {
            publishDate = parseDate(jsonConfig.getPublishDate());
        }
        catch (ParseException e) {
            logger.logRefMarker("auni_splash_config_publish_date_exception");
            // An unreadable publish date doesn't reject the config; epoch 0 is used instead.
            publishDate = new Date(0);
        }

        SplashConfig config;
        if (event != null) {
            // The provider-backed DefaultAsset is passed along with the chosen event, whose own
            // asset may come from the JSON.
            config = new SplashConfig(event, new SplashAsset.DefaultAsset(inputStreamProvider), publishDate);
        } else {
            // default if no valid event
            config = SplashConfig.makeDefaultConfig(inputStreamProvider, publishDate);
        }
        return config;
    }

    public SplashConfig parse(InputStream json_input_stream, Marketplace marketplace, Locale locale,
                              Callable<InputStream> inputStreamProvider, AppXLogMetrics logger) throws IOException {

        // A null result is handled below the same way as an incompatible version.
        JsonConfig jsonConfig = new JsonConfigParser().parse(json_input_stream);

        // Case for versioning split treatment (APPUNIQUE_ANDROID_SPLASH_SCREEN_VERSION_CHECK_572917, C/T1 = control/treatment)
        // If in treatment T1, the major version check is used.
        String triggerName = "APPUNIQUE_ANDROID_SPLASH_SCREEN_VERSION_CHECK_572917";
        String treatmentId = ShopKitProvider.getService(WeblabService.class).
             getTreatmentAndCacheForAppStartWithTrigger(triggerName, "C");
        // In T1, SemanticVersion decides, so "1.1.0" passes and parse-error markers are logged.
        // Otherwise only the exact string "1.0.0" passes, and "1.1.0" falls back to the default.
        boolean strictMajorVersionParse = "T1".equals(treatmentId);
        boolean isCompatible = jsonConfig != null && (
                strictMajorVersionParse ?
                        (SemanticVersion.parse(jsonConfig.getVersion())).isCompatible() : ("1.0.0".equals(jsonConfig.getVersion())));
        if (jsonConfig == null || !isCompatible) {
            logger.logRefMarker("auni_splash_config_version_error");
            // This fallback passes no publish date, unlike the default built in makeSplashConfig.
            return SplashConfig.makeDefaultConfig(inputStreamProvider);
        }


        // The asset map must exist before event selection, because makeSplashEvent resolves asset
        // ids through it.
        Map<String, SplashAsset> assetMap = extractAssetMap(jsonConfig);
        SplashEvent splashEvent = extractApplicableEvent(jsonConfig, assetMap, marketplace, locale, logger);

        return makeSplashConfig(jsonConfig, splashEvent, logger, inputStreamProvider);
    }
}
