/*
 * Runs one credit card scan session over the camera. start() resets the session ID and observes
 * the lifecycle. It then queues work on the background executor that registers a camera listener,
 * so every frame goes to the frame processor, and posts SEARCHING. stop() and the owner's onPause
 * both go through internalStop(), which undoes these steps and posts IDLE. Image, metrics and
 * session ID queries are passed to the processor or the holder.
 */
package com.amazon.vsearch.lens.core.internal.search.camera.creditcard

import android.util.Pair
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.amazon.vsearch.lens.api.SearchState
import com.amazon.vsearch.lens.api.camera.FrameMetadata
import com.amazon.vsearch.lens.api.camerasearch.creditcard.CreditCardFrameProcessorInterface
import com.amazon.vsearch.lens.api.camerasearch.creditcard.CreditCardSearch
import com.amazon.vsearch.lens.api.internal.CameraEventListener
import com.amazon.vsearch.lens.api.internal.CameraManager
import com.amazon.vsearch.lens.utils.SearchSessionIDHolder
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

internal class CreditCardSearchImpl(
    private val backgroundExecutor: ExecutorService,
    private val callbackExecutor: Executor,
    private val cameraManager: CameraManager,
    private val lifecycle: Lifecycle?,
    private val sessionIDHolder: SearchSessionIDHolder,
    private val creditCardFrameProcessor: CreditCardFrameProcessorInterface

) : CreditCardSearch, DefaultLifecycleObserver {

    /**
     * Set with postValue because start() updates it from a background executor thread.
     */
    private var stateLiveData = MutableLiveData<SearchState>()

    /**
     * The processor gets both executors once, at construction, before any start().
     */
    init {
        if (creditCardFrameProcessor == null) {
            throw IllegalArgumentException("creditCardFrameProcessors cannot be empty")
        } else {
            creditCardFrameProcessor.initialize(
                backgroundExecutor, callbackExecutor
            )
        }
    }

    // Camera Frame Event Listener
    private val cameraEventListener = object : CameraEventListener {

        // Function that is triggered when a frame is captured
        override fun onReceiveFrame(frame: ByteArray, metadata: FrameMetadata) {
            // Runs on whatever thread the camera manager delivers frames on.
            creditCardFrameProcessor.process(frame, metadata)
        }
    }

    override fun start() {
        // Resetting the sessionIDHolder and adding observers
        sessionIDHolder.reset()
        // Observing the lifecycle lets onPause stop the search.
        lifecycle?.addObserver(this)

        // If the preview is not valid when this task runs, no listener is registered and no state
        // is posted, yet the processor is still started below.
        backgroundExecutor.execute {
            if (cameraManager.isPreviewValid()) {
                cameraManager.registerCameraEventListener(cameraEventListener)
                cameraManager.startReceivingFrames()
                stateLiveData.postValue(SearchState.SEARCHING)
            }
        }
        // Called right after the camera work is queued, so it can run before the listener is
        // registered.
        creditCardFrameProcessor.start()
    }

    fun internalStop() {
        lifecycle?.removeObserver(this)
        creditCardFrameProcessor.stop()
        backgroundExecutor.execute {
            if (cameraManager.isPreviewValid()) {
                cameraManager.stopReceivingFrames()
                cameraManager.removeCameraEventListener()
            }
        }
        // IDLE is posted at once, whether or not the queued camera stop has run or the preview was
        // valid.
        stateLiveData.postValue(SearchState.IDLE)
    }

    override fun stop() {
        internalStop()
    }

    override fun getCreditCardImage(): ByteArray? {
        return creditCardFrameProcessor.getCreditCardImage()
    }

    override fun getEngineMetrics(
        counterMetrics: MutableList<Pair<String, String>>,
        timerMetrics: MutableList<Pair<String, String>>
    ) {
        creditCardFrameProcessor.getEngineMetrics(
            counterMetrics,
            timerMetrics
        )
    }

    override fun getSessionID(): String? {
        return sessionIDHolder.getValue()
    }

    /**
     * A pause stops the search and removes the observer, and nothing here restarts it on resume.
     */
    override fun onPause(owner: LifecycleOwner) {
        internalStop()
    }
}
