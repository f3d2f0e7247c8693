/*
 * Keeps one process-wide map from a string key to a completion future, so code that starts a
 * staged task or task group can register its future and other code can block on it by stage and
 * class. registerAsFuture builds the key as stageID, an underscore, then the given name; the task
 * lookup rebuilds that key from the task class name, and the group lookup uses stageID, groupID
 * and class name. A group future is therefore only found if it was registered with a name of the
 * form groupID_className. Both wait methods return false, never throw, when the future is missing,
 * fails, is cancelled, times out or the thread is interrupted.
 */
package com.amazon.mShop.android.staged.appStart.dependency

import com.amazon.mShop.android.staged.appStart.StagedTask
import com.amazon.mShop.android.staged.appStart.StagedTaskGroup
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal enum class StagedFutures {
    INSTANCE;

    private var mFutures = ConcurrentHashMap<String, CompletableFuture<Boolean>>()

    fun registerAsFuture(
        stageID: String,
        taskOrGroupClassName: String,
        future: CompletableFuture<Boolean>
    ) {
        val key = "${stageID}_$taskOrGroupClassName"
        // Registering the same key again replaces the earlier future; threads already blocked on
        // the old one keep waiting on it.
        mFutures[key] = future
    }

    fun waitForATaskCompletion(
        stageID: String,
        taskClass: Class<out StagedTask>,
        timeoutInMillis: Long?
    ): Boolean {
        val taskClassName = taskClass.name
        // Starts false so that an unregistered key or any caught exception below is reported as
        // false.
        var result = false
        try {
            // With no timeout the call blocks until the future completes; with one, get throws
            // TimeoutException after that many milliseconds, which is caught below and leaves
            // false.
            if (timeoutInMillis == null) {
                result =
                    mFutures["${stageID}_$taskClassName"]?.let { it.get() } ?: false
            } else {
                result = mFutures["${stageID}_$taskClassName"]?.let {
                    it.get(timeoutInMillis, TimeUnit.MILLISECONDS)
                } ?: false
            }
        } catch (ie: InterruptedException) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for callers further up.
            Thread.currentThread().interrupt()
        } catch (ee: ExecutionException) {
            // expected outcome from completeExceptionally, proceed
        } catch (ce: CancellationException) {
            // future was cancelled, proceed
        } catch (te: TimeoutException) {
            // timed out while waiting, proceed
        }
        return result
    }

    fun waitForATaskGroupCompletion(
        stageID: String,
        groupID: String,
        taskGroupClass: Class<StagedTaskGroup>,
        timeoutInMillis: Long?
    ): Boolean {
        val taskGroupClassName = taskGroupClass.name
        var result = false
        try {
            if (timeoutInMillis == null) {
                // For stage "s1", group "g" and class "a.B" the key is "s1_g_a.B", so registration
                // must have passed "g_a.B" as the name.
                result =
                    mFutures["${stageID}_${groupID}_$taskGroupClassName"]?.let { it.get() }
                        ?: false
            } else {
                result =
                    mFutures["${stageID}_${groupID}_$taskGroupClassName"]?.let {
                        it.get(timeoutInMillis, TimeUnit.MILLISECONDS)
                    } ?: false
            }
        } catch (ie: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (ee: ExecutionException) {
            // expected outcome from completeExceptionally, proceed
        } catch (ce: CancellationException) {
            // future was cancelled, proceed
        } catch (te: TimeoutException) {
            // timed out while waiting, proceed
        }
        return result
    }

    companion object {
        private var TAG: String? = StagedFutures::class.simpleName
    }
}
