package com.amazon.mShop.packard.util;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.packard.R;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebContext;
import com.amazon.mShop.web.MShopWebFragment;
import com.amazonaws.mobileconnectors.remoteconfiguration.Configuration;
import com.amazonaws.mobileconnectors.remoteconfiguration.ConfigurationSyncCallback;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArcusConfigManager is a wrapper for Arcus Java SDK and provides a way to initialize Arcus and
 * check various important values from the Arcus config.
 */
public class ArcusConfigManager {

    /**
     * Instance of this Singleton class.
     */
    private static ArcusConfigManager instance = null;

    /**
     * Instance of Arcus configuration manager.
     */
    private RemoteConfigurationManager configManager = null;

    /**
     * Constructor to create an instance of the Remote configuration manager.
     */
    private ArcusConfigManager() {
        // Uses the application context so the long-lived singleton does not hold an activity.
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        configManager = RemoteConfigurationManager.forAppId(context, context.getResources()
                .getString(R.string.arcusEndpoint)).createOrGet();
        // This is the only sync call, so the config syncs once, when the singleton is first
        // created.
        syncConfig();
    }

    /**
     * Gets the singleton class object.
     * 
     * @return instance of ArcusConfigManager
     */
    public static ArcusConfigManager getInstance() {
        // Created on first use, which also starts the config sync.
        if (instance == null) {
            instance = new ArcusConfigManager();
        }
        return instance;
    }

    /**
     * Checks whether Packard is active on this page or not.
     * 
     * @param context the activity context.
     * @return true if Packard is active on this page, false otherwise.
     */
    public boolean showOnPage(final Context context) {
        return isPageTypeInArcusConfig(context, false);
    }

    /**
     * Checks whether the page should be refreshed or not on a location change.
     * 
     * @param context the activity context.
     * @return true if page should be refreshed on a location change, false otherwise.
     */
    public boolean shouldPageRefresh(final Context context) {
        return isPageTypeInArcusConfig(context, true);
    }

    /**
     * Returns the value of Arcus config at the location corresponding to the pageType of
     * the current activity.
     * 
     * @param context the activity context
     * @param getRefreshValue true if we need to get the config for refresh for the given pageType,
     *            false if we need to get the value for visibility in Arcus config
     * @return boolean value at the corresponding location in Arcus config
     */
    private boolean isPageTypeInArcusConfig(final Context context, boolean getRefreshValue) {
        boolean val = false;
        Configuration configuration = configManager.openConfiguration();
        JSONObject arcusCfg = configuration.getAsJsonObject();

        // Web pages are keyed by their URL. Other screens are keyed by the activity's content
        // type, so a non-web context must be an AmazonActivity or the cast throws.
        if (PackardUtils.isPageWebView(context)) {
            MShopWebFragment webFragment =
                    PackardUtils.getWebFragmentFromContext((MShopWebContext)context);
            val = isWebViewInArcusConfig(webFragment, arcusCfg, getRefreshValue);
        } else {
            // Locale.US keeps upper-casing independent of the device locale, so keys like "SEARCH"
            // match the config.
            val = getConfigValue(arcusCfg, getRefreshValue, ((AmazonActivity)context)
                    .getContentType().toUpperCase(Locale.US));
        }
        return val;
    }

    /**
     * Returns the value of Arcus config at the location corresponding to the String.
     * 
     * @param arcusCfg The JSON object for Arcus config
     * @param getRefreshValue true if we need to get the config for refresh for the given JSON
     *            object, false if we need to get the value for visibility in Arcus config for the
     *            given JSON object
     * @param str which determines the location
     * @return boolean value at the corresponding location.
     */
    private boolean getConfigValue(final JSONObject arcusCfg, final boolean getRefreshValue,
            final String str) {
        boolean val = false;
        // Visibility needs only the key to be present, whatever its value. Refresh reads the key's
        // value as a boolean. A missing key or a value that cannot be converted leaves the result
        // false.
        if (!getRefreshValue) {
            val = arcusCfg.has(str);
        } else {
            try {
                val = arcusCfg.getBoolean(str);
            } catch (JSONException e) {
                // Exception while getting value from Arcus JSON object
            }
        }
        return val;
    }

    /**
     * Returns the value of Arcus config at the location corresponding to the Web View.
     * 
     * @param arcusCfg The JSON object for Arcus config
     * @param getRefreshValue true if we need to get the config for refresh for the given JSON
     *            object, false if we need to get the value for visibility in Arcus config for the
     *            given JSON object
     * @param webFragment WebFragment currently present on top of fragment stack
     * @return boolean value at the corresponding location in Arcus config
     */
    private boolean isWebViewInArcusConfig(MShopWebFragment webFragment, JSONObject arcusCfg,
            boolean getRefreshValue) {
        boolean val = false;
        try {
            Uri uri = Uri.parse(PackardUtils.getURL(webFragment));
            String pageType = PageTypeHelper.getPageType(uri);
            // Browse pages are matched by category node inside the nested BROWSE object. For
            // example, node=123 looks up {"BROWSE": {"123": ...}}.
            if ("Browse".equals(pageType)) {
                JSONObject browseNodes = arcusCfg.getJSONObject("BROWSE");
                String node = uri.getQueryParameter("node");
                val = getConfigValue(browseNodes, getRefreshValue, node);
            } else {
                // A null page type throws NullPointerException here, and the catch below turns it
                // into false.
                val = getConfigValue(arcusCfg, getRefreshValue, pageType.toUpperCase(Locale.US));
            }
        } catch (UnsupportedOperationException e) {
            // Exception when reading query parameters from the parsed URL
        } catch (JSONException e) {
            // Exception when getting sub JSON object from JSON object by key
        } catch (NullPointerException e) {
            // Exception when URL or page type is missing
        }

        // Any caught failure leaves the result false, so the feature is hidden and the page is not
        // refreshed.
        return val;
    }

    /**
     * Syncs the Arcus config and logs the outcome of the sync.
     */
    private void syncConfig() {
        // The callbacks only log. No outcome, including failure or throttling, changes state in
        // this class.
        configManager.sync(new ConfigurationSyncCallback() {
            @Override
            public void onConfigurationModified(Configuration configuration) {
                DebugUtil.Log.d(ArcusConfigManager.this.getClass().getSimpleName(),
                        "Packard Arcus config updated successfully");
            }

            @Override
            public void onConfigurationUnmodified(Configuration configuration) {
                DebugUtil.Log.d(ArcusConfigManager.this.getClass().getSimpleName(),
                        "Packard Arcus config called successfully with no updates");
            }

            @Override
            public void onFailure(Exception e) {
                DebugUtil.Log.e(ArcusConfigManager.this.getClass().getSimpleName(),
                        "Packard Arcus config failed to update", e);
            }

            @Override
            public void onThrottle() {
                DebugUtil.Log.d(ArcusConfigManager.this.getClass().getSimpleName(),
                        "Packard Arcus config throttled");
            }
        });
    }
}
