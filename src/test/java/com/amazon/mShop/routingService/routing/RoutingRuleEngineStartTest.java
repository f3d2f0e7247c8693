package com.amazon.mShop.routingService.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.sso.SigninPromptMigrationActivity;
import com.amazon.mShop.wishlist.WebWishListFragment;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
// The wish list case runs first: the chrome's activity lifecycle listeners hear the first start's application only.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoutingRuleEngineStartTest {

    @Test
    public void theEngineLoadsEveryRegisteredRuleAndRoutesAProductLinkToItsDetailsPage() {
        final Application application = FirstScreen.start();

        // Each listed name holds its rule, with the secure URL rule first by its priority.
        assertEquals(36, RoutingRuleEngine.INSTANCE.getRuleSequence(RoutingRequest.RuleType.URL_INTERCEPTION)
                .getRuleListInOrder().size());
        assertEquals(26, RoutingRuleEngine.INSTANCE.getRuleSequence(RoutingRequest.RuleType.DEEPLINK)
                .getRuleListInOrder().size());

        final RoutingRequest productLink = RoutingRequest.builder(application, RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse("com.amazon.mobile.shopping://www.amazon.com/products/B000000000?ref=pn_x")).build();
        assertTrue(ShopKitProvider.getService(NavigationService.class).route(productLink));

        final Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MShopWebMigrationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:8080/dp/B000000000?ref=pn_x", started.getStringExtra(WebConstants.getWebViewUrlKey()));
    }

    @Test
    public void aWishListLinkOpensTheWishListPageAtThisMachine() {
        final Application application = FirstScreen.start();
        // The customer skips the sign-in that the start asks for, and the home is in front.
        FirstScreen.activity(SigninPromptMigrationActivity.class).findViewById(R.id.skip_sign_in_button).performClick();
        FirstScreen.toFront(MainActivity.class);
        final Fragment homePage = FirstScreen.activity(MainActivity.class).getFragment();

        final RoutingRequest wishListLink = RoutingRequest.builder(application, RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse("com.amazon.mobile.shopping://www.amazon.com/wishlists?ref=pn_wl")).build();
        assertTrue(ShopKitProvider.getService(NavigationService.class).route(wishListLink));
        FirstScreen.openStarted(application);

        // The wish list screen is pushed onto the home's stack: the home shows it, and it loads its page.
        final WebWishListFragment wishList = (WebWishListFragment) FirstScreen.activity(MainActivity.class).getFragment();
        assertEquals("http://localhost:8080/wishlist?ref=pn_wl", shadowOf(wishList.getWebView()).getLastLoadedUrl());

        // The home link takes the home's stack back to its first page: the home page shows again.
        final RoutingRequest homeLink = RoutingRequest.builder(application, RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse("com.amazon.mobile.shopping://www.amazon.com/")).build();
        assertTrue(ShopKitProvider.getService(NavigationService.class).route(homeLink));
        FirstScreen.openStarted(application);
        assertEquals(homePage.getClass(), FirstScreen.activity(MainActivity.class).getFragment().getClass());
    }

    @Test
    public void mailAndPhoneLinksOfAPageReachTheirHandlers() {
        final Application application = FirstScreen.start();
        final WebView page = new WebView(application);
        final NavigationService navigation = ShopKitProvider.getService(NavigationService.class);

        assertTrue(navigation.route(link(application, page, "mailto:help@example.com?subject=Order", NavigationType.USER_NAV)));
        final Intent mail = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Order", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(navigation.route(link(application, page, "tel:+15550100", NavigationType.REDIRECT)));
        assertEquals("tel:+15550100", shadowOf(application).getNextStartedActivity().getDataString());

        // Loaded as a page rather than followed, a mail link is no rule's (the rules before the mail
        // handler's take such opaque links too): it is left to the web view.
        assertFalse(navigation.route(link(application, page, "mailto:help@example.com", NavigationType.INITIAL_LOAD)));
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    private static RoutingRequest link(final Application application, final WebView page, final String url,
            final NavigationType type) {
        return RoutingRequest.builder(application, RoutingRequest.RuleType.URL_INTERCEPTION).withUri(Uri.parse(url))
                .withSMASHNavType(type).withOriginWebView(page).build();
    }
}
