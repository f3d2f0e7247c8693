/*
 * Runs the application's onCreate startup tasks under one stage id. Some tasks run in order on the
 * calling thread, while groups of others are launched on the IO dispatcher. All of them share one
 * StagedTaskContext, which holds the Application and the localization listener, and one latency
 * logger. Each launched group is wrapped in its own latency event, but that event ends as soon as
 * launch returns, so it times only the launch and not the work. Before returning, the method
 * blocks until the first two launched groups finish; the later groups may still be running
 * afterwards.
 */
package com.amazon.mShop.appStart

import android.app.Application
import com.amazon.mShop.android.lib.R
import com.amazon.mShop.android.staged.appStart.StagedTaskContext
import com.amazon.mShop.latency.EventLogger
import com.amazon.mShop.latency.StartupLatencyLogger
import com.amazon.mShop.localization.ApplicationLocalizationSwitchListener
import com.amazon.mShop.startup.latency.AppStartWeblab
import com.amazon.platform.service.ShopKitProvider
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * A Coroutines based orchestrator for AmazonApplication onCreate stages.
 */
class AmazonAppOnCreateStageOrchestratorCoroutines {
    companion object {
        private const val STAGE_ID = "AmazonApplication.onCreate"

        @JvmStatic
        fun executeStageTasks(
            app: Application,
            applicationLocalizationSwitchListener: ApplicationLocalizationSwitchListener
        ) {
            val logger: StartupLatencyLogger = ShopKitProvider.getService(StartupLatencyLogger::class.java)
            val logEvent = logger.start(
                "$STAGE_ID.executeStageTasks"
            )
            // Every task, on the calling thread or in a coroutine, reads this same map through the
            // context, and the listener is stored under the "LocalizationSwitchListener" key.
            val attributes: MutableMap<String, Any> = HashMap()
            attributes["LocalizationSwitchListener"] = applicationLocalizationSwitchListener
            val stagedTaskContext = StagedTaskContext(app, null, attributes)

            val scope1EventLogger: EventLogger.Event = logger.start(
                "$STAGE_ID.coroutineScope1"
            )
            // Runs alongside the three tasks below and is kept as asyncJob1 so the final
            // runBlocking can wait for it.
            val asyncJob1 = CoroutineScope(Dispatchers.IO).launch {
                AppStartListenersGroup2RunTask().run(STAGE_ID, stagedTaskContext, logger)
            }
            scope1EventLogger.end()
            DCMInitTask().run(STAGE_ID, stagedTaskContext, logger)
            AndroidComponentDetectTask().run(STAGE_ID, stagedTaskContext, logger)
            MASHApplicationSetupTask().run(STAGE_ID, stagedTaskContext, logger)

            val scope2EventLogger: EventLogger.Event = logger.start(
                "$STAGE_ID.coroutineScope2"
            )
            // The five tasks inside run one after another in a single coroutine, alongside
            // MAPInitTask and the tasks that follow it.
            val asyncJob2 = CoroutineScope(Dispatchers.IO).launch {
                LocalizationSwitchListenerRegisterTask().run(
                    STAGE_ID,
                    stagedTaskContext, logger
                )
                BootModeDetectTask().run(STAGE_ID, stagedTaskContext, logger)
                UncaughtExceptionHandlerSetupTask().run(STAGE_ID, stagedTaskContext, logger)
                MLSInitTask().run(STAGE_ID, stagedTaskContext, logger)
                AppRefresherActivityLifecycleListenerSetTask().run(
                    STAGE_ID,
                    stagedTaskContext, logger
                )
            }
            scope2EventLogger.end()
            MAPInitTask().run(STAGE_ID, stagedTaskContext, logger)

            val scope3EventLogger: EventLogger.Event = logger.start(
                "$STAGE_ID.coroutineScope3"
            )
            // No handle to this job is kept, so nothing in this method waits for it.
            CoroutineScope(Dispatchers.IO).launch {
                AdsIdentityInitTask().run(STAGE_ID, stagedTaskContext, logger)
            }
            scope3EventLogger.end()

            SecondDexEntryInitTask().run(STAGE_ID, stagedTaskContext, logger)
            StartupTaskOnApplicationContextLoadingTask().run(
                STAGE_ID,
                stagedTaskContext, logger
            )
            // Read once before group four is launched, so the background branch and the T3 branch
            // both use the same value; a null result matches neither "T2" nor "T3".
            val warmupTreatment: String? =
                AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStartV2(
                    R.id.MSHOP_CORE_ANDROID_SERVICES_WARMUP,
                    "MSHOP_CORE_ANDROID_SERVICES_WARMUP_381542",
                    "C",
                    true
                )

            val scope4EventLogger: EventLogger.Event = logger.start(
                "$STAGE_ID.coroutineScope4"
            )
            CoroutineScope(Dispatchers.IO).launch {
                KAMLogCrashTask().run(STAGE_ID, stagedTaskContext, logger)
                WeblabRegistrationTask().run(STAGE_ID, stagedTaskContext, logger)
                // Under T2 the warm-up runs after the two tasks above in this coroutine, and under
                // T3 it runs alone in its own coroutine below. Any other treatment skips it.
                if (warmupTreatment == "T2") {
                    ShopKitServicesWarmUpTask().run(STAGE_ID, stagedTaskContext, logger)
                }
            }
            scope4EventLogger.end()
            if (warmupTreatment == "T3") {
                val scope5EventLogger: EventLogger.Event = logger.start(
                    "$STAGE_ID.coroutineScope5"
                )
                CoroutineScope(Dispatchers.IO).launch {
                    ShopKitServicesWarmUpTask().run(STAGE_ID, stagedTaskContext, logger)
                }
                scope5EventLogger.end()
            }

            val syncEventLogger: EventLogger.Event = logger.start(
                "$STAGE_ID.runBlocking"
            )
            // Blocks the calling thread until jobs 1 and 2 complete. Both jobs were already
            // running, so the order of the joins does not change when this returns.
            runBlocking(Dispatchers.IO) {
                asyncJob1.join()
                asyncJob2.join()
            }
            syncEventLogger.end()

            // Closes the overall event, so its span covers the synchronous tasks and the blocking
            // wait but not the jobs that are never joined.
            logEvent.end()
        }
    }
}
