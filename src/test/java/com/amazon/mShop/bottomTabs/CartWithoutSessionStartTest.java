package com.amazon.mShop.bottomTabs;

import static com.amazon.mShop.bottomTabs.BottomTabsStartTest.shown;
import static com.amazon.mShop.bottomTabs.BottomTabsStartTest.startHome;
import static com.amazon.mShop.bottomTabs.BottomTabsStartTest.tap;
import static com.amazon.mShop.bottomTabs.BottomTabsStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.cart.web.WebCartFragment;
import com.amazon.mShop.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home's Cart tab, tapped by a new customer before any page has set the session id: the cart shows its error,
 * whose button brings the home page back. In a class of its own, as the program starts once in each start test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class CartWithoutSessionStartTest {

    @Test
    public void cartShowsTheErrorWhoseButtonBringsTheHomePageBack() throws InterruptedException {
        final MainActivity home = startHome();
        final Fragment homePage = shown(home);

        assertTrue(tap(home, R.string.accessibility_bottomNav_cart) instanceof WebCartFragment);
        final AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(home.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        waitFor(home, () -> shown(home) == homePage && homePage.isResumed() && homePage.getView().isShown());
        assertFalse(home.isFinishing());
    }
}
