package com.amazon.vsearch.lens.core

import android.content.Context

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner

import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration
import com.amazon.vsearch.lens.api.config.Credentials
import com.amazon.vsearch.lens.api.config.HostInfo
import com.amazon.vsearch.lens.api.config.TrackingInfo
import com.amazon.vsearch.lens.core.internal.LensManagerImpl
import com.amazon.vsearch.lens.core.internal.MainThreadExecutor

import java.io.IOException
import java.util.concurrent.Executor

/**
 * The builder class used to build LensManager instances.
 */
class LensManagerBuilder {
    private var context: Context? = null
    private var originalLifeCycleOwner: LifecycleOwner? = null
    private var cameraConfig: CameraViewConfiguration = CameraViewConfiguration()
    private var callbackExecutor: Executor? = null
    private var credentials: Credentials? = null
    private var trackingInfo: TrackingInfo? = null
    private var hostInfo: HostInfo? = null
    /**
     * Default network timeout of 10 seconds (10_000 ms). Any value set through networkTimeout is
     * passed on unchanged, with no check for zero or negative values.
     */
    private var timeoutInMillis: Long = 10_000L

    /**
     * The application context
     */
    @MainThread
    fun context(context: Context): LensManagerBuilder {
        this.context = context
        return this
    }

    /**
     * If you are instantiating the LensManager within in Activity/Fragment,
     * then use this method to bind the lifecycle owner used for the camera preview.
     *
     * @param owner - Reference to the lifeCycleOwner that controls the
     * lifecycle of the owner.
     */
    @MainThread
    fun bindToLifecycle(owner: LifecycleOwner): LensManagerBuilder {
        // Optional. Without it, the showCameraPreviewOn overloads that take no lifecycleOwner
        // argument throw IllegalStateException.
        originalLifeCycleOwner = owner
        return this
    }

    /**
     * Sets the customer credentials
     */
    @MainThread
    fun credentials(credentials: Credentials): LensManagerBuilder {
        this.credentials = credentials
        return this
    }

    /**
     * Sets the CameraViewConfiguration object
     */
    @MainThread
    fun cameraConfig(cameraConfig: CameraViewConfiguration): LensManagerBuilder {
        this.cameraConfig = cameraConfig
        return this
    }

    /**
     * Sets the endpoint specific host names
     */
    @MainThread
    fun hostInfo(hostInfo: HostInfo): LensManagerBuilder {
        this.hostInfo = hostInfo
        return this
    }

    /**
     * Sets the network call timeout
     */
    @MainThread
    fun networkTimeout(timeoutInMillis: Long): LensManagerBuilder {
        this.timeoutInMillis = timeoutInMillis
        return this
    }

    /**
     * Sets the Executor to be used to deliver callbacks.
     * Default the callbacks will be on ui thread.
     */
    @MainThread
    fun callbackExecutor(executor: Executor): LensManagerBuilder {
        this.callbackExecutor = executor
        return this
    }

    /**
     * Adds additional tracking headers to the network requests.
     *
     * @param info additional metadata to send to backend for tracking and analytics purposes
     */
    @MainThread
    fun trackingInfo(info: TrackingInfo): LensManagerBuilder {
        this.trackingInfo = info
        return this
    }

    /**
     * This will create a new instance of LensManager.
     */
    @MainThread
    @Throws(IOException::class)
    fun build(): LensManager {
        // Only the context is required here. Missing credentials or host info do not fail build();
        // they fail the first time the network manager is used.
        val context = requireNotNull(context) { "context cannot be null" }
        // When no executor is set, callbacks are delivered through a new MainThreadExecutor
        // created for this build.
        val callbackExecutorSafe = callbackExecutor ?: MainThreadExecutor()
        // A missing trackingInfo becomes a default TrackingInfo, so the manager never receives
        // null for it. The lifecycle owner, credentials and hostInfo are passed as null when
        // unset.
        return LensManagerImpl(
            context,
            originalLifeCycleOwner,
            cameraConfig,
            callbackExecutorSafe,
            trackingInfo ?: TrackingInfo(),
            credentials,
            hostInfo,
            timeoutInMillis
        )
    }
}
