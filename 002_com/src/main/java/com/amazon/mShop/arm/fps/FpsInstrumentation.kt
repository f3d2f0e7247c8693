/*
 * Measures frame-rate metrics from Choreographer frame callbacks. doFrame puts each frame
 * timestamp into a bounded queue and re-posts itself, and a single worker thread started by
 * setupFrameQueue takes timestamps from the queue and passes them to processFrame. processFrame
 * groups frames into windows of at least one second and counts frames, jank frames and hung frames
 * in frameLocalInfo. At the end of each window it fills a reused or new packet and adds it to the
 * collector while the app is in the foreground. Nothing is measured until
 * registerWithChoreographer is called once, and after that the callback keeps re-registering
 * itself.
 */
package com.amazon.mshop.arm.fps

import a.ArmState
import a.b as FpsPacket
import a.c as FpsPacketCollector
import android.content.Context
import android.view.Choreographer
import android.view.WindowManager
import androidx.annotation.Keep
import com.amazon.core.services.context.ContextService
import com.amazon.platform.service.ShopKitProvider
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Instrumentation class to measure arm metrics FPS
 *
 *
 * We calculate FPS, JankFrames and HungFrames once every 1 second
 */
@Keep
open class FpsInstrumentation : Choreographer.FrameCallback {
    private var executorService =
        Executors.newSingleThreadExecutor()
    /**
     * Bounded to 120 entries in setupFrameQueue, so put in doFrame blocks the frame callback once
     * the worker falls that far behind.
     */
    private var frameQueue: LinkedBlockingQueue<Long>? = null
    private var windowManager: WindowManager? = null
    /**
     * Per-window counters that processFrame and resetData change on the worker thread;
     * getFrameLocalInfo returns this same object.
     */
    private var frameLocalInfo = FrameLocalInfo()
    /**
     * Creates the shared instance on first access, and creating it starts the worker thread
     * through init.
     */
    object Holder {
        @JvmField
        val instance = FpsInstrumentation()
    }

    /**
     * Starts the worker before any frame can be queued.
     */
    init {
        setupFrameQueue()
    }

    class FrameLocalInfo {
        var windowStartNanos: Long = 0
        var lastFrameNanos: Long = 0
        var frameCount = 0
        var jankFrameCount = 0
        var hungFrameCount = 0
        var refreshRate = 0.0
        val collector = FpsPacketCollector.a()
    }

    private fun processFrame(frameTimeNanos: Long) {
        // A windowStartNanos of 0 means no window is open, so this frame only sets the start and
        // last timestamps and reads the refresh rate, and it is not counted.
        if (frameLocalInfo.windowStartNanos == 0L) {
            frameLocalInfo.refreshRate = targetRefreshRate
            frameLocalInfo.windowStartNanos = frameTimeNanos
            frameLocalInfo.lastFrameNanos = frameTimeNanos
        } else {
            // frameCount counts intervals after the start frame, so 61 callbacks spanning one
            // second give 60.
            frameLocalInfo.frameCount++
            if (isJankFrame(frameTimeNanos)) {
                frameLocalInfo.jankFrameCount++
            }

            if (isHungFrame(frameTimeNanos)) {
                frameLocalInfo.hungFrameCount++
            }

            val durationInNanos = frameTimeNanos - frameLocalInfo.windowStartNanos
            // Example: a frameCount of 60 over 1,000,000,000 ns gives an fps of 60.0, and with a
            // refreshRate of 60.0 the percentage is 1.0, while 45 fps would give 0.75.
            if (durationInNanos >= DEFAULT_EMIT_PACKET_INTERVAL) {
                // calculate all the metrics and create an intermediate object here
                val fps = NANOS_PER_SECOND * frameLocalInfo.frameCount / durationInNanos.toDouble()
                val fpsPercentage = fps / (frameLocalInfo.refreshRate)
                val jankFrames = frameLocalInfo.jankFrameCount
                val hungFrames = frameLocalInfo.hungFrameCount
                val experienceId = ArmState.currentExperience
                // reuse a pooled packet when one is available
                var pooledPacket: FpsPacket? = null
                // Under the lock FpsPacket.k, takes the head of the list rooted at FpsPacket.i and
                // linked through g, then overwrites its fields with this window's values; when the
                // list is empty a new packet is built below.
                synchronized(FpsPacket.k) {
                    val head = FpsPacket.i
                    if (head != null) {
                        FpsPacket.i = head.g
                        head.a = fps
                        head.b = jankFrames
                        head.c = hungFrames
                        head.e = experienceId
                        head.d = fpsPercentage
                        head.f = true
                        head.g = null
                        pooledPacket = head
                    }
                }
                val armMetricsDto = pooledPacket
                    ?: FpsPacket(fps, jankFrames, hungFrames, fpsPercentage, experienceId, true, null)
                // Packets from windows that close while the app is in the background are not
                // stored, and the window is reset either way.
                if (AppLifecycleListener.isAppOnForeground()) {
                    armMetricsDto.toString()
                    val collector = frameLocalInfo.collector
                    // The list is created on first use with room for 60 packets; creation and add
                    // both happen under collector.b.
                    synchronized(collector.b) {
                        if (collector.a == null) {
                            collector.a = ArrayList(60)
                        }
                        collector.a!!.add(armMetricsDto)
                    }
                }
                // After the reset the next frame opens a new window, so the gap between this frame
                // and that one is never measured.
                resetData()
            } else {
                // lastFrameNanos is the reference point for the next frame's jank and hung checks.
                frameLocalInfo.lastFrameNanos = frameTimeNanos
            }
        }
    }

    private val targetRefreshRate: Double
        /**
         * Read from the default display at the start of every window, so a refresh-rate change
         * takes effect at the next window.
         */
        private get() = getWindowManager().defaultDisplay.refreshRate.toDouble()

    /**
     * Looks up the WindowManager from the application context on first use and caches it for later
     * calls.
     */
    private fun getWindowManager(): WindowManager {
        if (windowManager == null) {
            windowManager = ShopKitProvider.getService(ContextService::class.java).appContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager!!
    }

    private fun isHungFrame(frameTimeNanos: Long): Boolean {
        // A gap of 700 ms or more since the previous frame counts as hung.
        return frameTimeNanos - frameLocalInfo.lastFrameNanos >= HUNG_FRAME_THRESHOLD
    }

    private fun isJankFrame(frameTimeNanos: Long): Boolean {
        // Example: at 60 Hz the floor is 51 fps, so a 20,000,000 ns gap (50 fps) counts as jank
        // and a 16,666,667 ns gap (about 60 fps) does not.
        val minTargetFps = frameLocalInfo.refreshRate * JANK_FRAME_THRESHOLD
        val actualFps = NANOS_PER_SECOND / (frameTimeNanos - frameLocalInfo.lastFrameNanos)
        return actualFps <= minTargetFps
    }

    private fun resetData() {
        frameLocalInfo.windowStartNanos = 0
        frameLocalInfo.lastFrameNanos = 0
        frameLocalInfo.frameCount = 0
        frameLocalInfo.hungFrameCount = 0
        frameLocalInfo.jankFrameCount = 0
        frameLocalInfo.refreshRate = 0.0
    }

    /**
     * Only enqueues the timestamp so the callback stays short; an interrupt drops this frame, and
     * the callback is re-posted every time because a posted callback fires once.
     */
    override fun doFrame(frameTimeNanos: Long) {
        try {
            frameQueue!!.put(frameTimeNanos)
        } catch (exception: InterruptedException) {
        }
        registerWithChoreographer()
    }

    fun registerWithChoreographer() {
        Choreographer.getInstance().postFrameCallback(this)
    }

    fun setupFrameQueue() {
        frameQueue = LinkedBlockingQueue(120)
        // The worker loops for as long as no throwable escapes take or processFrame.
        executorService.submit {
            try {
                while (true) {
                    processFrame(frameQueue!!.take())
                }
            } catch (throwable: Throwable) {
            }
        }
    }

    fun getFrameLocalInfo(): FrameLocalInfo {
        return frameLocalInfo
    }

    companion object {
        /**
         * The window length (one second) and the hung threshold (700 ms) are in nanoseconds, and a
         * frame at or below 0.85 of the refresh rate counts as jank.
         */
        private val DEFAULT_EMIT_PACKET_INTERVAL = TimeUnit.SECONDS.toNanos(1)
        private val HUNG_FRAME_THRESHOLD = TimeUnit.MILLISECONDS.toNanos(700)
        private const val JANK_FRAME_THRESHOLD = 0.85
        private const val NANOS_PER_SECOND = 1E9

        @JvmStatic
        val instance: FpsInstrumentation
            get() = FpsInstrumentation.Holder.instance
    }
}
