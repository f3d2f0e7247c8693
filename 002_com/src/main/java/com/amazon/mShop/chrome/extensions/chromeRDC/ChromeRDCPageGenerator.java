package com.amazon.mShop.chrome.extensions.chromeRDC;

import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.data.ContextManager;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.menu.rdc.processor.PageGenerator;
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The generic ChromeRDCPageGenerator extends PageGenerator
 */
public class ChromeRDCPageGenerator extends PageGenerator {

    ChromeRDCPageGenerator(
            @Nonnull ImagePrefetcherService imagePrefetcherService,
            @Nonnull RDCConfig rdcConfig,
            @Nullable ContextManager contextManager) {
        super(imagePrefetcherService, rdcConfig, contextManager);
    }

    /**
     * Every page gets exactly one section holding all of its items. ChromeRDCTransformer reads
     * only the first section, so items in any further section would not reach the tree.
     */
    @Override
    public Page process(@Nonnull RawPage rawPage, @Nonnull String pageId, @Nonnull DataRequestContext dataRequestContext) {
        // create a no-op callback function
        Page.Callback callback = () -> {
        };

        // instantiate an empty modality-agnostic Page from the Page Class
        Page page = new Page(pageId, callback);

        // create an empty Section
        Section section = new Section(new RawData());

        // add this Section to the empty page
        page.addSection(section);

        // for each item, create a new ChromeRDCItem and add it to the Section
        for (RawItem rawItem : rawPage.getRawItems()) {
            // Raw items without data are skipped, so a page's section can end up with no items.
            RawData rawData = rawItem.getData() != null
                    ? rawItem.getData().deepCopy()
                    : null;
            if (rawData != null) {
                ChromeRDCItem rdcItem = new ChromeRDCItem(rawData);
                section.addMenuItem(rdcItem);
            }
        }

        // return Page
        return page;
    }
}
