package com.amazon.mShop.android.staged.appStart

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * Executor for all the tasks
 */
enum class StagedExecutor {
    INSTANCE;

    /**
     * Cached thread pool executor for tasks that are not put to the individual stages
     */
    private var mAppStartExecutorPool: ExecutorService = Executors.newCachedThreadPool(threadFactory)

    /**
     * Getting the thread factory for executor
     *
     * @return thread factory
     */
    private val threadFactory: ThreadFactory
        get() = object : ThreadFactory {
            // A getter with no backing field, so the pool initializer above can call it before
            // this declaration. Threads inherit priority and daemon status from their creator.
            override fun newThread(runnable: Runnable): Thread {
                return Thread(runnable)
            }
        }

    /**
     * execute, self implemented task
     *
     * @param stagedTaskContainer a task to be executed
     */
    fun execute(stagedTaskContainer: StagedTaskContainer) {
        // Returns at once; the caller gets no handle on completion or failure.
        mAppStartExecutorPool.execute { stagedTaskContainer.apply() }
    }

    /**
     * execute, self implemented task and wait for the task to complete
     *
     * @param stagedTaskContainer a task to be executed
     */
    fun executeAndWait(stagedTaskContainer: StagedTaskContainer): CompletableFuture<Boolean> {
        // Does not block; the future completes true after apply, or exceptionally if apply throws.
        return CompletableFuture.supplyAsync(
            { stagedTaskContainer.apply(); true },
            mAppStartExecutorPool
        )
    }

    /**
     * execute, collection of self implemented tasks
     *
     * @param stagedTaskContainers a list of startUpTasks for execution
     */
    fun execute(
        stagedTaskContainers: List<StagedTaskContainer>
    ) {
        // One pool thread runs the list in order; a task that throws stops the rest.
        mAppStartExecutorPool.execute {
            for (stagedTaskContainer in stagedTaskContainers) {
                stagedTaskContainer.apply()
            }
        }
    }
}
