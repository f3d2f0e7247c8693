/*
 * Listens to navigation events and acts only on groups whose name contains "storeModes". On a
 * location change it either closes the whole store group, ignores no-op targets, or renders
 * fragment targets. To render, it finds a StoreModesActivity through ActivityChaserService and
 * lets that activity's overlay extension or its UIController pipeline show the new state. Removal
 * events go to the same activity's fragment controller and mode navigation controller. Exceptions
 * thrown in the body of onCurrentLocationChanged are counted as a metric and logged.
 */
package com.amazon.mShop.rendering;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.service.ActivityChaserService;
import com.amazon.mShop.storemodes.StoreModesActivity;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.controller.StoreModesController;
import com.amazon.mShop.storemodes.metrics.StoreModesMetricsLogger;
import com.amazon.mShop.storemodes.modeNav.StoreModesModeNavController;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;

/**
 * Tracks StoreModes Navigation state changes, and updates the UI as appropriate.
 */
@Keep
public class StoreModesNavigationListener implements NavigationStateChangeEventListener {

    private static final String TAG = StoreModesNavigationListener.class.getSimpleName();
    /**
     * Filter handed to ActivityChaserService so callbacks run only for a StoreModesActivity. The
     * callbacks then cast the matched activity to ChromeExtensionManagerActivity.
     */
    private Predicate<Activity> mQualifiedActivity = this::isStoreModesActivity;

    /**
     * Updates the view for a new navigation state within a StoreModes navigation group,
     * as determined by the <code>event</code> parameter.
     *
     * @param newState the event containing new state information for the navigation group.
     */
    @Override
    public void onCurrentLocationChanged(final NavigationStateChangeEvent newState) {
        // Declared outside the try so the catch block can name the target location in its log
        // message. It stays null if reading the final state fails.
        NavigationLocation newLocation = null;
        try {
            newLocation = newState.getFinalNavigationState().getLocation();
            String navigationGroupName =
                    newState.getFinalNavigationState().getLocation()
                            .getNavigationStackInfo().getNavigationGroupName();
            // The null check comes first because isStoreModesNavigationGroup calls contains on the
            // name. Events for any other group pass through with no effect.
            if (navigationGroupName != null && isStoreModesNavigationGroup(navigationGroupName)) {
                if (DebugSettings.isDebugEnabled()) {
                    Log.d(TAG, stringifyNavigationState(newState));
                }

                NavigationState finalNavState = newState.getFinalNavigationState();
                Log.v(TAG, String.format(Locale.US, "%s Event received for Store Navigation Group %s",
                        newState.getEventType().toString(), navigationGroupName));

                // A pop on the HOME stack whose snapshot holds one location or none closes the
                // whole store group instead of redrawing. For example, a snapshot size of 1 closes
                // the group, while a size of 2, or a pop on another stack, continues to the UI
                // update below.
                if (NavigationStateChangeEvent.EventType.POP == newState.getEventType() &&
                        isStoreModesNavigationStack(finalNavState)) {
                    Deque<NavigationLocation> state = newState.getStateSnapshot().get(finalNavState.getStackName());
                    if (state != null && state.size() <= 1) {
                        Log.v(TAG, "Calling close Store Navigation Group " + navigationGroupName);
                        // Returning right after the close skips the overlay and UI update for this
                        // event.
                        StoreModesController.getInstance().
                                closeStoreModesNavigationGroup(StoreModesConfigManager.getInstance().getCurrentStoreConfig(), false,
                                        getClass().getSimpleName() + "_onCurrentLocationChanged", "egressReasonTrackingTypeByPhysicalBackButton");
                        return;
                    }
                }

                Navigable navigable = newState.getFinalNavigationState().getLocation().getNavigable();
                // No-op targets need no rendering. Only FragmentGenerator targets reach the
                // activity below; other navigable types are ignored.
                if (navigable instanceof NoOpUiGenerator) {
                    return;
                }

                if (navigable instanceof FragmentGenerator) {

                    ShopKitProvider.getService(ActivityChaserService.class)
                            .runForActivity(mQualifiedActivity, false, activity -> {
                                ChromeExtensionManager pipeline = ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager();
                                ChromeExtensionActivityCallbacks.ShowOverlay showOverlay = pipeline.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER);
                                ChromeExtensionActivityCallbacks.ClearOverlay clearOverlay = pipeline.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER);
                                // The overlay extension gets the first chance: if it exists and
                                // showOverlay returns true, the event is handled. Otherwise any
                                // overlay is cleared and the UIController pipeline renders the
                                // state. Both lookups use the same OVERLAY_CONTROLLER key, typed
                                // as two different callback interfaces.
                                if (showOverlay == null || !showOverlay.showOverlay(newState)) {
                                    if (clearOverlay != null)
                                        clearOverlay.clearOverlay();

                                    Log.v(TAG, String.format(Locale.US, "Update UI called for %s event within Store Navigation Group %s",
                                            newState.getEventType().toString(), navigationGroupName));
                                    // On failure an ingress metric is logged and the exception is
                                    // rethrown, so it still leaves the callback.
                                    try {
                                        pipeline.execute(UIController.class, controller -> controller.updateUI(newState));
                                    } catch (Exception e) {
                                        logStoreIngressErrorMetric(newState);
                                        throw e;
                                    }
                                }
                            });
                }

            }
        } catch (Exception e) {
            // An exception from the body above becomes a single counter of 1 under a fixed metric
            // name plus an error log, and is not rethrown.
            MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent("StoreModesNavigationListener.onCurrentLocationChanged");
            event.addCounter("StoreModesNavigationListener_onCurrentLocationChanged_FAILED_TO_UPDATE_LOCATION", 1);
            MetricsDcmWrapper.getInstance().logMetricEvent(event);
            Log.e(TAG, "Failed to update current location to " + newLocation, e);
        }

    }

    /**
     * Remove navigation locations for the list of removed locations in the event.
     *
     * @param navigationLocationsRemovedEvent the nav change event that occurred
     */
    @Override
    public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent navigationLocationsRemovedEvent) {
        // Removal events from groups without "storeModes" in their name are ignored.
        if (!isStoreModesNavigationGroup(navigationLocationsRemovedEvent.getGroupName())) {
            return;
        }
        final Collection<NavigationLocation> removedNavigationLocations = navigationLocationsRemovedEvent.getRemovedLocations();
        if (DebugSettings.isDebugEnabled()) {
            Log.d(TAG, String.format(Locale.US, "onNavigationLocationsRemoved: info=%s, locations=%n%s",
                    navigationLocationsRemovedEvent.getBundleInfo().toString(),
                    stringifyNavigationLocations(removedNavigationLocations)));
        }
        // The fragment controller extension is cast and called directly. The mode navigation
        // controller is optional and is updated only when the pipeline provides one.
        ShopKitProvider.getService(ActivityChaserService.class).
                runForActivity(mQualifiedActivity, false, activity -> {
                    ChromeExtensionManager pipeline = ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager();
                    ((ChromeExtensionActivityCallbacks.RemoveNavigationLocations) pipeline.getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER)).
                            removeNavigationLocations(removedNavigationLocations);
                    StoreModesModeNavController bottomNavController = pipeline.getExtension(StoreModesModeNavController.class);
                    if (bottomNavController != null) {
                        bottomNavController.updateUIOnRemoveEvent(navigationLocationsRemovedEvent);
                    }
                });
    }

    /**
     * For debugging purposes only.
     */
    private static String stringifyNavigationState(NavigationStateChangeEvent newState) {
        // Builds a multiline dump: a header with the group and event type, then each stack in the
        // snapshot with its locations indented by a tab.
        String currentGroup = newState.getFinalNavigationState().getLocation().getNavigationStackInfo().getNavigationGroupName();
        String currentStackName = newState.getFinalNavigationState().getStackName();
        Map<String, Deque<NavigationLocation>> state = newState.getStateSnapshot();
        StringBuilder builder = new StringBuilder();
        builder.append("Navigation State (group: ").append(currentGroup).append(") - ")
                .append(newState.getEventType()).append("\n");
        for (Map.Entry<String, Deque<NavigationLocation>> locEntry : state.entrySet()) {
            builder.append("stack: ").append(locEntry.getKey());
            // Only the stack named by the final state gets the marker. For example, with stacks
            // HOME and CART and HOME current, the line reads "stack: HOME <-- current".
            if (currentStackName.equals(locEntry.getKey())) {
                builder.append(" <-- current");
            }
            builder.append("\n");
            for (NavigationLocation dbgLoc : locEntry.getValue()) {
                builder.append("\t").append(dbgLoc).append("\n");
            }
        }

        return builder.toString();
    }

    /**
     * Convert the supplied collection of <code>NavigationLocation</code> instances into a multiline string
     * representation for debugging and logging purposes.
     *
     * @param locations  a collection of <code>NavigationLocation</code>
     * @return  a string representation of the list of locations
     */
    private static String stringifyNavigationLocations(Collection<NavigationLocation> locations) {
        StringBuilder builder = new StringBuilder();
        // One tab-indented line per location; an empty collection yields an empty string.
        for (NavigationLocation location : locations) {
            builder.append("\t").append(location).append("\n");
        }
        return builder.toString();
    }

    private boolean isStoreModesNavigationGroup(String navigationGroupName) {
        // Case-sensitive substring match: any group name containing "storeModes" anywhere
        // qualifies.
        return navigationGroupName.contains("storeModes");
    }

    private boolean isStoreModesNavigationStack(NavigationState navState) {
        // Only the stack named exactly "HOME" counts for the close-on-back rule in
        // onCurrentLocationChanged.
        return "HOME".equals(navState.getStackName());
    }

    boolean isStoreModesActivity(Activity activity) {
        return activity instanceof StoreModesActivity;
    }

    // Logs an ingress error metric when updating the UI fails for a push onto a stack holding two locations.
    void logStoreIngressErrorMetric(NavigationStateChangeEvent newState) {
        // Only pushes count, and only when the resulting stack holds exactly two locations, that
        // is, the first push above the bottom location. A push that leads to three locations logs
        // nothing.
        if (newState.getEventType() != NavigationStateChangeEvent.EventType.PUSH) return;
        NavigationState finalNavState = newState.getFinalNavigationState();
        Deque<NavigationLocation> state = newState.getStateSnapshot().get(finalNavState.getStackName());
        if (state != null && state.size() == 2) {
            StoreConfig current = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
            // Without a current store config, a generic counter under a fixed name is logged.
            // Otherwise the metric is tied to that config.
            if (current == null) {
                StoreModesMetricsLogger.logStoreModesMetrics("nav_s_ie", false);
            } else {
                StoreModesMetricsLogger.logMetrics(current, "ie");
            }
        }
    }
}
