/*
 * Runs the startup tasks of the application's onCreate stage and times them with events from one
 * shared latency logger. Two tasks are launched on IO-dispatcher coroutines and never awaited. All
 * other tasks run one after another on the calling thread, in the order written. Every task gets
 * the same StagedTaskContext and the same stage name, so a task added later can rely on earlier
 * sequential tasks having finished, but not on the launched ones.
 */
package com.amazon.mShop.appStart

import android.app.Application
import com.amazon.mShop.android.staged.appStart.StagedTaskContext
import com.amazon.mShop.latency.EventLogger
import com.amazon.mShop.startup.latency.StartupLatencyLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Orchestrates the 'MainAppOnCreateStage' stage using Kotlin coroutines
object MainAppOnCreateStageOrchestratorCoroutines {

    // Executes stage tasks for 'MainAppOnCreateStage'
    fun executeStageTasks(app: Application) {
        val startupLatencyLogger = StartupLatencyLogger.getInstance()
        // This event spans from here to the end of the method, so it measures the sequential tasks
        // and the coroutine launches only.
        val event = startupLatencyLogger.start("MShopApplication.onCreate.executeStageTasks") as EventLogger.Event
        // This context is built once and shared by every task, including the two running on IO
        // threads, so those threads may read it at the same time as the caller's thread.
        val taskContext = StagedTaskContext(app, null, null)

        // Parallel task: WebViewFactoryProviderLoad
        val event2 = startupLatencyLogger.start("MShopApplication.onCreate.coroutineScope1") as EventLogger.Event
        // The scope is created and dropped on the spot, so the job is neither kept, joined nor
        // cancelled here, and launch returns at once.
        CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.DEFAULT) {
            WebViewFactoryProviderLoadTask().run(
                "MShopApplication.onCreate",
                taskContext,
                startupLatencyLogger as com.amazon.mShop.latency.StartupLatencyLogger
            )
        }
        // Ending right after launch means event2 records only the cost of scheduling the
        // coroutine, not the task's own running time.
        event2.end()

        // Sequential task: ServiceRegistryInit
        ServiceRegistryInitTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger as com.amazon.mShop.latency.StartupLatencyLogger
        )

        // Parallel task: SsnapServiceWarmUp
        val event3 = startupLatencyLogger.start("MShopApplication.onCreate.coroutineScope2") as EventLogger.Event
        // This is launched only after ServiceRegistryInit returns, so it may overlap the remaining
        // sequential tasks but never ServiceRegistryInit itself.
        CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.DEFAULT) {
            SsnapServiceWarmUpTask().run(
                "MShopApplication.onCreate",
                taskContext,
                startupLatencyLogger as com.amazon.mShop.latency.StartupLatencyLogger
            )
        }
        // As with event2, this records only the launch.
        event3.end()

        // Sequential task: LocalizationServiceWarmUp
        LocalizationServiceWarmUpTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: ShopKitFrameworkInit
        ShopKitFrameworkInitTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: AppStartListenersGroup1Run
        AppStartListenersGroup1RunTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: AmazonApplicationSetup
        AmazonApplicationSetupTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: ApplicationScopeInit
        ApplicationScopeInitTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: CrashManagerSetup
        CrashManagerSetupTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: DebugSettingsInject
        DebugSettingsInjectTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: SecurityProviderConfig
        SecurityProviderConfigTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )

        // Sequential task: StartupSequenceFactoryInit
        StartupSequenceFactoryInitTask().run(
            "MShopApplication.onCreate",
            taskContext,
            startupLatencyLogger
        )
        // Nothing waits on the two launched jobs, so this can end before they finish.
        event.end()
    }
}
