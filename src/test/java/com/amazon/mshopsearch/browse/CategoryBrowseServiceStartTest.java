package com.amazon.mshopsearch.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mshop.browse.api.BrowseService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The category browse service of the service map: the browse service tells its page's content
 * type, and a browse app link, routed the program's way, reaches it and is taken (its page goes
 * onto the navigation stack).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class CategoryBrowseServiceStartTest {

    @Test
    public void aBrowseLinkIsTakenByTheCategoryBrowseService() {
        final Application application = FirstScreen.start();
        assertEquals("category_browse", ShopKitProvider.getService(BrowseService.class).getBrowseContentType());

        final RoutingRequest browseLink = RoutingRequest.builder(application, RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse("com.amazon.mobile.shopping://www.amazon.com/browse?node=2335752011")).build();
        assertTrue(ShopKitProvider.getService(NavigationService.class).route(browseLink));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
