/*
 * Provides the single-snap product search camera mode as a fragment that shows an overlay with a
 * hint text, called a smart string. When more than one smart string id is set, a one-thread
 * scheduler posts a fade-out, swap-text, fade-in cycle to the UI thread every two seconds.
 * Rotation is scheduled in resume, cancelled in stop, and the executor is shut down in onDestroy.
 * Selecting the tab with a camera controller present logs metrics under a fresh session id and
 * pushes a post-snap fragment carrying the preview image and orientation.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.modes.singlesnap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.amazon.mShop.util.DebugUtil
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.navigation.api.state.NavigationOrigin
import com.amazon.platform.navigation.api.state.NavigationStackInfo
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler
import com.amazon.platform.service.ShopKitProvider
import com.amazon.vsearch.lens.mshop.features.camerasearch.ScanFragment
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.SecondaryModeBaseFragment
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper
import com.amazon.vsearch.lens.mshop.metrics.session.A9VSModesSession
import com.amazon.vsearch.lens.mshop.metrics.session.FseSessionId
import com.amazon.vsearch.lens.ui.R

import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class SingleSnapProductSearchMode : SecondaryModeBaseFragment() {
    /**
     * Single worker thread that runs the rotation task; nothing can be scheduled on it after
     * onDestroy shuts it down.
     */
    private val scheduledExecutorService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Null until resume first schedules a rotation; stop cancels it, and resume reschedules
     * whenever it finds it cancelled.
     */
    private var scheduledFuture: ScheduledFuture<*>? = null

    private var singleSnapOverlay: View? = null

    private var smartStringTextView: TextView? = null
    /**
     * With only one id, onCreateView sets the text once and resume never schedules a rotation.
     */
    private var smartStringIds: IntArray = intArrayOf(R.string.lens_single_snap_smart_string)
    /**
     * Only resume resets this to 0; the modulo in the runnable keeps the array access in range as
     * it keeps growing.
     */
    private var smartStringIndex = 0

    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null

    /**
     * Runs on the executor thread, so all view work is posted to the UI thread. The new text is
     * set only after the fade-out ends, so the swap happens while the view is faded out.
     */
    private val smartStringRunnable: Runnable = Runnable {
        activity?.runOnUiThread {
            smartStringTextView?.startAnimation(fadeOutAnimation)

            fadeOutAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // For example, with three ids and an index of 4, this shows smartStringIds[1].
                    smartStringTextView?.setText(smartStringIds[smartStringIndex % smartStringIds.size])
                    smartStringIndex++
                    smartStringTextView?.startAnimation(fadeInAnimation)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.single_snap_product_search_mode, container, false)
        singleSnapOverlay = root.findViewById(R.id.a9vs_single_snap_overlay)
        smartStringTextView = root.findViewById(R.id.a9vs_single_snap_smart_string)

        // Animations are loaded only when rotation can run, since only the rotation runnable uses
        // them.
        if (smartStringIds.size == 1) {
            smartStringTextView?.setText(smartStringIds[0])
        } else {
            fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.smart_string_fade_in)
            fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.smart_string_fade_out)
        }

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true interrupts a running tick before the executor is shut down.
        scheduledFuture?.cancel(true)
        scheduledExecutorService.shutdown()
    }

    override fun resume() {
        super.resume()

        // Rotate the smart strings when there is more than one, or restart a rotation that was cancelled
        if ((smartStringIds.size > 1 && scheduledFuture == null) || scheduledFuture?.isCancelled == true) {
            // Each restart begins again from the first string.
            smartStringIndex = 0
            // The zero initial delay starts the first fade at once, then it repeats every
            // ANIM_DISPLAY_DURATION milliseconds.
            scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(smartStringRunnable, 0, ANIM_DISPLAY_DURATION, TimeUnit.MILLISECONDS)
        }
    }

    override fun start() {
        super.start()

        // Reset the modes session ID as a new metrics session will be started now
        A9VSModesSession.getInstance().resetA9VSModesSessionID()

        ModesMetricsWrapper.logModeSessionStarted()
    }

    override fun stop() {
        super.stop()
        // Leaves the future cancelled rather than null, which is what lets resume restart it.
        scheduledFuture?.cancel(true)
    }

    override fun initSearchInstance() {

    }

    override fun onFLPClosed() {

    }

    override fun onTabSelected() {
        // Without a camera controller nothing happens, not even metrics logging.
        if (parentFragment is ScanFragment && (parentFragment as ScanFragment).cameraController !== null) {
            // Each tab selection gets a new random id, which is read back below into the bundle.
            FseSessionId.getInstance().set(UUID.randomUUID().toString())
            ModesMetricsWrapper.setsCurrentModeMetricsKey(metricSubPageType)
            ModesMetricsWrapper.logTapToStartSelectedWithTimers()

            val bundle = Bundle()
            bundle.putBoolean("showFireFlies", true)
            bundle.putString("fseID", FseSessionId.getInstance().get())
            bundle.putString("metricSubPageType", metricSubPageType)

            // The orientation is converted to an Int to fit the bundle.
            bundle.putInt("orientation", secondaryModesCommonListeners.deviceOrientation.toInt())
            val fragmentGenerator = PostSnapFragmentGenerator(bundle, secondaryModesCommonListeners.previewImage)
            // Metrics are logged even when detached; only the push needs a context.
            if (context !== null) {
                // The result handler only logs the outcome and does not retry.
                ShopKitProvider.getService(NavigationService::class.java).push(fragmentGenerator, NavigationStackInfo.CURRENT, NavigationOrigin(clazz), object : NavigationStateChangeResultHandler {
                    override fun onSuccess(successInfo: Bundle) {
                        DebugUtil.Log.d(TAG, "PostSnapFragment initialized")
                    }

                    override fun onError(error: Exception) {
                        DebugUtil.Log.e(TAG, "${javaClass.simpleName} failed to invoke NavigationService.push for PostSnapFragment", error)
                    }
                })
            }
        }
    }

    override fun getSecondaryModeName(): String? {
        // Returns null when the fragment is not attached to a context.
        return context?.resources?.getString(R.string.product_search_mode_help_param)
    }

    override fun getMetricSubPageType(): String? {
        return "ProductSearch"
    }

    companion object {
        /**
         * Period between rotations, in milliseconds.
         */
        private const val ANIM_DISPLAY_DURATION: Long = 2000
        val TAG: String = SingleSnapProductSearchMode::class.java.simpleName

        @JvmStatic
        val instance: SecondaryModeBaseFragment
            get() = SingleSnapProductSearchMode()

        private val clazz: Class<*> = SingleSnapProductSearchMode::class.java
    }
}
