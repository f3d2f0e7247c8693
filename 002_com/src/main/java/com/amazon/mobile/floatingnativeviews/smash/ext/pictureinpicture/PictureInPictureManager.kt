/*
 * Connects picture-in-picture events from the SSNAP dispatcher to the PiP activity and reports PiP
 * state back as outgoing events. The constructor subscribes to six incoming event names, but only
 * when the SSNAP service exists and is available. Each handler either acts on the activity held in
 * a weak reference or answers with a response event. That reference is the shared state: the
 * activity sets it on create and clears it on destroy through updatePipActivity, and preparePiP
 * and close fall back to the current foreground activity when it is empty.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.util.Log
import com.amazon.core.services.context.ContextService
import com.amazon.mobile.floatingnativeviews.smash.ext.dispatchMashEvent
import com.amazon.mobile.floatingnativeviews.smash.ext.getCurrentActivity
import com.amazon.mobile.ssnap.api.SsnapService
import com.amazon.platform.extension.weblab.NoSuchWeblabException
import com.amazon.platform.extension.weblab.Weblabs
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler
import com.amazon.platform.service.ShopKitProvider
import java.lang.ref.WeakReference
import org.json.JSONObject

class PictureInPictureManager {

    /**
     * Weblab key read only by isMigrationWeblabEnabled, which gates every availability answer.
     */
    private val APPX_VIDEO_PIP_ACTIVITY_MIGRATION_WEBLAB = "APPX_VIDEO_ANDROID_PIP_ACTIVITY_380732"

    /**
     * Held weakly so the manager does not keep a finished activity in memory; get() returns null
     * once it is collected or cleared by close or onDestroy, so every caller uses a safe call and
     * does nothing in that case.
     */
    private var pipActivity = WeakReference<PictureInPictureSupportedActivity?>(null)

    val TAG = PictureInPictureManager::class.java.simpleName

    init {
        // When the service is missing or unavailable, nothing is subscribed, and the manager is
        // reached only through direct calls such as those from the activity.
        ShopKitProvider.getServiceOrNull(SsnapService::class.java)?.takeIf { it.isAvailable }?.dispatcher?.apply {
            subscribeToEvent("appx:appxv:pip:preparePip") {
                preparePiP()
            }

            subscribeToEvent("appx:appxv:pip:updatePlaybackEvents") { event ->
                updatePlaybackEvents(getUserActionFromJSON(event.data))
            }

            subscribeToEvent("appx:appxv:pip:isPictureInPictureAvailableRequest") {
                // Availability is checked against the current foreground activity rather than
                // pipActivity, so it can be answered before any PiP activity is registered.
                dispatchIsPiPAvailableEvent(isPictureInPictureAvailable(getCurrentActivity()))
            }

            subscribeToEvent("appx:appxv:pip:close") {
                close()
            }

            subscribeToEvent("appx:appxv:pip:updateViewAspectRatio") { event ->
                pipActivity.get()?.updatePiPAspectRatio(getAspectRatioFromJSON(event.data))
            }

            subscribeToEvent("appx:appxv:pip:setEnablePipOnAppMinimized") { event ->
                setEnablePiPOnAppMinimized(event.data)
            }
        }
    }

    /**
     * Returns true only when all three checks pass in order: weblab, device feature and app-op.
     * The weblab is triggered first, even for a null context. For example, a device with the
     * feature but with PiP denied for this app gets a mode other than MODE_ALLOWED and returns
     * false.
     */
    fun isPictureInPictureAvailable(context: Context?): Boolean {
        return if (isMigrationWeblabEnabled()) {
            when {
                context == null -> false
                !context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) -> false
                else -> {
                    val appOpsManager =
                        context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    // checkOpNoThrow reports the mode instead of throwing, so a denied op becomes
                    // false rather than an exception.
                    val mode = appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        Process.myUid(),
                        context.applicationContext.packageName
                    )
                    mode == AppOpsManager.MODE_ALLOWED
                }
            }
        } else {
            false
        }
    }

    /**
     * Prefers the registered activity, else the foreground one. Only a
     * PictureInPictureSupportedActivity is stored and asked to enter PiP; any other activity type
     * leaves state untouched.
     */
    fun preparePiP() {
        val activity = pipActivity.get() ?: ShopKitProvider.getServiceOrNull(ContextService::class.java)?.currentActivity
        if (activity is PictureInPictureSupportedActivity) {
            pipActivity = WeakReference(activity)
            preparePiPForNonInlineExperience()
        }
    }

    fun updatePlaybackEvents(data: List<UserAction>) {
        // The activity also replaces its broadcast receiver here, so the buttons and their
        // handling change together.
        pipActivity.get()?.setPictureInPictureActions(data)
    }

    fun setEnablePiPOnAppMinimized(eventData: JSONObject) {
        pipActivity.get()?.setEnablePiPOnAppMinimized(getEnablePipOnAppMinimizedFlagFromJson(eventData))
    }

    fun dispatchRestoreFullscreenEvent() {
        dispatchMashEvent("appx:appxv:pip:restoreFullscreen", JSONObject())
    }

    fun dispatchPiPReadyEvent() {
        dispatchMashEvent("appx:appxv:pip:PipReady", JSONObject())
    }

    /**
     * Sends {"actionName": actionName} so the listener knows which PiP button was pressed.
     */
    fun dispatchPiPUserInitiatedActionEvent(actionName: String) {
        val dataToDispatch = JSONObject()
        dataToDispatch.put("actionName", actionName)
        dispatchMashEvent("appx:appxv:pip:userInitiatedPipEvent", dataToDispatch)
    }

    fun dispatchIsPiPAvailableEvent(isPiPAvailable: Boolean) {
        val dataToDispatch = JSONObject()
        dataToDispatch.put("isAvailable", isPiPAvailable)
        dispatchMashEvent("appx:appxv:pip:isPictureInPictureAvailableResponse", dataToDispatch)
    }

    fun dispatchPiPClosedEvent() {
        dispatchMashEvent("appx:appxv:pip:PipClosed", JSONObject())
    }

    fun dispatchOnAppMinimizedEvent() {
        dispatchMashEvent("appx:appxv:pip:onAppMinimized", JSONObject())
    }

    /**
     * The navigation group is created first, and the activity starts only after the location
     * switch succeeds; on error only a log line is written and no activity opens.
     */
    fun openPiPSupportedExperience(context: Context, uri: Uri) {
        NavigationServiceUtils.createNavigationGroup()
        NavigationServiceUtils.switchNavigationLocationToIVX(object : NavigationStateChangeResultHandler {
            override fun onSuccess(bundle: Bundle) {
                PictureInPictureSupportedActivity.startInstance(context, uri)
            }

            override fun onError(exception: Exception) {
                Log.e(TAG, "Error while switching location in navigation service")
            }

        })
    }

    fun close() {
        // Same lookup as preparePiP. Clearing the reference after finish makes later events no-ops
        // even before onDestroy clears it again.
        val activity = pipActivity.get() ?: ShopKitProvider.getServiceOrNull(ContextService::class.java)?.currentActivity
        if (activity is PictureInPictureSupportedActivity) {
            activity.finish()
            pipActivity = WeakReference(null)
        }
    }

    private fun preparePiPForNonInlineExperience() {
        pipActivity.get()?.run {
            // Entering PiP touches the activity window, so it is posted to the UI thread;
            // runOnUiThread runs it at once when already there.
            runOnUiThread { enablePictureInPictureMode() }
        }
    }

    // PiP is only offered when the migration weblab is in treatment T1
    private fun isMigrationWeblabEnabled(): Boolean {
        return try {
            "T1" == Weblabs.getWeblab(APPX_VIDEO_PIP_ACTIVITY_MIGRATION_WEBLAB)
                .triggerAndGetTreatment()
        } catch (e: NoSuchWeblabException) {
            false
        }
    }

    /**
     * The activity calls this with itself in onCreate and with null in onDestroy.
     */
    fun updatePipActivity(activity: PictureInPictureSupportedActivity?) {
        pipActivity = WeakReference(activity)
    }
}
