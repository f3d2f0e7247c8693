package com.amazon.mShop.navigation;

import static org.junit.Assert.assertTrue;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.localization.MarketplaceSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu's store item (target change_country) shows the store list in the screen it is tapped on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeCountryScreensTest {

    @Test
    public void theStoreItemPushesTheStoreList() {
        FirstScreen.start();
        final GNODebugSettingsActivity screen = Robolectric.buildActivity(GNODebugSettingsActivity.class).setup().get();
        AppNavigator.navigate(screen, AppNavigator.Target.change_country);
        assertTrue(screen.getCurrentView() instanceof MarketplaceSwitchView);
        // Two headers, then one row for each store.
        assertTrue(((MarketplaceSwitchView) screen.getCurrentView()).getCount() > 2);
    }
}
