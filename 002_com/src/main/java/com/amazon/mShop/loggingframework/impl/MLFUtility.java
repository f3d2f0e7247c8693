/*
 * Builds the JSON event for one log: createMetricEvent asks createNexusJson for the payload, which
 * holds the message, tag, level and metadata, then adds app and device fields and the current
 * marketplace, and the result is wrapped with the schema and producer ids. App fields come from
 * StaticMetadata, computed once per process, while the marketplace is read fresh for each event.
 */
package com.amazon.mShop.loggingframework.impl;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.loggingframework.R;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.amazon.shopkit.service.localization.Localization;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MLFUtility {
    private static final String TAG = "MLFUtility";

    /**
     * Creates an event that contains the metric data we are trying to log
     *
     * @param schemaId for which schema we should use
     * @param producerId who produces this logs
     */
    public static JsonEvent createMetricEvent(String schemaId,
                                              String producerId,
                                              String log,
                                              String tagName,
                                              MLFLogger.MLFLogLevel logLevel,
                                              Map<String, String> metaDate) throws Exception {
        // Exceptions from building the payload propagate to the caller; MLFLoggerImpl.record
        // catches and logs them.
        JSONObject jsonObject = createNexusJson(log, tagName, logLevel, metaDate);
        return new JsonEvent(schemaId, producerId, jsonObject);
    }

    static JSONObject createNexusJson(String log, String tagName, MLFLogger.MLFLogLevel logLevel, Map<String, String> metaData) throws Exception  {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("log", log);
        jsonObject.put("tag", tagName);
        jsonObject.put("loglevel", logLevelToString(logLevel));
        // A null map becomes an empty one, so the payload holds a metaData JSON object even when
        // no metadata was given.
        if (metaData == null) {
            metaData = new HashMap<>();
        }
        jsonObject.put("metaData", new JSONObject(metaData));
        attachAppDefaultData(jsonObject);
        return jsonObject;
    }

    private static void attachAppDefaultData(final JSONObject jsonObject) throws Exception {
        jsonObject.put("applicationName", StaticMetadata.APPLICATION_NAME);
        jsonObject.put("appType", StaticMetadata.APP_TYPE);
        jsonObject.put("appFlavor", StaticMetadata.APP_FLAVOR);
        // buildType and platform are fixed strings, unlike the other app fields.
        jsonObject.put("buildType", "release");
        jsonObject.put("appVersion", StaticMetadata.APP_VERSION);
        jsonObject.put("platform", "Android");
        jsonObject.put("platformVersion", StaticMetadata.PLATFORM_VERSION);

        // Looked up on every call, so a marketplace change shows up in the next event.
        final Localization localization = ShopKitProvider.getService(Localization.class);
        jsonObject.put("marketplaceID", localization.getCurrentMarketplace().getObfuscatedId());
        jsonObject.put("marketplace", localization.getCurrentMarketplace().getDesignator());
    }

    /**
     * Maps CRITICAL to itself and every other level to NON_CRITICAL; a null level makes the switch
     * throw NullPointerException.
     */
    private static MLFLogger.MLFLogLevel logLevelToString(final MLFLogger.MLFLogLevel logLevel) {
        switch (logLevel) {
            case CRITICAL:
                return MLFLogger.MLFLogLevel.CRITICAL;
            default:
                return MLFLogger.MLFLogLevel.NON_CRITICAL;
        }
    }

    /**
     * Static fields are set when the class is first used, during the first event built, so the
     * application information and context services must be available by then; later changes are
     * not picked up.
     */
    protected static class StaticMetadata {
        protected static final String APPLICATION_NAME = getAppInfo().getApplicationName();
        protected static final String APP_TYPE = getAppInfo().isBetaVersion() ? "beta" : "prod";
        protected static final String APP_FLAVOR = getFlavor();
        protected static final String APP_VERSION = getAppInfo().getVersionName();
        protected static final String PLATFORM_VERSION = Build.VERSION.RELEASE;

        protected static ApplicationInformation getAppInfo() {
            return ShopKitProvider.getService(ApplicationInformation.class);
        }

        /**
         * Reads the flavor string resource from the application context; any failure is logged and
         * yields an empty flavor instead of stopping class setup.
         */
        private static String getFlavor() {
            String flavor;
            try {
                final ContextService contextService = ShopKitProvider.getService(ContextService.class);
                final Context context = contextService.getAppContext();
                final Resources r = context.getResources();
                flavor = r.getString(R.string.flavor_name);
            } catch (Exception e) {
                Log.w(TAG, "Exception while trying to retrieve flavor.", e);
                flavor = "";
            }

            return flavor;
        }
    }
}
