package com.amazon.mShop.menu.rdc.processor;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.discovery.api.HMenuBullseyeOverride;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.data.ContextManager;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helper class to alter the input data based on various processors. The conditions processor
 * evaluates item conditions and merges any resulting attribute overrides, the item processor
 * applies the registered item handlers, and the override processor applies menu item overrides.
 * The page generator then turns each processed page into a final {@link Page}.
 */
public class DataProcessor {
    private RDCConfig mConfig;
    private ConditionsProcessor mConditionsProcessor;
    private ItemTypeProcessor mItemTypeProcessor;
    private OverrideProcessor mOverrideProcessor;
    private PageGenerator mPageGenerator;
    private MenuDataService mMenuService;

    /**
     * Leaves every collaborator unset, so only instances built through the two-argument
     * constructor are ready for process().
     */
    public DataProcessor(){}

    /**
     * Builds the default collaborators from the config. The context manager may be null and is
     * passed on only to the page generator.
     */
    public DataProcessor(@Nonnull RDCConfig config, @Nullable ContextManager contextManager) {
        this(config, new DefaultConditionsProcessor(),
                new ItemTypeProcessor(config),
                new OverrideProcessor(),
                new PageGenerator(config.getRequiredServices().getImagePrefetcher(), config, contextManager));
    }

    private DataProcessor(@Nonnull RDCConfig config,
                          @Nonnull ConditionsProcessor conditionsProcessor,
                          @Nonnull ItemTypeProcessor itemTypeProcessor,
                          @Nonnull OverrideProcessor overrideProcessor,
                          @Nonnull PageGenerator pageGenerator) {
        mConfig = config;
        mConditionsProcessor = conditionsProcessor;
        mItemTypeProcessor = itemTypeProcessor;
        mOverrideProcessor = overrideProcessor;
        mPageGenerator = pageGenerator;
        mMenuService = config.getRequiredServices().getMenuDataInternalService();
    }

    /**
     * Performs the set of data transformation processors against each page object.
     * This produces the final, ready to consume pages for the given menu group.
     * @param data The raw pages, keyed by page URI.
     * @param dataRequestContext The context used for binding, including marketplace and locale.
     * @return the processed pages, keyed by page URI.
     */
    @Nonnull
    public Map<String, Page> process(@Nonnull final Map<String, RawPage> data,
                                     @Nonnull final DataRequestContext dataRequestContext) {
        // Handlers and overrides are fetched once per call, so every page in this pass sees the
        // same set. Either may be null when the group has none registered.
        final List<ItemTypeHandler> itemHandlers = mMenuService.getItemHandlers(mConfig.getGroupName());
        final Map<String, MenuItemOverride> overrides = mMenuService.getOverrides(mConfig.getGroupName());
        final Map<String, Page> processedData = new HashMap<>();

        for (Map.Entry<String, RawPage> entry : data.entrySet()) {
            final String pageURI = entry.getKey();
            final RawPage page = entry.getValue();
            // Order matters. Conditions run first so their merged attributes are in place before
            // the item handlers run. Overrides are applied to the handler output, and the page
            // generator works on the fully processed page.
            final RawPage preprocessedPage = mConditionsProcessor.process(page);
            final RawPage itemPopulatedPage = mItemTypeProcessor.process(preprocessedPage, itemHandlers, dataRequestContext.getMarketplace(), dataRequestContext.getLocale());
            final RawPage overridePopulatedPage = mOverrideProcessor.process(itemPopulatedPage, overrides);
            final Page processedPage = mPageGenerator.process(overridePopulatedPage, pageURI, dataRequestContext);
            processedData.put(pageURI, processedPage);
        }
        // Extract overrides if Hmenu is launched
        String weblabForManagedAppUsage = ShopKitProvider.getService(WeblabService.class).
                getTreatmentWithTrigger("IN_NAV_ANDROID_LA_HMENU_GATING_387620", "C");

        // Receives the raw input map, not the processed pages. Any in-place changes the processors
        // above made to those pages are visible to it.
        if ("T1".equals(weblabForManagedAppUsage)) {
            ShopKitProvider.getService(HMenuBullseyeOverride.class).parseOverridesFromPage(data, dataRequestContext);
        }

        return processedData;
    }
}
