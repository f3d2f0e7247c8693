package com.amazon.mShop.canary.config;

import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads the canary config from the runtime config service, at each launch.
 */
public class ConfigProvider {

    static final String CANARY_CONFIG_NAME = "com.amazon.mshop.canary";
    private static final String TAG = ConfigProvider.class.getSimpleName();

    private final RuntimeConfigService mRuntimeConfigService;

    public ConfigProvider(final RuntimeConfigService runtimeConfigService,
                          final RedstoneWeblabController weblabController) {
        mRuntimeConfigService = runtimeConfigService;
    }

    /**
     * @return The canary config, or null when there is none or it cannot be read.
     */
    public CanaryConfig getCanaryConfig() {
        try {
            return new ObjectMapper().readValue(mRuntimeConfigService.getConfig(CANARY_CONFIG_NAME), CanaryConfig.class);
        } catch (final RuntimeConfigNotFoundException | IOException e) {
            DebugUtil.Log.d(TAG, "No canary config: " + e.getMessage());
            return null;
        }
    }
}
