/*
 * Holds the splash config as Gson maps it from JSON, filling each field from the key of the same
 * spelling, such as lottiedata or marketplacename. Lists and maps absent from the JSON read as
 * empty through their getters, so callers can iterate without null checks. Strings, the date range
 * and the nested objects stay null when absent. Dates stay as the JSON's strings; turning them
 * into dates is left to whoever reads them.
 */
package com.amazon.appunique.splashscreen.config.json;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The remote splash screen config as it stands in JSON: a version, a publish date, the animation
 * assets and the events that use them, per marketplace.
 */
public class JsonConfig {
    private String version;
    private String publishDate;
    /**
     * Left at 0 when the JSON has no top-level playbackInterval key, unlike the event's -1.
     */
    private int playbackInterval;
    private List<JsonAsset> assets;
    private List<Event> events;

    public String getVersion() {
        return version;
    }

    public String getPublishDate() {
        return publishDate;
    }

    /** Seconds between two plays, for events that set none. */
    public int getPlaybackInterval() {
        return playbackInterval;
    }

    public List<JsonAsset> getAssets() {
        return assets != null ? assets : Collections.<JsonAsset>emptyList();
    }

    public List<Event> getEvents() {
        return events != null ? events : Collections.<Event>emptyList();
    }

    public static class JsonAsset {
        private String assetID;
        private String lottiedata;

        public String getAssetID() {
            return assetID;
        }

        public String getLottiedata() {
            return lottiedata;
        }
    }

    /**
     * Gson builds these nested classes through their implicit no-argument constructors, so field
     * initializers such as the event's -1 stay in place when a key is missing.
     */
    public static class Event {
        /** -1 when the event sets none. */
        private int playbackInterval = -1;
        private List<EventMarketplace> marketplaces;

        public int getPlaybackInterval() {
            return playbackInterval;
        }

        public List<EventMarketplace> getMarketplaces() {
            return marketplaces != null ? marketplaces : Collections.<EventMarketplace>emptyList();
        }
    }

    public static class EventMarketplace {
        private String marketplacename;
        private String asset;
        private Map<String, String> languageAsset;
        /**
         * Null when the marketplace entry has no runtimeDateRange; unlike the lists, no empty
         * range is substituted.
         */
        private RuntimeDateRange runtimeDateRange;

        public String getMarketplacename() {
            return marketplacename;
        }

        public String getAsset() {
            return asset;
        }

        /** Asset ids by language code. */
        public Map<String, String> getLanguageAsset() {
            return languageAsset != null ? languageAsset : Collections.<String, String>emptyMap();
        }

        public RuntimeDateRange getRuntimeDateRange() {
            return runtimeDateRange;
        }
    }

    public static class RuntimeDateRange {
        private String startDate;
        private String endDate;

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
