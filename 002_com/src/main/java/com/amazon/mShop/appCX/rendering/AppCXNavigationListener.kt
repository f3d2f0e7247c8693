/*
 * Receives navigation state events and forwards them to the chrome extension manager of the main
 * activity. Each of the three callbacks first dismisses the non-persistent bottom sheet, then
 * stops unless the weblab allows this listener. When it is allowed, the callback logs a Minerva
 * navigation event, reconciles open modals with the navigation group involved, and hands work to
 * ActivityChaserService for the activity matched by mQualifiedActivity. That work expects the
 * manager to be a RetailProgram. Any other type is reported through a legacy metric, a Minerva
 * error metric and a NullPointerException passed to CrashDetectionHelper without being thrown.
 * Apart from the predicate, no state is kept between events, because the modal service is looked
 * up on every access.
 */
package com.amazon.mShop.appCX.rendering

import android.app.Activity
import android.os.SystemClock
import android.util.Log
import androidx.annotation.Keep
import com.amazon.device.crashmanager.CrashDetectionHelper
import com.amazon.mShop.appCX.Metrics
import com.amazon.mShop.appCX.bottomsheet.AppCXBottomSheetController
import com.amazon.mShop.appCX.minerva.AppCXMetrics
import com.amazon.mShop.appCX.weblab.AppCXWeblabConfig
import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity
import com.amazon.mShop.chrome.extensions.StandardChromeExtension
import com.amazon.mShop.debug.DebugSettings
import com.amazon.mShop.modal.api.ModalService
import com.amazon.mShop.modal.n.DismissRequestOrigin
import com.amazon.mShop.modal.n.ModalServiceInternal
import com.amazon.mShop.rendering.FragmentController
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mShop.service.ActivityChaserService
import com.amazon.mShop.util.LogUtils
import com.amazon.platform.navigation.api.state.NavigationLocation
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener
import com.amazon.platform.service.ShopKitProvider
import com.google.common.base.Predicate
import java.util.Locale

/**
 * This class is responsible for monitoring changes in navigation stack and current active navigation
 * elements and informing AppCX (CEM) accordingly.
 */
@Keep
class AppCXNavigationListener :
    NavigationStateChangeEventListener { // Predicate to match an Activity of interest: a ChromeExtensionManagerActivity
    // that is the main activity
    private val mQualifiedActivity =
        Predicate<Activity> { activity: Activity ->
            isActivityOfInterest(
                activity
            )
        }

    /**
     * Notifies the listener that the current location (aka tail of the navigation stack) has changed.
     * @param event Navigation change event.
     */
    override fun onCurrentLocationChanged(event: NavigationStateChangeEvent) {
        // Dismiss the non-persistent bottom sheet
        dismissNonPersistentBottomSheet()
        // With the listener disabled, this callback also clears the activity chaser's execution
        // queue for the qualified activity. The other two callbacks simply return.
        if (!AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            ShopKitProvider.getService<ActivityChaserService>(ActivityChaserService::class.java)
                .clearExecutionQueue(mQualifiedActivity)
            return
        }
        AppCXMetrics.log(
            AppCXMetrics.NAVIGATION_LISTENER_EVENT,
            "onCurrentLocationChanged"
        )
        // The start time comes from elapsedRealtime, a monotonic clock, so wall-clock changes do
        // not distort the process_time metric logged at the end.
        val startTimeTemp = SystemClock.elapsedRealtime()
        val newLocation = event.finalNavigationState.location
        // Modals are tied to navigation groups. If the group of the new current location has no
        // open modal, every modal is dismissed. For example, moving from a modal's group to an
        // ordinary tab closes that modal.
        if (!isModalOpen(newLocation)) {
            val modalService = modalService
            modalService.dismissAll()
        }
        if (DebugSettings.isDebugEnabled()) {
            Log.d(
                TAG,
                LogUtils.stringifyNavigationState(event)
            )
        }
        // Overlay and UI updates run only when the new location's navigable is a
        // FragmentGenerator. Every event still gets its timing logged.
        if (newLocation.getNavigable() is FragmentGenerator) {
            ShopKitProvider.getService<ActivityChaserService>(ActivityChaserService::class.java)
                .runForActivity(
                    mQualifiedActivity,
                    true
                ) { activity: Activity ->
                    val chromeExtensionManager: ChromeExtensionManager =
                        (activity as ChromeExtensionManagerActivity).chromeExtensionManager
                    // The same OVERLAY_CONTROLLER extension is fetched twice, once under each
                    // callback interface. Each value is null if the extension is absent or does
                    // not implement that interface.
                    val showOverlay: ChromeExtensionActivityCallbacks.ShowOverlay? = chromeExtensionManager.getExtension(
                        StandardChromeExtension.OVERLAY_CONTROLLER
                    )
                    val clearOverlay: ChromeExtensionActivityCallbacks.ClearOverlay? = chromeExtensionManager.getExtension(
                        StandardChromeExtension.OVERLAY_CONTROLLER
                    )
                    // If showOverlay exists and returns true, the event counts as handled and
                    // nothing else runs. Otherwise, including when showOverlay is null, any
                    // overlay is cleared and the program updates its UI for the event.
                    if (!(showOverlay != null && showOverlay.showOverlay(event))) {
                        clearOverlay?.clearOverlay()
                        // The smart cast to RetailProgram is the only path that updates the UI
                        // here. Any other manager type counts as unexpected.
                        if (chromeExtensionManager is RetailProgram) {
                            chromeExtensionManager.updateUI(event)
                        } else {
                            // An unexpected manager type is reported on three channels: this
                            // legacy metric, the Minerva ERROR schema and a crash report.
                            Metrics.logWithAll(
                                "AppCX",
                                "%s.ERROR",
                                ":unexpected_CEM_type_from:%s",
                                Metrics.Component.NavigationListener,
                                "onCurrentLocationChanged"
                            )
                            AppCXMetrics.log(
                                AppCXMetrics.UNEXPECTED_CEM_TYPE,
                                "onCurrentLocationChanged"
                            )
                            // When no CrashDetectionHelper instance exists, only the two metrics
                            // record the problem. The exception is created just to be reported,
                            // never thrown.
                            val instance: CrashDetectionHelper? =
                                CrashDetectionHelper.getInstance()
                            if (instance != null) {
                                instance.caughtException(
                                    NullPointerException(
                                        "onCurrentLocationChanged"
                                    )
                                )
                            }
                        }
                    }
                }
        }

        // The duration in milliseconds is tagged with the event type name, so each type of
        // navigation event gets its own timing.
        Metrics.logTime(
            "AppCX",
            "%s.INFO:nav_event:%s:process_time",
            Metrics.Component.NavigationListener,
            (SystemClock.elapsedRealtime() - startTimeTemp).toDouble(),
            event.eventType.name
        )
    }

    /**
     * Notifies the listener that list of locations was removed from their respective navigation stacks.
     * @param event Navigation change event.
     */
    override fun onNavigationLocationsRemoved(event: NavigationLocationsRemovedEvent) {
        // Dismiss the non-persistent bottom sheet
        dismissNonPersistentBottomSheet()
        if (!AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            return
        }
        AppCXMetrics.log(
            AppCXMetrics.NAVIGATION_LISTENER_EVENT,
            "onNavigationLocationsRemoved"
        )
        val groupName: String = event.groupName
        // If the removed group has an open modal, GROUP_DELETE notifies the modal service and then
        // continues to the location removal below. GROUP_REMOVE_FROM_HISTORY removes the group
        // from the modal service and returns early, so the fragment controller never hears about
        // those locations. Other event types leave the modal alone.
        if (this.isModalOpen(groupName)) {
            val modalService = modalService
            if (event.eventType == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
                Log.d(
                    TAG,
                    "Location Removed event for:$groupName"
                )
                modalService.onNavigationGroupRemoved(groupName)
            } else if (event.eventType == NavigationStateChangeEvent.EventType.GROUP_REMOVE_FROM_HISTORY) {
                modalService.removeNavigationGroup(groupName, DismissRequestOrigin.GROUP_REMOVAL)
                return
            }
        } else if (event.eventType == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
            val modalService = modalService
            modalService.dismissAll()
        }
        val locations: Collection<NavigationLocation> = event.removedLocations
        if (DebugSettings.isDebugEnabled()) {
            Log.d(
                TAG,
                String.format(
                    Locale.US,
                    "onNavigationLocationsRemoved: locations=\n%s",
                    LogUtils.stringifyNavigationLocations(locations)
                )
            )
        }
        // The removed locations are passed to the fragment controller of the main activity's
        // RetailProgram.
        ShopKitProvider.getService<ActivityChaserService>(ActivityChaserService::class.java)
            .runForActivity(
                mQualifiedActivity,
                false
            ) { activity: Activity ->
                val chromeExtensionManager: ChromeExtensionManager =
                    (activity as ChromeExtensionManagerActivity).chromeExtensionManager
                if (chromeExtensionManager is RetailProgram) {
                    val fragmentController: FragmentController? = chromeExtensionManager
                        .getExtension(FragmentController::class.java)
                    // If the program has no FragmentController extension, the removed locations
                    // are silently not forwarded.
                    if (fragmentController != null) {
                        fragmentController.removeNavigationLocations(locations)
                    }
                } else {
                    // The unexpected-type reporting here matches onCurrentLocationChanged,
                    // labelled with this method's name.
                    Metrics.logWithAll(
                        "AppCX",
                        "%s.ERROR",
                        ":unexpected_CEM_type_from:%s",
                        Metrics.Component.NavigationListener,
                        "onNavigationLocationsRemoved"
                    )
                    AppCXMetrics.log(
                        AppCXMetrics.UNEXPECTED_CEM_TYPE,
                        "onNavigationLocationsRemoved"
                    )
                    val instance: CrashDetectionHelper? =
                        CrashDetectionHelper.getInstance()
                    if (instance != null) {
                        instance.caughtException(
                            NullPointerException(
                                "onNavigationLocationsRemoved"
                            )
                        )
                    }
                }
            }
    }

    /**
     * Notifies the listener that a given navigation location was updated with new state.
     * @param event Navigation change event.
     */
    override fun onNavigationLocationUpdated(event: NavigationLocationUpdateEvent) {
        // Dismiss the non-persistent bottom sheet
        dismissNonPersistentBottomSheet()
        if (!AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            return
        }
        AppCXMetrics.log(
            AppCXMetrics.NAVIGATION_LISTENER_EVENT,
            "onNavigationLocationUpdated"
        )
        // Updates are compared by equality with the current tail. An update to any location deeper
        // in a stack is ignored.
        val currentLocation = event.finalNavigationState.location
        val updatedLocation: NavigationLocation = event.navigationLocation
        //
        // We only care of the current navigation location
        //
        if (updatedLocation != currentLocation) {
            return
        }
        ShopKitProvider.getService<ActivityChaserService>(ActivityChaserService::class.java)
            .runForActivity(
                mQualifiedActivity,
                false
            ) { activity: Activity ->
                val chromeExtensionManager: ChromeExtensionManager =
                    (activity as ChromeExtensionManagerActivity).chromeExtensionManager
                if (chromeExtensionManager is RetailProgram) {
                    // A matching update is treated as an intra-page change of the current
                    // location, not a full location change.
                    chromeExtensionManager.updateUIForIntraPage(event)
                } else {
                    // The unexpected-type reporting here matches the other callbacks, labelled
                    // with this method's name.
                    Metrics.logWithAll(
                        "AppCX",
                        "%s.ERROR",
                        ":unexpected_CEM_type_from:%s",
                        Metrics.Component.NavigationListener,
                        "onNavigationLocationUpdated"
                    )
                    AppCXMetrics.log(
                        AppCXMetrics.UNEXPECTED_CEM_TYPE,
                        "onNavigationLocationUpdated"
                    )
                    val instance: CrashDetectionHelper? =
                        CrashDetectionHelper.getInstance()
                    if (instance != null) {
                        instance.caughtException(
                            NullPointerException(
                                "onNavigationLocationUpdated"
                            )
                        )
                    }
                }
            }
    }

    //
    // Utility methods
    //
    private fun isActivityOfInterest(activity: Activity): Boolean {
        // A match needs both the ChromeExtensionManagerActivity type and this exact class name. A
        // subclass registered under another name does not match.
        return activity is ChromeExtensionManagerActivity && activity.componentName.className == "com.amazon.mShop.navigation.MainActivity"
    }

    private fun isModalOpen(location: NavigationLocation): Boolean {
        // This resolves the location's navigation group name and defers to the group-name
        // overload.
        return isModalOpen(location.navigationStackInfo.navigationGroupName)
    }

    private fun isModalOpen(groupName: String?): Boolean {
        // The group name is passed as given, including null, and the modal service decides what
        // that means.
        return modalService.isOpen(groupName)
    }

    /**
     * The service is looked up on every access, not cached. The cast throws if ShopKitProvider
     * returns null or a service that is not ModalServiceInternal.
     */
    private val modalService: ModalServiceInternal
        // The ModalService instance is used through its internal interface
        get() {
            val service: ModalService? = ShopKitProvider.getService(
                ModalService::class.java
            )
            return service as ModalServiceInternal
        }

    /**
     * This runs first in every callback, before the weblab check, so the bottom sheet is dismissed
     * even when this listener is disabled. A null controller instance makes it a no-op.
     */
    internal fun dismissNonPersistentBottomSheet() {
        val instance = AppCXBottomSheetController.getInstance()
        instance?.dismissNonPersistentBottomSheet()
    }

    companion object {
        /**
         * This is the log tag used by the debug logging in this class.
         */
        private val TAG = AppCXNavigationListener::class.java.getSimpleName()
    }
}
