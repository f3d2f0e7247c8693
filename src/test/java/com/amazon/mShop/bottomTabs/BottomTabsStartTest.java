package com.amazon.mShop.bottomTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.cart.web.WebCartFragment;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.SigninPromptMigrationActivity;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The home's bottom tabs, tapped as a customer does once the home runs: You and Menu show the SSNAP feature that
 * their tab opens, whose fetch fails here (no feature server answers), so the feature's sorry screen shows; its
 * "Go to the home page" and the Home tab show the home page again; once a page has set the session id, Cart shows the
 * cart page at this machine. Each start test class starts the program once: a later start in the same process leaves
 * the home without a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class BottomTabsStartTest {

    @Test
    public void youAndMenuShowTheirFeaturesHomeShowsTheHomePageAgainAndCartWithASessionTheCartPage()
            throws InterruptedException {
        final MainActivity home = startHome();

        final Fragment you = tap(home, R.string.accessibility_bottomNav_me);
        assertEquals("mshopappxhubjs", showsItsSorryScreen(you));
        // The sorry screen's button takes the customer back to the Home tab, at the home page.
        final ArrayList<View> goHome = new ArrayList<>();
        you.getView().findViewWithTag(SsnapFragmentImpl.SORRY_SCREEN_TAG).findViewsWithText(goHome,
                home.getString(R.string.go_to_amazon_home), View.FIND_VIEWS_WITH_TEXT);
        goHome.get(0).performClick();
        waitFor(home, () -> shown(home) != you && shown(home).isResumed());
        assertTrue(selected(home).startsWith(home.getString(R.string.accessibility_bottomNav_home) + " "));
        assertTrue(hasWebView(shown(home).getView()));

        assertEquals("mshophamburgertabrn", showsItsSorryScreen(tap(home, R.string.accessibility_bottomNav_menu)));
        final Fragment page = tap(home, R.string.accessibility_bottomNav_home);
        assertTrue(hasWebView(page.getView()));
        assertFalse(home.isFinishing());

        CookieBridge.setCookie(home, true, "session-id", "000-0000000-0000000");
        final WebCartFragment cart = (WebCartFragment) tap(home, R.string.accessibility_bottomNav_cart);
        assertTrue(hasWebView(cart.getView()));
        assertEquals(home.getString(R.string.web_cart_page), shadowOf(cart.getWebView()).getLastLoadedUrl());
    }

    /**
     * Starts the program from the launcher and skips the sign-in prompt.
     *
     * @return the home, back at the front
     */
    static MainActivity startHome() {
        FirstScreen.start();
        final SigninPromptMigrationActivity prompt = FirstScreen.activity(SigninPromptMigrationActivity.class);
        if (prompt != null) {
            prompt.findViewById(R.id.skip_sign_in_button).performClick();
        }
        // The prompt closes and the home that it covered comes back to the front.
        FirstScreen.toFront(MainActivity.class);
        return FirstScreen.activity(MainActivity.class);
    }

    private static String selected(final MainActivity home) {
        final TabLayout tabs = home.findViewById(R.id.bottom_tab_nav_bar);
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().getContentDescription().toString();
    }

    /**
     * Taps the tab in the home's bottom bar and waits for the fragment that its stack shows in the home's fragment
     * container.
     */
    static Fragment tap(final MainActivity home, final int name) throws InterruptedException {
        final TabLayout tabs = home.findViewById(R.id.bottom_tab_nav_bar);
        final String tab = home.getString(name);
        final Fragment before = shown(home);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getCustomView().getContentDescription().toString().startsWith(tab + " ")) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        waitFor(home, () -> shown(home) != before && shown(home).isResumed() && shown(home).getView().isShown());
        return shown(home);
    }

    /**
     * @return the feature that the fragment was opened with, once its sorry screen shows
     */
    private static String showsItsSorryScreen(final Fragment fragment) throws InterruptedException {
        waitFor((MainActivity) fragment.getActivity(), () -> fragment.getView()
                .findViewWithTag(SsnapFragmentImpl.SORRY_SCREEN_TAG) != null);
        assertTrue(fragment.getView().findViewWithTag(SsnapFragmentImpl.SORRY_SCREEN_TAG).isShown());
        return ((SsnapFragmentImpl) fragment).getLaunchFeatureName();
    }

    static void waitFor(final MainActivity home, final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            FirstScreen.openStarted(home.getApplication());
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Fragment shown(final MainActivity home) {
        final Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_switch_view_container);
        assertNotNull(shown);
        return shown;
    }

    private static boolean hasWebView(final View view) {
        if (view instanceof WebView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasWebView(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
