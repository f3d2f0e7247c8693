/*
 * Implements the bottom-tab service by asking the navigation service to switch to a stack in the
 * bottom-tabs group, whose name is read from BottomTabStack.NAME at each call, so it follows any
 * re-created group. The last selected stack name lives in a static field that the nested listener
 * writes on every current-location change and that getLastSelectedStack reads. After each switch,
 * a qualifying activity is looked up through the activity-chaser service, and if home is chosen
 * while the bar already shows home, the bar handles it as a click on the same tab.
 */
package com.amazon.mShop.bottomTabs;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.rendering.BottomTabsBar;
import com.amazon.mShop.service.ActivityChaserService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;

@Keep
public class BottomTabServiceImpl implements BottomTabService {

    /**
     * @return whether a customer is signed in
     */
    public static boolean isUserSignedIn() {
        return SSOUtil.hasAmazonAccount();
    }
    private static final String TAG = "BottomTabServiceImpl";

    /**
     * Shared across instances and written only by BottomTabsNavListener, so getLastSelectedStack
     * returns null until the first location change arrives; the stored name is taken from any
     * final navigation state, not only from the bottom-tabs group.
     */
    private static String sLastStackName = null;

    private static final String MAIN_ACTIVITY_CLASS_NAME = "com.amazon.mShop.navigation.MainActivity";

    private static final String NAV_ORIGIN_METADATA_ID = "id";

    private Predicate<Activity> mQualifiedActivity;

    public BottomTabServiceImpl() {
        // Built once so the same predicate instance is handed to every runForActivity call.
        mQualifiedActivity = this::isActivityOfInterest;
    }

    @Override
    public String getLastSelectedStack() {
        return sLastStackName;
    }

    @Override
    public void resetBottomTabs(Context context) {
        NavigationGroupCreator.resetNavigationGroup();
    }

    @Override
    public void selectTab(BottomTabStack stack) {
        NavigationService navService = ShopKitProvider.getService(NavigationService.class);

        // A null stack falls back to HOME without origin metadata, while a given stack attaches
        // its short id, e.g. CART adds "id" -> "ct". The null is then passed on to
        // handleContinueShoppingOnHome, whose HOME check fails for it, so a null re-select of home
        // never triggers the same-tab handling.
        if (stack == null)  {
            navService.switchLocation(new NavigationStackInfo(BottomTabStack.NAME, BottomTabStack.HOME.name()),
                    new NavigationOrigin(getClass()), null);
        } else {
            navService.switchLocation(new NavigationStackInfo(BottomTabStack.NAME, stack.name()),
                    new NavigationOrigin(getClass(),
                            ImmutableMap.of(NAV_ORIGIN_METADATA_ID, stack.getId())), null);
        }
        // Runs right after switchLocation is issued; with a null result handler there is no wait
        // for the switch to finish.
        handleContinueShoppingOnHome(stack);

    }


    public boolean isActivityOfInterest(Activity activity) {
        // The instanceof test is what makes the cast to ChromeExtensionManagerActivity in
        // handleContinueShoppingOnHome succeed; the class name must also match the main activity
        // name exactly.
        return activity instanceof ChromeExtensionManagerActivity
                && activity.getComponentName().getClassName().equals(MAIN_ACTIVITY_CLASS_NAME);
    }

    private void handleContinueShoppingOnHome(BottomTabStack stack) {
            ShopKitProvider.
                    getService(ActivityChaserService.class).runForActivity(mQualifiedActivity, false, activity ->
                            ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager().execute(BottomTabsBar.class, bottomTabsBar -> {
                        // Acts only when HOME was requested and the bar's selected tab is already
                        // HOME; any other tab or a differing selection does nothing here.
                        if (stack == BottomTabStack.HOME && (stack == bottomTabsBar.getSelectedTab())) {
                            bottomTabsBar.handleOnClickSameTab(stack);
                        }
                    }));
    }

    /**
     * This service is the bottom tabs experience itself, so its tabs are always on.
     */
    @Override
    public boolean isTabsEnabled() {
        return true;
    }

    public boolean isSearchResultsScopeEnabled() {
        return true;
    }

    @Keep
    public static class BottomTabsNavListener implements NavigationStateChangeEventListener {
        @Override
        public void onCurrentLocationChanged(NavigationStateChangeEvent navigationStateChangeEvent) {
            // Keeps only the stack name of the final state; the initial state and the group are
            // ignored.
            sLastStackName = navigationStateChangeEvent.getFinalNavigationState().getStackName();
        }

        @Override
        public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent navigationLocationsRemovedEvent) {

        }
    }
}
