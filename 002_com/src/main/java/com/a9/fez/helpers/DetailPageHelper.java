package com.a9.fez.helpers;

import android.content.Context;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.util.DetailsPageLauncher;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Opens a product's details page from the AR view: in a web view when the navigation service is
 * on, else through the details launcher.
 */
public final class DetailPageHelper {

    private DetailPageHelper() {
    }

    public static void navigateToProductDetailPage(Context context, String asin) {
        final String url = DetailsPageLauncher.getDetailsUrl(context,
                new ProductController(asin, new ClickStreamTag("fez_3D")), null);
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        if (navigationService != null && navigationService.isEnabled()) {
            WebUtils.openWebview(context, url);
        } else {
            DetailsPageLauncher.launch(context, url, new ClickStreamTag("fez_3D"), 0);
        }
    }
}
