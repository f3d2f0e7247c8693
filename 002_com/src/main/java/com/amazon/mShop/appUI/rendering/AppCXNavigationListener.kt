/*
 * Reacts to navigation events by updating the retail chrome UI, closing modals that no longer fit
 * the new location, and logging metrics. Each of the three callbacks first dismisses
 * non-persistent bottom sheets. Each then returns early unless AppCXWeblabConfig enables this
 * listener; on the current-location path, that early return also clears the ActivityChaserService
 * queue filtered by mQualifiedActivity. UI work goes through ActivityChaserService.runForActivity
 * with the same predicate. The activity's chrome extension manager must be a RetailProgram;
 * otherwise an unexpected-CEM error is logged to both metric systems. Modal state is read and
 * changed through ModalServiceInternal, which is fetched from ShopKitProvider each time it is
 * used.
 */
package com.amazon.mShop.appUI.rendering

import android.app.Activity
import android.os.SystemClock
import android.util.Log

import androidx.annotation.Keep

import com.amazon.mShop.appUI.Metrics
import com.amazon.mShop.appUI.bottomsheet.AppCXBottomSheetController
import com.amazon.mShop.appUI.minerva.AppCXMetrics
import com.amazon.mShop.appUI.weblab.AppCXWeblabConfig
import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks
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

@Keep
class AppCXNavigationListener : NavigationStateChangeEventListener {
    /**
     * This predicate is shared by every runForActivity and clearExecutionQueue call here. It
     * passes isActivityOfInterest, so only the main navigation activity qualifies.
     */
    private val mQualifiedActivity = Predicate<Activity> { isActivityOfInterest(it) }
    /**
     * Processing time is measured from just after the gate check to the end and is logged with the
     * event type name; the early-return path logs no time.
     */
    override fun onCurrentLocationChanged(event: NavigationStateChangeEvent) {
        dismissNonPersistentBottomSheet()
        if (!AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            // clear all enqueued later tasks because navigation has changed
            val activityChaserService = ShopKitProvider.getService(
                ActivityChaserService::class.java
            )
            activityChaserService.clearExecutionQueue(
                mQualifiedActivity
            )
            // Returning here means none of the modal, overlay or UI handling below runs while the
            // listener is disabled.
            return
        }

        AppCXMetrics.log("NAVIGATION_LISTENER_EVENT", "onCurrentLocationChanged")
        val startTime = SystemClock.elapsedRealtime()
        val navState = event.finalNavigationState.location
        // The check uses the destination location's navigation group. Navigating into a group that
        // has an open modal keeps the modals; any other destination dismisses all of them.
        if (!isModalOpen(navState)) {
            // a navigation has occurred, if is modal/draw is still showing; remove all modals
            getModalService().dismissAll()
        }
        if (DebugSettings.isDebugEnabled()) {
            Log.d(TAG, LogUtils.stringifyNavigationState(event))
        }
        val nav = navState.navigable
        // Only FragmentGenerator navigables get the overlay and UI update; any other navigable
        // goes straight to the timing metric.
        if (nav is FragmentGenerator) {
            val activityChaserService = ShopKitProvider.getService(
                ActivityChaserService::class.java
            )
            activityChaserService.runForActivity(
                mQualifiedActivity,
                true,
                { activity: Activity ->
                    val chromeExtensionManager = (activity as ChromeExtensionManagerActivity).chromeExtensionManager
                    // Both callbacks come from the same OVERLAY_CONTROLLER extension. If it is
                    // absent, both are null, showOverlay counts as false, and updateUI still runs.
                    val showOverlayCallback = chromeExtensionManager.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER) as ChromeExtensionActivityCallbacks.ShowOverlay?
                    val clearOverlayCallback = chromeExtensionManager.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER) as ChromeExtensionActivityCallbacks.ClearOverlay?
                    // Ask if UX needs to be overriden
                    val uiOverriden = showOverlayCallback?.showOverlay(event) ?: false
                    // When showOverlay returns true, the overlay handles this event, so
                    // clearOverlay and updateUI are skipped.
                    if (!uiOverriden) {
                        clearOverlayCallback?.clearOverlay()
                        if (chromeExtensionManager is RetailProgram) {
                            (chromeExtensionManager as RetailProgram).updateUI(event)
                        } else {
                            // The error is reported both to the AppCX log metrics and to the
                            // AppCXMetrics schema, with the calling method name as the dimension.
                            Metrics.logWithAll(
                                "AppCX",
                                "%s.ERROR",
                                ":unexpected_CEM_type_from:%s",
                                Metrics.Component.NavigationListener,
                                "onCurrentLocationChanged"
                            )
                            AppCXMetrics.log("UNEXPECTED_CEM_TYPE", "onCurrentLocationChanged")
                        }
                    }
                }
            )
        }
        Metrics.logTime(
            "AppCX",
            "%s.INFO:nav_event:%s:process_time",
            Metrics.Component.NavigationListener,
            SystemClock.elapsedRealtime() - startTime,
            event.eventType.name
        )
    }

    /**
     * The handling branches on whether the removed group has an open modal. If it does,
     * GROUP_DELETE notifies the modal service and continues, while GROUP_REMOVE_FROM_HISTORY
     * removes the group and returns before any fragments are touched. With no modal open,
     * GROUP_DELETE dismisses all modals, and any other event type just continues.
     */
    override fun onNavigationLocationsRemoved(event: NavigationLocationsRemovedEvent) {
        dismissNonPersistentBottomSheet()
        if (!AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            return
        }
        AppCXMetrics.log("NAVIGATION_LISTENER_EVENT", "onNavigationLocationsRemoved")
        val modalService = getModalService()
        val groupName = event.groupName
        if (isModalOpen(groupName)) {
            if (event.eventType == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
                Log.d(TAG, "Location Removed event for:$groupName")
                modalService.onNavigationGroupRemoved(groupName)
            } else if (event.eventType == NavigationStateChangeEvent.EventType.GROUP_REMOVE_FROM_HISTORY) {
                modalService.removeNavigationGroup(
                    groupName,
                    DismissRequestOrigin.GROUP_REMOVAL
                )
                return
            }
        } else if (event.eventType == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
            modalService.dismissAll()
        }
        // The same list is logged in debug builds and then forwarded to the activity below.
        val removedLocations = event.removedLocations
        if (DebugSettings.isDebugEnabled()) {
            val message = String.format(
                Locale.US, "onNavigationLocationsRemoved: locations=\n%s",
                LogUtils.stringifyNavigationLocations(removedLocations)
            )
            Log.d(TAG, message)
        }
        val activityChaserService = ShopKitProvider.getService(
            ActivityChaserService::class.java
        )
        activityChaserService.runForActivity(
            mQualifiedActivity,
            false,
            { activity: Activity ->
                val chromeExtensionManager = (activity as ChromeExtensionManagerActivity).chromeExtensionManager
                if (chromeExtensionManager is RetailProgram) {
                    // If the RetailProgram has no FragmentController extension, the safe call
                    // makes this a no-op.
                    chromeExtensionManager.getExtension(FragmentController::class.java)
                        ?.removeNavigationLocations(removedLocations)
                } else {
                    Metrics.logWithAll(
                        "AppCX",
                        "%s.ERROR",
                        ":unexpected_CEM_type_from:%s",
                        Metrics.Component.NavigationListener,
                        "onNavigationLocationsRemoved"
                    )
                    AppCXMetrics.log("UNEXPECTED_CEM_TYPE", "onNavigationLocationsRemoved")
                }
            }
        )
    }

    override fun onNavigationLocationUpdated(event: NavigationLocationUpdateEvent) {
        dismissNonPersistentBottomSheet()
        if (!AppCXWeblabConfig.shouldUseAppCXNavListener()) {
            return
        }
        AppCXMetrics.log("NAVIGATION_LISTENER_EVENT", "onNavigationLocationUpdated")

        // Only handle an update to the current location
        val location = event.finalNavigationState.location
        val updatedLocation = event.navigationLocation
        // Only an update to the location currently shown is handled; updates to other locations
        // return after the metric has already been logged.
        if (updatedLocation != location) {
            return
        }

        val activityChaserService = ShopKitProvider.getService(
            ActivityChaserService::class.java
        )
        activityChaserService.runForActivity(
            mQualifiedActivity,
            false,
            { activity: Activity ->
                val chromeExtensionManager = (activity as ChromeExtensionManagerActivity).chromeExtensionManager
                if (chromeExtensionManager is RetailProgram) {
                    (chromeExtensionManager as RetailProgram).updateUIForIntraPage(event)
                } else {
                    Metrics.logWithAll(
                        "AppCX",
                        "%s.ERROR",
                        ":unexpected_CEM_type_from:%s",
                        Metrics.Component.NavigationListener,
                        "onNavigationLocationUpdated"
                    )
                    AppCXMetrics.log("UNEXPECTED_CEM_TYPE", "onNavigationLocationUpdated")
                }
            }
        )
    }

    private fun isActivityOfInterest(activity: Activity): Boolean {
        if (activity is ChromeExtensionManagerActivity) {
            // The comparison uses the exact fully qualified class name, so any other
            // ChromeExtensionManagerActivity, including a subclass, does not match.
            return "com.amazon.mShop.navigation.MainActivity" == activity.componentName.className
        }
        return false
    }

    private fun isModalOpen(location: NavigationLocation): Boolean {
        // The modal service tracks open modals by navigation group name, so a location is reduced
        // to its group.
        return isModalOpen(location.navigationStackInfo.navigationGroupName)
    }

    private fun isModalOpen(groupName: String): Boolean {
        return getModalService().isOpen(groupName)
    }

    /**
     * The handlers call dismissAll, onNavigationGroupRemoved and removeNavigationGroup on the
     * internal type. The service is looked up again on every call, not cached.
     */
    private fun getModalService(): ModalServiceInternal {
        val modalService = ShopKitProvider.getService(
            ModalService::class.java
        )
        return modalService as ModalServiceInternal
    }

    /**
     * This runs before the weblab gate in every callback, so bottom sheets are dismissed even when
     * the listener is disabled. It does nothing when the controller instance is null.
     */
    internal fun dismissNonPersistentBottomSheet() {
        val appCXBottomSheetController = AppCXBottomSheetController.getInstance()
        if (appCXBottomSheetController != null) {
            appCXBottomSheetController.dismissNonPersistentBottomSheet()
        }
    }

    companion object {
        private val TAG = AppCXNavigationListener::class.java.simpleName
    }
}
