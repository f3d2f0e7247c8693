/*
 * Decides whether a log with a given tag may be sent, using per-tag settings read from the runtime
 * config service under the file name given at construction. canLog asks getRegisteredTags for the
 * tag map, which fetches the config through getRCSConfig, parses its TagsRegistered array into
 * MLFTagConfig entries and caches the result on the instance. A tag passes only if it is
 * registered, enabled and picked by the sampling service.
 */
package com.amazon.mShop.loggingframework.impl;

import android.text.TextUtils;

import com.amazon.mShop.loggingframework.api.MLFFilter;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.sampling.api.SamplingService;
import com.amazon.mShop.sampling.config.SamplingConfig;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MLFFilterImpl implements MLFFilter {
    private static final String TAG = "MLFFilterImpl";
    private final String mConfigFileName;
    /**
     * Cached tag map; it stays null until a parse fully succeeds, so a failed or empty load is
     * retried on the next canLog call.
     */
    private Map<String, MLFTagConfig> mConfigurationData = null;

    public MLFFilterImpl(String mConfigFileName) {
        this.mConfigFileName = mConfigFileName;
    }

    @Override
    public boolean canLog(String tagName) {
        boolean loggingEnabled = false;
        // The config is loaded before the tag is checked, so even an empty tag triggers the first
        // load.
        Map<String, MLFTagConfig> registeredTags = getRegisteredTags();
        if (registeredTags == null) {
            Log.w(TAG, "Config failed in parsing");
            return loggingEnabled;
        }
        if (TextUtils.isEmpty(tagName)) {
            Log.w(TAG, "TagName should not be null");
            return loggingEnabled;
        }
        MLFTagConfig taskTagConfig = registeredTags.get(tagName);
        if (taskTagConfig == null) {
            Log.w(TAG, "Tag not registered");
        }
        // Short-circuit order means sampling is consulted only for a registered tag with logging
        // enabled; an unregistered or disabled tag returns false without drawing a sample.
        if (taskTagConfig != null && taskTagConfig.isEnableLogging() && isSampled(taskTagConfig.getSamplingConfig())) {
            loggingEnabled = true;
        }
        return loggingEnabled;
    }

    /**
     * Determine whether or not the log is being sampled to be sent or not
     *
     * @param samplingConfig a particular config for a tag
     */
    public boolean isSampled(SamplingConfig samplingConfig) {
        SamplingService samplingService = ShopKitProvider.getService(SamplingService.class);
        // The sampling decision is left wholly to the sampling service, which is passed the tag's
        // config and a fixed id string.
        return samplingService.isSampled(samplingConfig, "MLFSamplingRandomId");
    }

    /**
     * Getting RCS Data if it exists, else returns null
     */
    @Nullable
    public JSONObject getRCSConfig() {
        // Any failure while getting the service, reading the config or parsing it as JSON is
        // logged and turns into a null result.
        try {
            RuntimeConfigService runtimeConfigService = ShopKitProvider.getService(RuntimeConfigService.class);
            String configString = runtimeConfigService.getConfig(mConfigFileName);
            return new JSONObject(configString);
        } catch (Exception e) {
            Log.e(TAG, "Unsuccessful loading config");
        }
        return null;
    }

    /**
     * If the RCS data is available, parse it and create a Map of tagName mapped with its MLFTagConfig
     *
     * @return the data parsed as a Map<String, MLFTagConfig>
     */
    @Nullable
    private synchronized Map<String, MLFTagConfig> getRegisteredTags() {
        // Synchronized so two callers do not parse the config at the same time; once cached, every
        // later call returns the same map.
        try {
            if (mConfigurationData != null) {
                return mConfigurationData;
            }
            if (TextUtils.isEmpty(mConfigFileName)) {
                Log.w(TAG, "Config file is empty");
                return null;
            }
            JSONObject configFileJsonObject = getRCSConfig();
            if (configFileJsonObject == null) {
                Log.w(TAG, "Config file data is null");
                return null;
            }
            // Parse configFileJsonObject file
            if (configFileJsonObject.length() == 0) {
                Log.w(TAG, "Config file data is empty");
                return null;
            }
            MLFTagConfig mlfTagConfig = new MLFTagConfig();
            // A missing TagsRegistered key, or one holding a non-array value, rejects the whole
            // config.
            if (!(configFileJsonObject.opt("TagsRegistered") instanceof JSONArray)) {
                Log.w(TAG, "Config file data is not an instanceof JSONArray");
                return null;
            }
            JSONArray registeredTagsList = configFileJsonObject.getJSONArray("TagsRegistered");
            Map<String, MLFTagConfig> mlfTagsMap = new HashMap<>();

            // Entries that fail to parse or lack a name are skipped; if two entries share a
            // TagName, the later one replaces the earlier in the map.
            for (int index = 0; index < registeredTagsList.length(); index++) {
                MLFTagConfig parsedTagConfig = mlfTagConfig.createInstanceWithJsonObject(registeredTagsList.getJSONObject(index));
                if (parsedTagConfig != null && parsedTagConfig.getTagName() != null) {
                    mlfTagsMap.put(parsedTagConfig.getTagName(), parsedTagConfig);
                }
            }
            // Assigned only after the loop, so an exception from a malformed element leaves the
            // cache null and the method returns null.
            mConfigurationData = mlfTagsMap;
        } catch (Exception e) {
            Log.w(TAG, "LoggingFramework Config failed in parsing" + e.getMessage());
        }
        return mConfigurationData;
    }
}
