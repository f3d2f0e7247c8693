package com.amazon.vsearch.lens.core.internal.search.camera

import android.graphics.PointF
import android.os.CountDownTimer
import android.util.Size

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.amazon.vsearch.lens.api.SearchState
import com.amazon.vsearch.lens.api.camera.CameraController
import com.amazon.vsearch.lens.api.camera.FrameMetadata
import com.amazon.vsearch.lens.api.camerasearch.CameraSearch
import com.amazon.vsearch.lens.api.camerasearch.CameraSearchEventListener
import com.amazon.vsearch.lens.api.camerasearch.FrameProcessor
import com.amazon.vsearch.lens.api.camerasearch.FrameProcessorEventListener
import com.amazon.vsearch.lens.api.config.NormalizedRegionOfInterest
import com.amazon.vsearch.lens.api.internal.CameraEventListener
import com.amazon.vsearch.lens.api.internal.CameraManager
import com.amazon.vsearch.lens.utils.SearchSessionIDHolder

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger

/**
 * #CameraSearchImpl should be non blocking all the processing is done in background
 * and result is returned in the callback [CameraSearchEventListener]
 * [FrameProcessor] should do their work ensure not blocking the thread
 * @property backgroundExecutor immutable [ExecutorService]
 * @property callbackExecutor immutable [Executor]
 * @property cameraPreviewSize immutable cameraPreviewSize of type [Size]
 * @property cameraSearchEventListener immutable [CameraSearchEventListener]
 * @property cameraManager immutable [CameraManager]
 * @property lifecycle immutable nullable [Lifecycle]
 * @property timeoutInMillis timeout of search in millis
 * @property sessionIDHolder holder of the unique identification of a search session
 * @property camerasearchFrameProcessors set of [FrameProcessor]
 */
internal class CameraSearchImpl(
    private val backgroundExecutor: ExecutorService,
    private val callbackExecutor: Executor,
    private val cameraSearchEventListener: CameraSearchEventListener,
    private val cameraManager: CameraManager,
    private val lifecycle: Lifecycle?,
    private val timeoutInMillis: Long,
    private val sessionIDHolder: SearchSessionIDHolder,
    private val camerasearchFrameProcessors: Set<FrameProcessor>
) : CameraSearch, DefaultLifecycleObserver {

    private var lastTS: Long = 0L
    private val stateLiveData: MutableLiveData<SearchState> = MutableLiveData()

    // normalized roi for current search session
    private var roi = NormalizedRegionOfInterest(0.0f, 0.0f, 1.0f, 1.0f)
    /**
     * Lazy, so the view size is read the first time interest points are drawn, not at
     * construction.
     */
    private val cameraPreviewSize by lazy { cameraManager.getViewSize() }
    private val fps = AtomicInteger(0)

    private val processorEventListener = object : FrameProcessorEventListener {

        // #FrameProcessorEventListener#onProcessorReturnedResults cancels the timeout timer
        override fun onProcessorReturnedResults() {
            searchCountDownTimer.cancel()
        }

        // if any of the FrameProcessor errors out the CameraSearch is terminated
        override fun onProcessorErrored() {
            internalStop()
        }

        // #FrameProcessorEventListener#onProcessorDetectedInterestPoints
        // points are drawn on camera view
        override fun onProcessorDetectedInterestPoints(points: List<PointF>) {
            // Points arrive normalized to 0..1 and are scaled to view pixels. For example, (0.5,
            // 0.25) on a 1080x1920 view becomes (540, 480).
            val interestPoints = points.map {
                PointF(it.x * cameraPreviewSize.width, it.y * cameraPreviewSize.height)
            }
            cameraManager.drawInterestPoints(interestPoints)
        }
    }

    /**
     * Declared before the init block so the timer exists before any processor is initialized and
     * can call back into processorEventListener. onFinish reports a timeout only if some processor
     * is still processing. If all have finished, the timer ends silently.
     */
    private val searchCountDownTimer = createTimeOut(timeoutInMillis) {
        // invoked when the timer finishes:
        // if any of the frame processors is still working the search has timed out,
        // so it is stopped and
        // [CameraSearchEventListener#onCameraSearchFailWithTimeOut] is issued
        if (camerasearchFrameProcessors.any { it.isProcessing() }) {
            internalStop()
            cameraSearchEventListener.onCameraSearchFailWithTimeOut()
        }
    }

    private val cameraEventListener = object : CameraEventListener {
        // Frame is received here, it is not copied
        override fun onReceiveFrame(frame: ByteArray, metadata: FrameMetadata) {
            System.currentTimeMillis()
            // any frame processor marked as isProcessing consumes the frame
            camerasearchFrameProcessors.forEach {
                // Only processors currently processing receive the frame. All of them get the same
                // array.
                if (!it.isProcessing()) return@forEach
                it.process(frame, metadata, roi)
            }
        }
    }

    /**
     * An empty set is rejected. Every processor shares processorEventListener, so any one of them
     * can cancel the timer or stop the whole search.
     */
    init {
        if (camerasearchFrameProcessors.isEmpty())
            throw IllegalArgumentException("camerasearchFrameProcessors cannot be empty")

        camerasearchFrameProcessors.forEach {
            it.initialize(
                cameraSearchEventListener,
                backgroundExecutor,
                callbackExecutor,
                processorEventListener
            )
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        internalStop()
        camerasearchFrameProcessors.forEach {
            it.destroy()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        internalStop()
        // Kept registered so onDestroy still releases the frame processors.
        lifecycle?.addObserver(this)
    }

    override fun getState(): MutableLiveData<SearchState> {
        return stateLiveData
    }

    override fun start() {
        // Uses the full frame as the region of interest.
        start(NormalizedRegionOfInterest(0.0f, 0.0f, 1.0f, 1.0f))
    }

    override fun start(roi: NormalizedRegionOfInterest) {
        this.roi = roi
        sessionIDHolder.reset()

        // The timer starts even if the preview turns out to be invalid and frames never begin.
        searchCountDownTimer.start()
        // The observer is added when a search starts. internalStop removes it, but onPause adds it
        // back so onDestroy still runs after a pause.
        lifecycle?.addObserver(this)

        camerasearchFrameProcessors.forEach { it.start() }
        // Camera registration runs off the caller's thread. SEARCHING is posted only if the
        // preview is valid.
        backgroundExecutor.execute {
            if (cameraManager.isPreviewValid()) {
                cameraManager.registerCameraEventListener(cameraEventListener)
                cameraManager.startReceivingFrames()
                stateLiveData.postValue(SearchState.SEARCHING)
            }
        }
    }

    fun internalStop() {
        searchCountDownTimer.cancel()
        lifecycle?.removeObserver(this)
        camerasearchFrameProcessors.forEach {
            it.stop()
        }
        backgroundExecutor.execute {
            if (cameraManager.isPreviewValid()) {
                cameraManager.drawInterestPoints(emptyList())
                cameraManager.stopReceivingFrames()
                cameraManager.removeCameraEventListener()
            }
        }
        // IDLE is posted without waiting for the background camera teardown above.
        stateLiveData.postValue(SearchState.IDLE)
    }

    /**
     * Does nothing unless at least one processor is still processing.
     */
    override fun stop() {
        if (camerasearchFrameProcessors.any { it.isProcessing() }) {
            internalStop()
        }
    }

    override fun getCameraController(): CameraController {
        return cameraManager.getCameraController()
    }

    companion object {
        internal fun createTimeOut(
            timeoutInMillis: Long,
            block: () -> Unit
        ): CountDownTimer {
            // Ticks every 1000 ms but onTick does nothing. Only onFinish matters, so the interval
            // does not affect timing.
            return object : CountDownTimer(timeoutInMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    //invoke method if timer finishes
                    block.invoke()
                }
            }
        }
    }

    override fun getSessionID(): String = sessionIDHolder.getValue()
}
