/*
 * Configures the RDC menu pipeline for the chrome tree. The constructor forwards every argument
 * unchanged to RDCConfig. The one override swaps in ChromeRDCDataProcessor, so each fetched raw
 * page becomes a Page whose single section holds ChromeRDCItem objects.
 */
package com.amazon.mShop.chrome.extensions.chromeRDC;

import android.content.Context;

import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.config.BundledConfig;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.config.RemoteFetchConfig;
import com.amazon.mShop.menu.rdc.config.RequiredServicesConfig;
import com.amazon.mShop.menu.rdc.data.ContextManager;
import com.amazon.mShop.menu.rdc.processor.DataProcessor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** ChromeRDCConfig is a modality-specific implementation of the RDCConfig class */
public class ChromeRDCConfig extends RDCConfig {
    public ChromeRDCConfig(
            @Nonnull Context rdcContext,
            @Nonnull String menuName,
            @Nonnull String groupName,
            @Nonnull String treeName,
            @Nonnull RequiredServicesConfig requiredServicesConfig,
            @Nonnull BundledConfig bundledConfig,
            @Nullable RemoteFetchConfig remoteFetchConfig,
            @Nullable RDCListener rdcListener) {
        super(
                rdcContext,
                menuName,
                groupName,
                treeName,
                requiredServicesConfig,
                bundledConfig,
                remoteFetchConfig,
                rdcListener);
    }

    @Nonnull
    @Override
    public DataProcessor generateDataProcessorWithContextManager(ContextManager contextManager) {
        // Passing this config lets the processor take the image prefetcher from its required
        // services for the page generator. The contextManager may be null, which the processor's
        // constructor accepts.
        return new ChromeRDCDataProcessor(this, contextManager);
    }
}
