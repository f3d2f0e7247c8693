package com.amazon.mShop.core.features.cacheinvalidation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.CookieBridgeWrapper;
import com.amazon.mShop.core.features.wrappers.MinervaMetricName;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The web resources that the app tags, kept in shared preferences across runs. A web resource is a
 * page path as one customer session sees it, so its id joins the path with the session-id cookie.
 * Its tag, the value of the url's ci_tag parameter, stays the same until its time to live ends, the
 * server reports a new version of it or it is invalidated; a new tag then bypasses the web view's cache.
 */
public class WebResourceCacheRegistry {

    static final String PREFERENCES_NAME = "CacheInvalidationRegistry";
    static final String SESSION_COOKIE = "session-id";
    private static final String URL = "url";
    private static final String TAG = "tag";
    private static final String CREATED = "created";
    private static final String TTL_SECONDS = "ttl";
    private static final String CLIENT_ONLY = "clientOnly";
    private static final String VERSION = "version";

    private final Context context;
    private final CookieBridgeWrapper cookieBridge;
    private final CacheInvalidationMetricsHelper metricsHelper;
    private final SharedPreferences preferences;

    public WebResourceCacheRegistry(final Context context, final CookieBridgeWrapper cookieBridge,
                                    final CacheInvalidationMetricsHelper metricsHelper) {
        this.context = context;
        this.cookieBridge = cookieBridge;
        this.metricsHelper = metricsHelper;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Registers the uri's page and returns its web resource id, or null while there is no session.
     */
    public synchronized String getWebResourceId(final Uri uri) {
        final String session = cookieBridge.getCookie(SESSION_COOKIE, context).get(SESSION_COOKIE);
        if (TextUtils.isEmpty(session) || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        final String webResourceId = uri.getHost() + uri.getPath() + "#" + session;
        if (!preferences.contains(webResourceId)) {
            final JSONObject entry = new JSONObject();
            put(entry, URL, uri.buildUpon().clearQuery().fragment(null).build().toString());
            write(webResourceId, entry);
        }
        return webResourceId;
    }

    /**
     * @return The resource's tag, made anew when it has none or its time to live is over.
     */
    public synchronized String getTag(final String webResourceId,
                                      final CacheInvalidationConfig.OnboardedExperienceConfig experience) {
        final JSONObject entry = read(webResourceId);
        if (entry.has(TAG) && !isExpired(entry)) {
            return entry.optString(TAG);
        }
        final long now = System.currentTimeMillis();
        put(entry, TAG, Long.toString(now, Character.MAX_RADIX));
        put(entry, CREATED, now);
        put(entry, TTL_SECONDS, experience.ttl);
        put(entry, CLIENT_ONLY, experience.clientOnly);
        write(webResourceId, entry);
        metricsHelper.logCounter(MinervaMetricName.RESOURCE_TAG_CREATED);
        return entry.optString(TAG);
    }

    /** Drops the resources whose time to live is over. */
    public synchronized void clearInvalidResources() {
        for (final String webResourceId : getAllWebResourceIds()) {
            if (isExpired(read(webResourceId))) {
                preferences.edit().remove(webResourceId).apply();
            }
        }
    }

    /** Invalidates the resource: its tag goes, so its next request gets a new one. */
    public synchronized void clearInvalidResource(final String webResourceId) {
        final JSONObject entry = read(webResourceId);
        if (entry.remove(TAG) != null) {
            write(webResourceId, entry);
            metricsHelper.logCounter(MinervaMetricName.RESOURCE_TAG_INVALIDATED);
        }
    }

    /**
     * Records the version that the server reports for the resource; a version other than the one
     * recorded before invalidates the resource.
     *
     * @return False if the registry holds no such resource.
     */
    public synchronized boolean updateVersion(final String webResourceId, final String version) {
        if (!preferences.contains(webResourceId)) {
            return false;
        }
        final JSONObject entry = read(webResourceId);
        final String known = entry.optString(VERSION, null);
        put(entry, VERSION, version);
        write(webResourceId, entry);
        if (known != null && !known.equals(version)) {
            clearInvalidResource(webResourceId);
        }
        return true;
    }

    /** @return The ids of the tagged resources whose versions the server keeps. */
    public synchronized List<String> getServerSideInvalidationWebResourceIds() {
        final List<String> ids = new ArrayList<>();
        for (final String webResourceId : getAllWebResourceIds()) {
            final JSONObject entry = read(webResourceId);
            if (entry.has(TAG) && !entry.optBoolean(CLIENT_ONLY)) {
                ids.add(webResourceId);
            }
        }
        return ids;
    }

    public synchronized List<String> getAllWebResourceIds() {
        return new ArrayList<>(preferences.getAll().keySet());
    }

    /** @return The url that the resource was registered with, or "" for an unknown one. */
    public synchronized String getUrlFromWebResourceId(final String webResourceId) {
        return read(webResourceId).optString(URL);
    }

    public synchronized void clearRegistry() {
        preferences.edit().clear().apply();
    }

    private static boolean isExpired(final JSONObject entry) {
        return entry.has(CREATED)
                && System.currentTimeMillis() - entry.optLong(CREATED) > entry.optLong(TTL_SECONDS) * 1000L;
    }

    private JSONObject read(final String webResourceId) {
        try {
            return new JSONObject(preferences.getString(webResourceId, "{}"));
        } catch (final JSONException e) {
            return new JSONObject();
        }
    }

    private void write(final String webResourceId, final JSONObject entry) {
        preferences.edit().putString(webResourceId, entry.toString()).apply();
    }

    private static void put(final JSONObject entry, final String name, final Object value) {
        try {
            entry.put(name, value);
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
