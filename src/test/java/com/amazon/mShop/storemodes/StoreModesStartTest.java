package com.amazon.mShop.storemodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.sso.SigninPromptMigrationActivity;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Store modes from the running home: the US marketplace's Fresh storefront link opens the store in
 * its own screen and chrome (mode nav in the store's colours, the store's search bar and bottom
 * nav), a search there searches the store, and the close button or a link that the store lets out
 * returns to the home; another marketplace's store link enters no store. Switched to Japan, in Japanese or
 * English, the Fresh link opens the store with that language's search hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class StoreModesStartTest {

    @Test
    public void theFreshLinkOpensTheStoreWhoseSearchIsScopedAndWhichClosesBackToTheHome() {
        final Application application = FirstScreen.start();
        // The customer skips the sign-in that the start asks for, and the home is in front.
        FirstScreen.activity(SigninPromptMigrationActivity.class).findViewById(com.amazon.mShop.android.lib.R.id.skip_sign_in_button)
                .performClick();
        FirstScreen.toFront(MainActivity.class);
        final MainActivity home = FirstScreen.activity(MainActivity.class);
        final NavigationService navigation = ShopKitProvider.getService(NavigationService.class);

        assertTrue(navigation.route(click(home, "https://www.amazon.com/amazonfresh")));
        FirstScreen.openStarted(application);
        StoreModesActivity store = FirstScreen.activity(StoreModesActivity.class);
        assertEquals("https://www.amazon.com/amazonfresh", store.getUrl());

        final View modeNav = store.findViewById(R.id.store_modes_mode_nav);
        assertEquals(Color.WHITE, ((ColorDrawable) modeNav.getBackground()).getColor());
        final TextView back = store.findViewById(R.id.store_modes_mode_nav_back);
        assertEquals(Color.parseColor("#77BC1F"), back.getCurrentTextColor());
        assertEquals("amazon_fresh", store.findViewById(R.id.store_modes_mode_nav_logo).getContentDescription());
        final BottomNavigationView bottomNav = store.findViewById(R.id.store_bottom_nav_bar);
        assertEquals("Home", bottomNav.getMenu().getItem(0).getTitle());
        assertEquals("Cart", bottomNav.getMenu().getItem(bottomNav.getMenu().size() - 1).getTitle());

        final EditText search = store.findViewById(R.id.store_modes_search_box);
        assertEquals("Search in Amazon Fresh", search.getHint().toString());
        search.setText("milk");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        final Uri results = Uri.parse(store.getUrl());
        assertEquals("amazonfresh", results.getQueryParameter("i"));
        assertEquals("milk", results.getQueryParameter("k"));

        store.findViewById(R.id.store_modes_mode_nav_close).performClick();
        FirstScreen.closeFinished();
        assertNull(FirstScreen.activity(StoreModesActivity.class));
        assertFalse(navigation.getAllNavigationGroupNames().toString().contains("storeModes"));

        assertTrue(navigation.route(click(home, "https://www.amazon.com/amazonfresh")));
        FirstScreen.openStarted(application);
        store = FirstScreen.activity(StoreModesActivity.class);
        assertNotNull(store);
        final String contactUs = "https://www.amazon.com/gp/help/customer/contact-us/?ref=x";
        assertTrue(navigation.route(click(store, contactUs)));
        FirstScreen.closeFinished();
        assertNull(FirstScreen.activity(StoreModesActivity.class));
        assertEquals(contactUs, home.getUrl());
        assertFalse(navigation.getAllNavigationGroupNames().toString().contains("storeModes"));

        // Another marketplace's store is no store of this one: its link enters no store.
        navigation.route(click(home, "https://www.amazon.co.uk/alm/storefront?almBrandId=TW9ycmlzb25z"));
        FirstScreen.openStarted(application);
        assertNull(FirstScreen.activity(StoreModesActivity.class));
        assertFalse(navigation.getAllNavigationGroupNames().toString().contains("storeModes"));

        // Switched to Japan by the customer preferences link, its Fresh link opens the store in the chosen language.
        final String fresh = "https://www.amazon.co.jp/alm/storefront?almBrandId=QW1hem9uIEZyZXNo";
        for (final String[] language : new String[][] {{"ja", "Amazonフレッシュ内で検索"}, {"en", "Search in Amazon Fresh"}}) {
            navigation.route(RoutingRequest.builder(application, RoutingRequest.RuleType.DEEPLINK).withUri(Uri.parse(
                    "com.amazon.mobile.shopping://www.amazon.com/customer-preferences/switch?marketplace=JP&lang="
                            + language[0])).build());
            FirstScreen.openStarted(application);
            FirstScreen.toFront(MainActivity.class);
            assertTrue(navigation.route(click(FirstScreen.activity(MainActivity.class), fresh)));
            FirstScreen.openStarted(application);
            store = FirstScreen.activity(StoreModesActivity.class);
            assertEquals(fresh, store.getUrl());
            assertEquals(language[1], ((EditText) store.findViewById(R.id.store_modes_search_box)).getHint().toString());
            store.findViewById(R.id.store_modes_mode_nav_close).performClick();
            FirstScreen.closeFinished();
        }
    }

    private static RoutingRequest click(final android.content.Context screen, final String url) {
        return RoutingRequest.builder(screen, RoutingRequest.RuleType.URL_INTERCEPTION).withUri(Uri.parse(url))
                .withSMASHNavType(NavigationType.USER_NAV).withOriginWebView(new WebView(screen)).build();
    }
}
