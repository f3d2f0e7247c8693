/*
 * Polls system memory from ActivityManager on the inherited 50 ms loop and logs used and remaining
 * bytes as counters each time. hasExceededLimit remembers the last low-memory state, so an instant
 * event is logged only when that state changes.
 */
package com.amazon.mShop.tracing.performanceStats

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import com.amazon.core.services.context.ContextService
import com.amazon.mShop.tracing.api.TorriFenTracerAPI
import com.amazon.mShop.tracing.api.events.CounterEvent
import com.amazon.mShop.tracing.api.events.InstantEvent
import com.amazon.platform.service.ShopKitProvider

open class MemoryProfiler(
    private val activityManager: ActivityManager =
        getAppContext().getSystemService(ActivityManager::class.java)!!
) : BackgroundProfiler("MemoryProfiler") {
    companion object {
        private fun getAppContext(): Context =
            ShopKitProvider.getService(ContextService::class.java).appContext
    }
    private var hasExceededLimit = false
    override suspend fun poll(tracer: TorriFenTracerAPI) {
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)
        // Low memory means available bytes have reached the system threshold, including equality.
        val isLimitCurrentlyExceeded = memInfo.availMem <= memInfo.threshold
        // Only a transition logs an event, so a sustained low-memory period yields one event on
        // entry and one on exit.
        if (isLimitCurrentlyExceeded != hasExceededLimit) {
            tracer.logEvent(
                InstantEvent(
                    if (isLimitCurrentlyExceeded) "Memory Threshold Exceeded" else "Memory Threshold no longer exceeded",
                    android.os.Process.myTid(),
                    InstantEvent.Scope.PROCESS,
                    emptyMap()
                )
            )
            hasExceededLimit = isLimitCurrentlyExceeded
        }
        // Holds uptime in milliseconds; both counters share it so they line up.
        val timestampUs = SystemClock.uptimeMillis()
        tracer.logEvent(CounterEvent("Memory Used", memInfo.totalMem - memInfo.availMem, timestampUs))
        tracer.logEvent(CounterEvent("Memory Remaining", memInfo.availMem, timestampUs))
    }
}
