package com.amazon.mShop.discovery;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.discovery.override.BullseyeOverrideController;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;

/**
 * Has the bullseye segments of the menu evaluated when the customer opens the menu tab, so the menu's
 * items show as their segments say; the controller asks once, or once its segments are known.
 */
@Keep
public class HMenuBullseyeUpdateListener implements NavigationStateChangeEventListener {

    @Override
    public void onCurrentLocationChanged(final NavigationStateChangeEvent event) {
        final NavigationLocation location = event.getFinalNavigationState().getLocation();
        if (BottomTabStack.NAME.equals(location.getNavigationGroupName())
                && BottomTabStack.HAMBURGER.name().equals(event.getFinalNavigationState().getStackName())) {
            BullseyeOverrideController.getInstance().attemptInitialize();
        }
    }

    @Override
    public void onNavigationLocationsRemoved(final NavigationLocationsRemovedEvent event) {
    }
}
