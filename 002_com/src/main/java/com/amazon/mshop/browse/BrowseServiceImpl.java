package com.amazon.mshop.browse;

import com.amazon.mShop.mash.urlrules.BrowseHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mshop.browse.api.BrowseService;
import com.amazon.mshopsearch.api.CategoryBrowseService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The browse service registered in the service registry; the category browse service decides the
 * content type of its pages.
 */
public class BrowseServiceImpl implements BrowseService {

    @Override
    public String getBrowseContentType() {
        return ShopKitProvider.getService(CategoryBrowseService.class).getBrowseContentType();
    }

    @Override
    public NavigationRequestHandler getNewBrowseHandler() {
        return new BrowseHandler();
    }
}
