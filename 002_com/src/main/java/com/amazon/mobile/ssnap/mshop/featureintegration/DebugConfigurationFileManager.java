/*
 * Loads the debug configuration from the bundled asset ssnap/debug-configuration.json and caches
 * it, but only when the injected Debuggability reports a debug build. getDebugConfigurationFile
 * opens the asset through the Application that SsnapShopKitModule supplies and parses it with
 * DebugConfigurationFile. A failed load is logged rather than thrown, so callers must handle a
 * null result.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.app.Application;
import android.util.Log;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped so that one component shares a single manager, and therefore one cached config.
 */
@Singleton
public class DebugConfigurationFileManager {
    private static final String DEBUG_CONFIG_FILE_PATH = "ssnap/debug-configuration.json";

    private static final String TAG = DebugConfigurationFileManager.class.getSimpleName();

    /**
     * Stays null until a load succeeds; in a non-debug build it is never assigned, so callers
     * always get null there.
     */
    private DebugConfigurationFile mDebugConfig;
    private Debuggability mDebuggability;

    @Inject
    public DebugConfigurationFileManager(Debuggability debuggability) {
        mDebuggability = debuggability;
    }

    /**
     * <p>Retrieve the {@link DebugConfigurationFile} object for a debug build, which is mainly
     * used to load the ABS config file.</p>
     */
    public DebugConfigurationFile getDebugConfigurationFile() {
        // A failed load leaves the cache null, so the next call tries again.
        if (mDebuggability.isDebugBuild() && mDebugConfig == null) {
            try {
                mDebugConfig = getAssetDebugConfigurationFile();
            } catch (Exception e) {
                Log.e(TAG, "Fail to read baked-in asset debug config file ", e);
            }
        }

        return mDebugConfig;
    }

    private static DebugConfigurationFile getAssetDebugConfigurationFile() throws IOException {
        Application app = SsnapShopKitModule.getSubcomponent().getApplication();
        // DebugConfigurationFile closes this reader quietly once it has read it, whether parsing
        // succeeds or fails.
        Reader reader = new InputStreamReader(app.getAssets().open(DEBUG_CONFIG_FILE_PATH), Charsets.UTF_8);

        return new DebugConfigurationFile(reader);
    }
}
