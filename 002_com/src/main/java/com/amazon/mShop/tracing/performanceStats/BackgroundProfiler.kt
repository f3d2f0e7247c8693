package com.amazon.mShop.tracing.performanceStats

import com.amazon.mShop.tracing.api.TorriFenTracerAPI
import com.amazon.mShop.tracing.api.TracingPlugin
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Background profilers run "in the background" and poll different performance metrics throughout
 * the runtime of the app.
 * The linked tracer instance is passed to every poll.
 * @param name Name of the profiler, used as the coroutine name.
 * @param dispatcher The dispatcher coroutine to run the job.
 * Default is Default (i.e. background thread (not main thread))
 * @param pollingRateMilliseconds Delay between two polls.
 */
abstract class BackgroundProfiler(
    name: String,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val pollingRateMilliseconds: Long = 50
) : TracingPlugin {
    companion object
    /**
     * One scope per profiler, so every poll runs on the given dispatcher under the profiler's
     * name.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(dispatcher + CoroutineName(name))
    private var job: Job? = null

    val isEnabled: Boolean
        get() = job?.isActive ?: false

    override fun enable(tracer: TorriFenTracerAPI) {
        job = coroutineScope.launch {
            // delay is cancellable, so a cancel takes effect between polls; a poll already running
            // finishes first.
            while (isActive) {
                poll(tracer)
                delay(pollingRateMilliseconds)
            }
        }
    }

    override fun disable() {
        // Launched in the same scope so the caller doesn't suspend; isEnabled can stay true until
        // the join completes.
        coroutineScope.launch {
            job?.cancelAndJoin()
        }
    }

    abstract suspend fun poll(tracer: TorriFenTracerAPI)
}
