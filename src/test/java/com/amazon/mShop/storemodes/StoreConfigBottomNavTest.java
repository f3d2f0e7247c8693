/*
 * Checks two parts of the store bottom navigation: the bar model built from a store configuration,
 * and the controller that decides whether the bar is hidden on a page. The model part reads the
 * items of two configs and compares titles, button types, images and cart-counter settings. The
 * controller part uses proxy navigation locations, compared by identity, to follow hide and show
 * requests per page and a keyboard state that applies across pages.
 */
package com.amazon.mShop.storemodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.storemodes.bottomnav.StoreBottomNavBarItem;
import com.amazon.mShop.storemodes.bottomnav.StoreBottomNavBarModel;
import com.amazon.mShop.storemodes.bottomnav.StoreModesBottomNavBarShowHideController;
import com.amazon.mShop.storemodes.configurations.bond.StoreBondConfigUS;
import com.amazon.mShop.storemodes.configurations.tegut.StoreTegutConfigDE;

import com.amazon.platform.navigation.api.state.NavigationLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreConfigBottomNavTest {

    @Test
    public void storeItemsReachTheBottomBarAsConfigured() {
        final List<StoreBottomNavBarItem> bond = new StoreBottomNavBarModel(new StoreBondConfigUS()).getBarItems();
        // The US config yields three items: item 0 is the home tab and item 2 is the cart.
        assertEquals(3, bond.size());
        assertEquals("Home", bond.get(0).getTitle());
        assertEquals("default", bond.get(0).getButtonType());
        // Only the end of the target URI is compared, so the host part is free to vary.
        assertTrue(bond.get(0).getTargetUri().endsWith("/luxury/gateway"));
        assertFalse(bond.get(0).shouldUseCustomCartCounter());

        final StoreBottomNavBarItem cart = bond.get(2);
        assertEquals("cart", cart.getButtonType());
        assertTrue(cart.shouldUseCustomCartCounter());
        assertEquals("cxi_bond_cart_full", cart.getFullImage());
        assertEquals("#FFFFFF", cart.getCartCounterColor());
        // A delta of 0 requires an exact float match for both counter font sizes.
        assertEquals(11f, cart.getCartCounterSingleDigitFontSize(), 0f);
        assertEquals(10f, cart.getCartCounterDoubleDigitFontSize(), 0f);

        // The second config yields two items, and the last is identified as tab_cart_empty.
        final List<StoreBottomNavBarItem> tegut = new StoreBottomNavBarModel(new StoreTegutConfigDE()).getBarItems();
        assertEquals(2, tegut.size());
        assertEquals("tab_cart_empty", tegut.get(1).getItemIdentifier());
    }

    @Test
    public void theBarHidesWhileTheKeyboardIsOpenOrAPageAsksMoreHidesThanShows() {
        final StoreModesBottomNavBarShowHideController bar = new StoreModesBottomNavBarShowHideController();
        final NavigationLocation page = page();
        final NavigationLocation other = page();
        // Two hides followed by one show leave this page hidden: with hides 2 and shows 1, the bar
        // stays down.
        bar.hideBottomNavBarByMASHEvent(page);
        bar.hideBottomNavBarByMASHEvent(page);
        bar.showBottomNavBarByMASHEvent(page);
        assertTrue(bar.isBottomNavBarHidden(page));
        // Another location is unaffected, so the requests are kept per location.
        assertFalse(bar.isBottomNavBarHidden(other));
        // A reset clears the page's requests and the bar shows again.
        bar.resetBottomNavBarByMASHEvent(page);
        assertFalse(bar.isBottomNavBarHidden(page));
        // After the reset, one show followed by one hide leaves the page hidden, so equal counts
        // with the hide last do not bring the bar back.
        bar.showBottomNavBarByMASHEvent(page);
        bar.hideBottomNavBarByMASHEvent(page);
        assertTrue(bar.isBottomNavBarHidden(page));

        // With the page reset, an open keyboard hides the bar even on a page with no requests, and
        // closing the keyboard brings it back.
        bar.resetBottomNavBarByMASHEvent(page);
        bar.hideBottomNavBarByKeyboardOpen();
        assertTrue(bar.isBottomNavBarHidden(other));
        bar.showBottomNavBarByKeyboardClosed();
        assertFalse(bar.isBottomNavBarHidden(other));
    }

    /**
     * The proxy answers hashCode with the identity hash and equals with reference equality; every
     * other method returns null. Each call therefore gives a distinct key that equals only itself
     * in hash-based lookups.
     */
    private static NavigationLocation page() {
        return (NavigationLocation) Proxy.newProxyInstance(NavigationLocation.class.getClassLoader(),
                new Class<?>[] {NavigationLocation.class}, (location, method, arguments) ->
                        "hashCode".equals(method.getName()) ? System.identityHashCode(location)
                                : "equals".equals(method.getName()) ? (Object) (location == arguments[0]) : null);
    }
}
