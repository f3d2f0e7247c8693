package com.amazon.mobile.ssnap.cachebusting

import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider
import com.amazon.mobile.ssnap.debug.Debuggability
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper

import javax.inject.Inject

/**
 * Class represents concrete cache busting request
 *
 * The Workflow of cache-busting based on a concrete cache busting request is:
 *  1. First decide if cache busting should happen for the target environment
 *  2. Then Decide if this device is the target that needs to conduct cache busting operation
 *  3. Then it runs the cache busting logic
 */
open class SsnapCacheBustingRequest {

    @Inject
    lateinit var mDebuggability: Debuggability

    @Inject
    lateinit var mMetricsHelper: SsnapMetricsHelper

    val mSsnapCacheBustingUtility = SsnapCacheBustingUtility()

    init {
        SsnapComponentProvider.create().component.inject(this)
    }

    /**
     * Double-Check if it should be handled
     *
     * Non-blocking operation to make sure if the request should be handled by this device/container
     */
    open fun shouldHandle(): Boolean {
        // The base request never claims to be handled; subclasses decide.
        return false
    }

    /**
     * Handles the cache busting request
     *
     * This means running the business logic for cache busting
     */
    open fun handle() {
        // Debug builds throw so a subclass that forgets to override fails loudly; release builds
        // silently do nothing.
        if (mDebuggability.isDebugBuild) {
            throw IllegalAccessException("Must override the handle method")
        }
    }

    /**
     * Same rule as handle, for the coroutine path used by the feature topic.
     */
    open suspend fun coHandle() {
        if (mDebuggability.isDebugBuild) {
            throw IllegalAccessException("Must override the coHandle method")
        }
    }
}
