/*
 * Listens to navigation state events and keeps modals and the chrome of the main or store-mode
 * activity in step with them. When the current location leaves every open modal's group, all
 * modals are dismissed. While a modal's location is current, fragment-based locations are
 * forwarded to a matching activity's chrome extensions. Group removals either start a modal's
 * dismissal or, on deletion, complete it through the modal service, and then tell the activity
 * which locations went away. Every handler does nothing when the weblab config selects the AppCX
 * listener.
 */
package com.amazon.mShop.modal.n;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.core.util.Consumer;

import com.amazon.mShop.appCX.weblab.AppCXWeblabConfig;
import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.service.ActivityChaserService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Predicate;

/**
 * A {@link NavigationStateChangeEventListener} that manages activities when navigation location changes or removes.
 */
@Keep
public class ModalServiceNavigationListener implements NavigationStateChangeEventListener {
    private static final String TAG = "AMSModalService";
    private static final String STORE_MODE_ACTIVITY_CLASS_NAME = "com.amazon.mShop.storemodes.StoreModesActivity";
    private static final String MAIN_ACTIVITY_CLASS_NAME = "com.amazon.mShop.navigation.MainActivity";
    /**
     * Each activity that passes this predicate is a ChromeExtensionManagerActivity, which lets the
     * consumers below cast without a check.
     */
    private Predicate<Activity> predicateActivity = this::isActivityOfInterest;

    @Override
    public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
        // When the AppCX listener is selected, all three handlers return at once, so this class
        // makes no modal or UI change.
        if (AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            return;
        }

        final NavigationLocation currentLocation = event.getFinalNavigationState().getLocation();
        // The new location's group is not an open modal, so every modal is dismissed and queued
        // work for the activities of interest is cleared.
        if (!isModalOpen(currentLocation)) {
            getModalService().dismissAll();
            ActivityChaserService chaserService = ShopKitProvider.getService(ActivityChaserService.class);
            chaserService.clearExecutionQueue(predicateActivity);

            return;
        }

        runForActivity(currentLocation.getNavigable(), true, activity -> {
            ChromeExtensionManager chromeExtensionManager = ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager();

            ChromeExtensionActivityCallbacks.ShowOverlay showOverlay = chromeExtensionManager.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER);
            ChromeExtensionActivityCallbacks.ClearOverlay clearOverlay = chromeExtensionManager.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER);
            // The overlay controller gets the first chance: if it shows an overlay for this event,
            // the normal UI update is skipped. Otherwise any shown overlay is cleared before
            // updateUI.
            if (showOverlay != null && showOverlay.showOverlay(event)) {
                return;
            }

            if (clearOverlay != null) {
                clearOverlay.clearOverlay();
            }

            chromeExtensionManager.execute(UIController.class, uiController -> uiController.updateUI(event));
        });
    }

    @Override
    public void onNavigationLocationUpdated(NavigationLocationUpdateEvent event) {
        if (AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            return;
        }

        final NavigationLocation updatedNavigationLocation = event.getNavigationLocation();
        // Updates to locations other than the final current one are ignored, so only what is on
        // screen is refreshed.
        if (!updatedNavigationLocation.equals(event.getFinalNavigationState().getLocation())) {
            return;
        }

        if (!isModalOpen(updatedNavigationLocation)) {
            return;
        }

        runForActivity(updatedNavigationLocation.getNavigable(), false, activity -> {
            ChromeExtensionManager chromeExtensionManager = ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager();

            chromeExtensionManager.execute(UIController.class, uiController -> uiController.updateUIForIntraPage(event));
        });
    }

    @Override
    synchronized public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent event) {
        if (AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            return;
        }

        ModalServiceInternal modalService = getModalService();
        String groupName = event.getGroupName();
        // Deleting a group that is not an open modal dismisses every modal; other removal types
        // for such groups are ignored.
        if (!modalService.isOpen(groupName)) {
            if (event.getEventType() == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
                getModalService().dismissAll();
            }
            return;
        }

        // Removal from history only starts the modal's dismissal, tagged GROUP_REMOVAL; the
        // activity is not notified on this path.
        if (event.getEventType() == NavigationStateChangeEvent.EventType.GROUP_REMOVE_FROM_HISTORY) {
            modalService.removeNavigationGroup(groupName, DismissRequestOrigin.GROUP_REMOVAL);
            return;
        }

        // A deleted group that is an open modal completes its dismissal: the stack entry goes, the
        // result is delivered and any own activity is finished.
        if (event.getEventType() == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
            Log.d(TAG, "Location Removed event for:" + groupName);

            modalService.onNavigationGroupRemoved(groupName);
        }

        // Reached for deletes and for removal types not handled above, so the activity's chrome
        // drops the removed locations in both cases.
        ActivityChaserService chaserService = ShopKitProvider.getService(ActivityChaserService.class);
        chaserService.runForActivity(predicateActivity, false,
                activity -> ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager()
                        .execute(ChromeExtensionActivityCallbacks.RemoveNavigationLocations.class,
                                callback -> callback.removeNavigationLocations(event.getRemovedLocations())));
    }

    private boolean isActivityOfInterest(Activity activity) {
        // Matches by exact class name, so subclasses of these activities are not selected.
        return activity instanceof ChromeExtensionManagerActivity && (activity.getComponentName().getClassName().equals(MAIN_ACTIVITY_CLASS_NAME) || (activity.getComponentName().getClassName().equals(STORE_MODE_ACTIVITY_CLASS_NAME)));
    }

    private void runForActivity(Navigable navigable, boolean callImmediately, Consumer<Activity> consumer) {
        // Only fragment based locations are handed to a matching activity
        if (navigable instanceof FragmentGenerator) {
            // Navigables other than FragmentGenerator are skipped, and the consumer never runs for
            // them.
            ActivityChaserService chaserService = ShopKitProvider.getService(ActivityChaserService.class);
            chaserService.runForActivity(predicateActivity, callImmediately, consumer);
        }
    }

    private boolean isModalOpen(NavigationLocation location) {
        String navigationGroupName = location.getNavigationStackInfo().getNavigationGroupName();
        return getModalService().isOpen(navigationGroupName);
    }

    private ModalServiceInternal getModalService() {
        // The cast assumes that the registered ModalService also implements ModalServiceInternal;
        // otherwise it throws ClassCastException.
        return (ModalServiceInternal) ShopKitProvider.getService(ModalService.class);
    }
}
