package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.data.ContextManager;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Used by {@link DataProcessor} to turn a processed {@link RawPage} into the {@link Page} that
 * menus show. An item of type "section" starts a new section; the items after it belong to it,
 * and items before the first one get a section of their own. Each item is told its position in
 * the page and in its section, and the images of items with a prefetch weight are prefetched.
 */
public class PageGenerator {

    static final String SECTION_ITEM_TYPE = "section";
    static final String ABSOLUTE_POSITION = "absolutePosition";
    static final String RELATIVE_POSITION = "relativePosition";

    private final ImagePrefetcherService mImagePrefetcherService;
    private final RDCConfig mConfig;

    public PageGenerator(@Nonnull final ImagePrefetcherService imagePrefetcherService,
            @Nonnull final RDCConfig config, @Nullable final ContextManager contextManager) {
        mImagePrefetcherService = imagePrefetcherService;
        mConfig = config;
    }

    /**
     * Works on copies of the items' data, so the raw page can be processed again.
     */
    public Page process(@Nonnull final RawPage rawPage, @Nonnull final String pageId,
            @Nonnull final DataRequestContext dataRequestContext) {
        final Page page = new Page(pageId, () -> { });
        Section section = null;
        int absolutePosition = 0;
        int relativePosition = 0;
        for (final RawItem rawItem : rawPage.getRawItems()) {
            if (rawItem.getData() == null) {
                continue;
            }
            final RawData data = rawItem.getData().deepCopy();
            if (SECTION_ITEM_TYPE.equals(new Item(data).getItemType())) {
                section = new Section(data);
                page.addSection(section);
                relativePosition = 0;
                continue;
            }
            if (section == null) {
                section = new Section(new RawData());
                page.addSection(section);
            }
            absolutePosition++;
            relativePosition++;
            data.put(ABSOLUTE_POSITION, new RawProperty(absolutePosition));
            data.put(RELATIVE_POSITION, new RawProperty(relativePosition));
            final Item item = new Item(data);
            if (item.getPrefetchWeight() > 0 && item.getImageUrl() != null) {
                mImagePrefetcherService.checkForCachedImageAndPrefetch(item.getImageUrl(),
                        mConfig.getMenuName() + ":" + item.getImageUrl());
            }
            section.addMenuItem(item);
        }
        return page;
    }
}
