/*
 * Measures frame rate by recording every Choreographer frame timestamp and, on the inherited 100
 * ms poll loop, turning those gathered since the last poll into one counter event. enable starts
 * the poll job first and then posts the first frame callback from the main thread. Each callback
 * posts the next one while isEnabled holds, so the chain ends once the job is cancelled; frameList
 * is drained by poll.
 */
package com.amazon.mShop.tracing.performanceStats

import android.os.Build.VERSION.SDK_INT
import android.os.SystemClock
import android.view.Choreographer
import com.amazon.mShop.tracing.api.TorriFenTracerAPI
import com.amazon.mShop.tracing.api.events.CounterEvent
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Measures the frame rate from Choreographer frame callbacks. */
open class FpsProfiler(choreographerFactory: () -> Choreographer = {
    if (SDK_INT < 16) {
        throw UnsupportedOperationException()
    }
    Choreographer.getInstance()
}) : BackgroundProfiler("FPSProfiler", pollingRateMilliseconds = 100) {
    private val frameList: MutableList<Long> = Collections.synchronizedList(CopyOnWriteArrayList<Long>())
    private var frameCallback: Choreographer.FrameCallback? = null
    // Lazy, so the factory, and its API-level check, runs on the first frame post rather than at
    // construction.
    private val chore: Choreographer by lazy(choreographerFactory)

    @Synchronized
    fun getFrameInfo(tracer: TorriFenTracerAPI) {
        // The poll job is already active here because super.enable runs before the main-thread
        // launch.
        if (isEnabled) {
            frameCallback = Choreographer.FrameCallback { frametimeNanos ->
                frameList.add(frametimeNanos)
                getFrameInfo(tracer)
            }
            chore.postFrameCallback(frameCallback)
        }
    }

    override fun enable(tracer: TorriFenTracerAPI) {
        super.enable(tracer)
        CoroutineScope(Dispatchers.Main).launch {
            getFrameInfo(tracer)
        }
    }

    override suspend fun poll(tracer: TorriFenTracerAPI) {
        // Copy and clear the recorded frames so new frames can keep arriving while the rate is computed.
        val frames = Collections.synchronizedList(CopyOnWriteArrayList<Long>())
        var fps = 0.0
        synchronized(frameList) {
            frames.addAll(frameList)
            frameList.clear()
        }
        if (frames.isNotEmpty()) {
            var start = -1L
            var framePreviousTime: Long = 0
            var timeDelta: Long = 0

            // Iterates over a snapshot, so frames removed below are still visited in order.
            for (current in frames) {
                val frameDelta = current - framePreviousTime
                if (start == -1L) {
                    start = current
                }
                // Timestamps that do not advance are dropped and excluded from the frame count.
                if (frameDelta > 0) {
                    framePreviousTime = current
                    timeDelta += frameDelta
                } else {
                    frames.remove(current)
                }
            }
            // The first delta adds the whole first timestamp, so timeDelta - start is last minus
            // first; frames at 1.000, 1.016 and 1.033 s give 2 / 0.033 ≈ 60.6 fps.
            fps = ((frames.size - 1).toDouble()) / (((timeDelta - start).toDouble()) / 1000000000)
        }

        // Logged as a truncated Long; with no frames the value is 0.
        tracer.logEvent(CounterEvent("Native FPS", fps.toLong(), SystemClock.uptimeMillis()))
    }
}
