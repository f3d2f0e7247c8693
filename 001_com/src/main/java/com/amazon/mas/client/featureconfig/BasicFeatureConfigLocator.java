/*
 * Serves per-feature configuration from one JSON document stored in a SharedPreferences under
 * FeatureConfigCommand.featureConfig. getFeatureConfig first checks a map of FeatureConfig objects
 * it has already built. On a miss it reads a softly held parse of the whole document, and it reads
 * and parses the preferences again only when that reference is empty. refresh stores a new
 * document and empties the map, while reset empties the map and the soft reference and clears the
 * preferences. The three synchronized methods share the map and the soft reference.
 */
package com.amazon.mas.client.featureconfig;

import android.content.SharedPreferences;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A basic implementation of the {@link FeatureConfigLocator} class. This implementation uses a
 * {@link SharedPreferences} as a backend store for feature configuration data. An in memory cache
 * is also used to cache returned feature configurations.
 *
 */
@Singleton
class BasicFeatureConfigLocator extends FeatureConfigLocator {
    private static final Logger LOG = Logger.getLogger(BasicFeatureConfigLocator.class);

    /**
     * Keyed by feature name, with an entry for every name asked for, including names absent from
     * the document, whose entries carry an empty JSON object.
     */
    private final Map<String, FeatureConfig> cache;

    private final SharedPreferences sharedPreferences;

    /**
     * The garbage collector may clear this at any time, so readers take a strong local copy with
     * get before using it.
     */
    private SoftReference<JSONObject> cachePreferencesJson;

    @Inject
    public BasicFeatureConfigLocator(
            @Named("featureConfigSharedPreferences") final SharedPreferences sharedPreferences) {
        cache = new ConcurrentHashMap<String, FeatureConfig>();

        Assert.notNull("sharedPreferences", sharedPreferences);
        this.sharedPreferences = sharedPreferences;
        cachePreferencesJson = new SoftReference<JSONObject>(null);
    }

    @Override
    public synchronized FeatureConfig getFeatureConfig(final String featureName) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(BasicFeatureConfigLocator.class, "getFeatureConfig");
        try {
            LOG.d("getFeatureConfiguration " + featureName);
            FeatureConfig featureConfig = cache.get(featureName);
            if (featureConfig != null) {
                LOG.d("getFeatureConfiguration returning cache value for " + featureName);
            } else {
                JSONObject jobj = null;

                // Also true when the stored value was missing or unparsable, because the reference
                // then wraps null; in that state every cache miss reads the preferences again.
                if (cachePreferencesJson.get() == null) {
                    LOG.v("Loading preferences JSON");
                    cachePreferencesJson = new SoftReference<JSONObject>(getJsonFromSharedPreferences("FeatureConfigCommand.featureConfig"));
                }

                final JSONObject rootJson = cachePreferencesJson.get();
                if (rootJson != null) {
                    final JSONObject featureConfigJsonObj = rootJson.optJSONObject("featureConfig");
                    if (featureConfigJsonObj !=null) {
                        // For a document {"featureConfig":{"x":{"a":1}}}, feature x gets {"a":1},
                        // while feature y gets null here and so ends up with an empty object.
                        jobj = featureConfigJsonObj.optJSONObject(featureName);
                    }
                }

                featureConfig = new FeatureConfig(featureName, jobj);
                cache.put(featureName, featureConfig);
            }
            return featureConfig;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    JSONObject getJsonFromSharedPreferences(final String configName) {
        JSONObject configJson = null;
        LOG.d("getconfig from pref SP not null");
        final String config = sharedPreferences.getString(configName, null);
        if (config == null) {
            LOG.w("No config pref for configName: " + configName);
        } else {
            try {
                configJson = new JSONObject(config);
            } catch (final JSONException e) {
                LOG.w("Could not parse config JSON.", e);
            }
        }
        return configJson;
    }

    @Override
    public boolean isEmpty() {
        return !sharedPreferences.contains("FeatureConfigCommand.featureConfig");
    }

    @Override
    protected synchronized void refresh(final JSONObject featureConfig) {
        sharedPreferences.edit().putString("FeatureConfigCommand.featureConfig", featureConfig.toString()).commit();
        // Keeping the new object as the cached parse lets the next lookup skip reparsing, and
        // clearing the map forces each feature to be rebuilt from it.
        cachePreferencesJson = new SoftReference<JSONObject>(featureConfig);
        cache.clear();
    }

    @Override
    protected synchronized void reset() {
        cache.clear();
        cachePreferencesJson.clear();
        // Under the SharedPreferences contract, Editor.clear removes every key in these
        // preferences, not only the feature config key.
        sharedPreferences.edit().clear().commit();
    }
}
