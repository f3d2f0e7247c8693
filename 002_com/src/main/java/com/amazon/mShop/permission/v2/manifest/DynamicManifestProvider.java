package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The manifest that the runtime config serves under {@link #CONFIG_NAME}; its features take the
 * place of the shipped ones. Read on {@link #refresh()} and on first use.
 */
@Singleton
public class DynamicManifestProvider {
    static final String CONFIG_NAME = "permissionManifest";

    private final RuntimeConfigService mRuntimeConfig;
    private final InputStreamManifestReader mReader;
    private final EventLogger mEventLogger;
    private Map<String, FeatureManifest> mManifests;

    @Inject
    public DynamicManifestProvider(final RuntimeConfigService runtimeConfig, final InputStreamManifestReader reader,
            final EventLogger eventLogger) {
        mRuntimeConfig = runtimeConfig;
        mReader = reader;
        mEventLogger = eventLogger;
    }

    /**
     * Reads the config again. When it is missing or broken, the features read before stay.
     */
    public synchronized void refresh() {
        try {
            final String config = mRuntimeConfig.getConfig(CONFIG_NAME);
            mManifests = mReader.read(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
        } catch (final RuntimeConfigNotFoundException | PermissionManifestException e) {
            mEventLogger.recordErrorEvent("dynamicManifestNotLoaded");
            if (mManifests == null) {
                mManifests = Collections.emptyMap();
            }
        }
    }

    public synchronized Map<String, FeatureManifest> getFeatureManifests() {
        if (mManifests == null) {
            refresh();
        }
        return mManifests;
    }
}
