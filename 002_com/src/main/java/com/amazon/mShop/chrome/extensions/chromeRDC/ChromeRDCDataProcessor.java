package com.amazon.mShop.chrome.extensions.chromeRDC;

import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.data.ContextManager;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.processor.DataProcessor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The generic class ChromeRDCDataProcessor is a modality-specific implementation of the DataProcessor class.
 */
public class ChromeRDCDataProcessor extends DataProcessor {

    /**
     * Built once per processor and shared by every page in every process call.
     */
    private ChromeRDCPageGenerator pageGenerator;  // single instance of PageGenerator for re-use

    ChromeRDCDataProcessor(@Nonnull RDCConfig rdcConfig, @Nullable ContextManager contextManager) {
        super(rdcConfig, contextManager);
        // The image prefetcher is taken from the same config's required services.
        this.pageGenerator = new ChromeRDCPageGenerator(
                rdcConfig.getRequiredServices().getImagePrefetcher(),
                rdcConfig,
                contextManager);
    }

    /**
     * Modality-specific implementation for Android that processes the Map(pageId, RawPage)
     * data model returned directly from RDC and converts each (pageId, RawPage) to a
     * (String, Page) entry. The output will be the updated Map.
     *
     * @param rawPages Map(key = pageId, value = RawPage)
     * @return Map(String, Page)
     */
    @Nullable
    @Override
    public Map<String, Page> process(@Nullable Map<String, RawPage> rawPages, @Nonnull DataRequestContext dataRequestContext) {
        Map<String, Page> pages;

        // A null input gives null rather than an empty map. An empty input gives an empty map.
        if (rawPages == null) {
            pages = null;
        } else {
            pages = new HashMap<>();
            // Map keys are unique, so each pageId is put exactly once and no page overwrites
            // another.
            for (Map.Entry<String, RawPage> rawPageEntry : rawPages.entrySet()) {
                // each page has a unique id
                String pageId = rawPageEntry.getKey();

                // map corresponding value to pageId
                RawPage rawPage = rawPageEntry.getValue();

                // process page and add to map
                pages.put(pageId, pageGenerator.process(rawPage, pageId, dataRequestContext));
            }
        }

        return pages;
    }
}
