package com.amazon.vsearch.lens.core.internal

import android.content.Context
import android.view.ViewGroup

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner

import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.api.camera.CameraController
import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration
import com.amazon.vsearch.lens.api.camerasearch.CameraSearchBuilder
import com.amazon.vsearch.lens.api.camerasearch.creditcard.CreditCardSearchBuilder
import com.amazon.vsearch.lens.api.config.Credentials
import com.amazon.vsearch.lens.api.config.HostInfo
import com.amazon.vsearch.lens.api.config.TrackingInfo
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchBuilder
import com.amazon.vsearch.lens.api.internal.CameraManager
import com.amazon.vsearch.lens.api.internal.NetworkManager
import com.amazon.vsearch.lens.camera.CameraManagerBuilder
import com.amazon.vsearch.lens.core.internal.search.LensInternalsProvider
import com.amazon.vsearch.lens.core.internal.search.camera.CameraSearchBuilderImpl
import com.amazon.vsearch.lens.core.internal.search.camera.CameraSearchInternalsProvider
import com.amazon.vsearch.lens.core.internal.search.camera.creditcard.CreditCardSearchBuilderImpl
import com.amazon.vsearch.lens.core.internal.search.image.ImageSearchBuilderImpl
import com.amazon.vsearch.lens.network.internal.NetworkManagerBuilder
import com.amazon.vsearch.lens.utils.logWarning
import com.amazon.vsearch.lens.utils.SecureImageStorage

import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * [LensManagerImpl] is the entry point to use all customer facing
 * functionality of the SDK.
 *
 * @property context the application context
 * @property originalLifeCycleOwner the reference to the LifeCycleOwner
 * object
 * @property cameraConfig the Camera view configuration
 * @property callbackExecutor reference to the Executor that is owned
 * by the creator.
 */
class LensManagerImpl @Throws(IOException::class) constructor(
    private val context: Context,
    private val originalLifeCycleOwner: LifecycleOwner?,
    private val cameraConfig: CameraViewConfiguration?,
    private val callbackExecutor: Executor,
    private val trackingInfo: TrackingInfo,
    private val credentials: Credentials?,
    private val hostInfo: HostInfo?,
    private val networkCallTimeout: Long
) : LensManager, LensInternalsProvider, CameraSearchInternalsProvider {
    /**
     * Failures on threads from the pools below are logged as warnings. Tasks given to submit()
     * keep their exception in the returned Future and never reach this handler.
     */
    private val uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
        logWarning("$thread errored", throwable)
    }

    /**
     * Every thread of both pools gets the handler above.
     */
    private val threadFactory = ThreadFactory { runnable ->
        Thread(runnable).also { thread ->
            thread.uncaughtExceptionHandler = uncaughtExceptionHandler
        }
    }

    /**
     * Grows threads on demand and reuses idle ones. Shared with internal classes through
     * provideBackgroundExecutor.
     */
    private val backgroundExecutor = Executors.newCachedThreadPool(threadFactory)
    /**
     * One thread, so network callbacks run one at a time in submission order. The thread ends
     * after a minute idle, so a discarded manager leaves none behind.
     */
    private val networkExecutorService = ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(), threadFactory).apply { allowCoreThreadTimeOut(true) }
    /**
     * Fetched when the manager is constructed. obtainImageSecureStorage and provideSecureStorage
     * both return this same instance.
     */
    private val secureImageStorage = SecureImageStorage.getInstance(context)

    /**
     * Built on first use only, so a manager without credentials or hostInfo can still show the
     * camera preview. A missing value throws IllegalArgumentException from provideNetworkManager.
     * Because a failed lazy initializer is retried, the next access throws again.
     */
    private val networkManager: NetworkManager by lazy {
        val finalCredentials = credentials
            ?: throw IllegalArgumentException("Credentials are required to make visual search backend calls")

        val finalHostInfo =
            hostInfo ?: throw IllegalArgumentException("HostInfo is required to make visual search backend calls")

        NetworkManagerBuilder()
            .callbackExecutor(networkExecutorService)
            .context(context)
            .defaultNetworkTimeout(networkCallTimeout)
            .credentials(finalCredentials)
            .hostInfo(finalHostInfo)
            .trackingInfo(trackingInfo)
            .build()
    }

    /**
     * Created on first use. A null configuration falls back to a default CameraViewConfiguration.
     */
    private val cameraManager: CameraManager by lazy {
        CameraManagerBuilder()
            .context(context)
            .withConfig(cameraConfig ?: CameraViewConfiguration())
            .build()
    }

    /**
     * Method to show the camera preview on the [view] ViewGroup
     */
    @MainThread
    override fun showCameraPreviewOn(view: ViewGroup, config: CameraViewConfiguration): CameraController {
        // Throws IllegalStateException when no owner was bound through the builder. This happens
        // before the config is touched, so a failed call leaves the camera state unchanged.
        val lifecycleOwner = checkNotNull(originalLifeCycleOwner)
        // The config is updated before startPreview, so the preview starts with the new config.
        cameraManager.updateConfig(config)
        cameraManager.startPreview(view, lifecycleOwner)
        return cameraManager.cameraController
    }

    /**
     * Method to show the camera preview on the [view] ViewGroup
     */
    @MainThread
    override fun showCameraPreviewOn(
        view: ViewGroup,
        config: CameraViewConfiguration,
        lifecycleOwner: LifecycleOwner
    ): CameraController {
        cameraManager.updateConfig(config)
        cameraManager.startPreview(view, lifecycleOwner)
        return cameraManager.cameraController
    }

    /**
     * Show Camera Preview API. Shows the camera view on the [view]
     * provided as arg, bound to the lifecycle owner given to the builder.
     * @param view the container will contain the camera preview.
     * @param config the configuration for the camera.
     * @param previewStarted the callback executed when the camera preview is started.
     */
    @MainThread
    override fun showCameraPreviewOn(
        view: ViewGroup,
        config: CameraViewConfiguration,
        previewStarted: () -> Unit
    ): CameraController {
        // Throws IllegalStateException when no owner was bound through the builder. This happens
        // before any camera state changes.
        val lifecycleOwner = checkNotNull(originalLifeCycleOwner)
        cameraManager.updateConfig(config)
        val cameraController = cameraManager.cameraController
        // The callback is registered before startPreview, so it is already in place when the
        // preview starts.
        cameraController.setOnCameraStarted(previewStarted)
        cameraManager.startPreview(view, lifecycleOwner)
        return cameraController
    }

    /**
     * Show Camera Preview API. Shows the camera view on the [view]
     * provided as arg.
     * @param view the container will contain the camera preview.
     * @param config the configuration for the camera.
     * @param lifecycleOwner the Activity or the Fragment.
     * @param previewStarted the callback executed when the camera preview is started.
     */
    @MainThread
    override fun showCameraPreviewOn(
        view: ViewGroup,
        config: CameraViewConfiguration,
        lifecycleOwner: LifecycleOwner,
        previewStarted: () -> Unit
    ): CameraController {
        cameraManager.updateConfig(config)
        val cameraController = cameraManager.cameraController
        // The callback is registered before startPreview, so it is already in place when the
        // preview starts.
        cameraController.setOnCameraStarted(previewStarted)
        cameraManager.startPreview(view, lifecycleOwner)
        return cameraController
    }

    /**
     * This will stop the camera preview.
     */
    @MainThread
    override fun stopCameraPreview() {
        cameraManager.stopPreview()
    }

    /**
     * Obtain the camera search builder object.
     */
    @MainThread
    override fun obtainCameraSearchBuilder(): CameraSearchBuilder {
        // Returns a new builder on each call. All builders share this manager's executors, storage
        // and network manager.
        return CameraSearchBuilderImpl(this)
    }

    /**
     * Obtain the secure image storage that the SDK provides.
     */
    @MainThread
    override fun obtainImageSecureStorage(): SecureImageStorage {
        return secureImageStorage
    }

    /**
     * Obtain the image search builder object. This object gives the customers the
     * ability to do image search based on an image.
     */
    @MainThread
    override fun obtainImageSearchBuilder(): ImageSearchBuilder {
        return ImageSearchBuilderImpl(this)
    }

    /**
     * Obtain the Credit Card search builder object.
     */
    @MainThread
    override fun obtainCreditCardSearchBuilder(): CreditCardSearchBuilder {
        return CreditCardSearchBuilderImpl(this)
    }

    /**
     * @return the [CameraManager] that runs the camera preview
     */
    override fun provideCameraManager(): CameraManager {
        return cameraManager
    }

    /**
     * Provides [SecureImageStorage] to internal classes
     */
    override fun provideSecureStorage(): SecureImageStorage {
        return secureImageStorage
    }

    /**
     * Provides [NetworkManager] that will be used to make the backend calls.
     */
    override fun provideNetworkManager(): NetworkManager {
        return networkManager
    }

    /**
     * Callback executor provided as part of LensManagerBuilder
     * @see LensManagerBuilder
     */
    override fun provideCallbackExecutor(): Executor {
        return callbackExecutor
    }

    /**
     * Provides background executor to run the long processing task
     */
    override fun provideBackgroundExecutor(): ExecutorService {
        return backgroundExecutor
    }

    /**
     * Provides the context instance
     */
    override fun provideContext(): Context {
        return context
    }
}
