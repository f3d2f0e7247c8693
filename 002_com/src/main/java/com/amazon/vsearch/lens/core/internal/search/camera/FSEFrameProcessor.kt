/*
 * Connects camera frames to a flow manager and turns the flow's callbacks back into camera search
 * events. initialize stores the listeners and executors, registers the flow listener and starts
 * the flow; start and stop then resume and pause it while toggling the processing flag, and
 * destroy stops it. process records the frame size and ROI, converts the ROI to pixels and the
 * orientation to an enum, then hands the frame over. The recorded size and ROI are reused later to
 * normalize interest points the flow reports back.
 */
package com.amazon.vsearch.lens.core.internal.search.camera

import android.graphics.PointF
import androidx.annotation.VisibleForTesting
import com.amazon.vsearch.lens.api.camera.FrameMetadata
import com.amazon.vsearch.lens.api.camerasearch.CameraSearchEventListener
import com.amazon.vsearch.lens.api.camerasearch.FrameProcessor
import com.amazon.vsearch.lens.api.camerasearch.FrameProcessorEventListener
import com.amazon.vsearch.lens.api.config.NormalizedRegionOfInterest
import com.amazon.vsearch.lens.api.config.ROI
import com.amazon.vsearch.lens.api.error.LensError
import com.amazon.vsearch.lens.api.error.LensErrorCode
import com.amazon.vsearch.lens.api.imagesearch.ImageOrientation
import com.amazon.vsearch.lens.core.internal.search.toCameraSearchResult
import com.amazon.vsearch.lens.flow.FlowEventListener
import com.amazon.vsearch.lens.flow.FlowManager
import com.amazon.vsearch.lens.flow.ImageMetaData
import com.amazon.vsearch.lens.flow.models.FlowContentType
import com.amazon.vsearch.lens.flow.models.FlowError
import com.amazon.vsearch.lens.flow.models.FlowRecognitionType
import com.amazon.vsearch.lens.flow.models.FlowResult
import com.amazon.vsearch.lens.flow.toLensError
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class FSEFrameProcessor constructor(
    private val flowManager: FlowManager
) : FrameProcessor {
    /**
     * Read by isProcessing; start sets it only after resuming the flow, and stop clears it before
     * pausing.
     */
    private val cameraSearchProcessing = AtomicBoolean(false)
    /**
     * Covers the whole frame until the first process call replaces it.
     */
    private var lastKnownROI: NormalizedRegionOfInterest = NormalizedRegionOfInterest(0f, 0f, 1f, 1f)

    private lateinit var backgroundExecutor: ExecutorService
    private lateinit var processorEventListener: FrameProcessorEventListener
    private lateinit var cameraSearchEventListener: CameraSearchEventListener
    private lateinit var callbackExecutor: Executor
    /**
     * Stays null until the first process call, so interest points reported before any frame are
     * dropped.
     */
    private var lastKnownFrameHeight: Int? = null
    private var lastKnownFrameWidth: Int? = null

    private val flowEventListener = object : FlowEventListener {
        // The processor is told directly on the calling thread, while the listener's error call is
        // only queued on the callback executor.
        override fun onError(error: FlowError) {
            // first notify processor
            processorEventListener.onProcessorErrored()
            // then notify CameraSearch listeners
            callbackExecutor.execute {
                cameraSearchEventListener.onCameraSearchFailWithError(
                    error.toLensError()
                )
            }
        }

        override fun onReceiveInterestPoints(points: List<PointF>) {
            val frameHeight = lastKnownFrameHeight ?: return
            val frameWidth = lastKnownFrameWidth ?: return
            // Processor notifications are made directly, not through the callback executor.
            processorEventListener.onProcessorDetectedInterestPoints(
                points.map {
                    normalizeInterestPoint(it.x, it.y, frameWidth, frameHeight, lastKnownROI)
                }
            )
        }

        override fun onResult(result: FlowResult) {
            // deliverResults only queues work, so unless the callback executor runs tasks inline,
            // the processor hears of results before the listener receives them.
            deliverResults(result)
            processorEventListener.onProcessorReturnedResults()
        }

        override fun onReceiveScannerBoring() {
            callbackExecutor.execute {
                cameraSearchEventListener.onCameraSearchReceiveBoringScene()
            }
        }

        override fun onReceiveDarkScene() {
            callbackExecutor.execute {
                cameraSearchEventListener.onCameraSearchReceiveDarkScene()
            }
        }

        override fun onDetectIntent(mode: String) {
            callbackExecutor.execute {
                cameraSearchEventListener.onCameraSearchDetectIntent(mode)
            }
        }

        override fun onLocalDecode(mode: FlowRecognitionType, type: FlowContentType?) {
            callbackExecutor.execute {
                // Names beginning with FLOW_ lose that prefix, other names pass unchanged, and a
                // null content type stays null.
                cameraSearchEventListener.onCameraSearchDecodeItem(
                    mode.toString().removePrefix(FLOW_PREFIX),
                    type?.toString()?.removePrefix(FLOW_PREFIX)
                )
            }
        }
    }

    override fun isProcessing(): Boolean {
        return cameraSearchProcessing.get()
    }

    override fun initialize(
        cameraSearchEventListener: CameraSearchEventListener,
        backgroundExecutor: ExecutorService,
        callbackExecutor: Executor,
        processorEventListener: FrameProcessorEventListener
    ) {
        // Every lateinit field must be assigned here before any flow callback fires, or reading it
        // throws UninitializedPropertyAccessException.
        this.callbackExecutor = callbackExecutor
        this.backgroundExecutor = backgroundExecutor
        this.processorEventListener = processorEventListener
        this.cameraSearchEventListener = cameraSearchEventListener
        // The listener is registered before the flow starts, so the flow has a listener from its
        // first event.
        this.flowManager.setFlowEventListener(flowEventListener)
        flowManager.start()
    }

    override fun start() {
        flowManager.resume()
        cameraSearchProcessing.set(true)
    }

    override fun stop() {
        // mark as not processing before pausing the flow
        cameraSearchProcessing.set(false)
        flowManager.pause()
    }

    override fun destroy() {
        flowManager.stop()
    }

    override fun process(
        frame: ByteArray,
        metadata: FrameMetadata,
        roi: NormalizedRegionOfInterest
    ) {
        // Kept for onReceiveInterestPoints, which maps points from a later callback using the most
        // recent frame's size and ROI.
        lastKnownFrameHeight = metadata.height
        lastKnownFrameWidth = metadata.width
        lastKnownROI = roi
        val deNormalizedROI = deNormalizeROI(roi, metadata.width, metadata.height)
        flowManager.processFrame(
            frame,
            ImageMetaData(
                metadata.height,
                metadata.width,
                deNormalizedROI,
                when (metadata.orientation) {
                    // Orientation is taken in degrees; 0 and 360 give the same result, and any
                    // value not listed falls back to PORTRAIT.
                    0 -> ImageOrientation.RIGHTLANDSCAPE
                    90 -> ImageOrientation.PORTRAIT
                    180 -> ImageOrientation.LEFTLANDSCAPE
                    270 -> ImageOrientation.PORTRAIT_FLIPPED
                    360 -> ImageOrientation.RIGHTLANDSCAPE
                    else -> ImageOrientation.PORTRAIT
                },
                metadata.format
            )
        )
    }

    fun deliverResults(result: FlowResult) {
        callbackExecutor.execute {
            // Conversion runs inside the try, so a failure reaches the listener as PARSE_ERROR
            // instead of throwing on the callback executor.
            try {
                val cameraSearchResult = result.toCameraSearchResult()
                if (cameraSearchResult.isFinal) {
                    cameraSearchEventListener.onFinalResult(cameraSearchResult)
                } else {
                    cameraSearchEventListener.onIntermediateResult(cameraSearchResult)
                }
            } catch (e: Throwable) {
                // Falls back to a message built from the result when the exception has none.
                val errorMessage = e.message ?: "error converting $result"
                cameraSearchEventListener.onCameraSearchFailWithError(
                    LensError(
                        LensErrorCode.PARSE_ERROR,
                        errorMessage
                    )
                )
            }
        }
    }

    companion object {
        private const val FLOW_PREFIX = "FLOW_"

        /**
         * Converts an interest point in frame pixels to normalized coordinates,
         * swapping the axes, inverting the y axis and offsetting by the ROI.
         */
        @VisibleForTesting
        internal fun normalizeInterestPoint(x: Float, y: Float, width: Int, height: Int, roi: NormalizedRegionOfInterest): PointF {
            // Example with width 640, height 480, point (320, 120), roi.x 0.1 and roi.y 0.2: (480
            // − 120) / 480 = 0.75, minus 0.1 gives 0.65; 320 / 640 = 0.5, plus 0.2 gives 0.7;
            // result (0.65, 0.7). Note that roi.x is subtracted while roi.y is added.
            return PointF((height - y) / height.toFloat() + -roi.x, x / width + roi.y)
        }

        /**
         * Converts a normalized ROI to pixels, with the x and y axes swapped.
         */
        @VisibleForTesting
        internal fun deNormalizeROI(roi: NormalizedRegionOfInterest, width: Int, height: Int): ROI {
            // Example with width 640, height 480 and roi x 0.1, y 0.2, width 0.5, height 0.4:
            // arguments are 0.2·640 = 128, 0.1·480 = 48, 0.4·640 = 256 and 0.5·480 = 240; toInt
            // truncates toward zero.
            return ROI(
                (roi.y * width).toInt(),
                (roi.x * height).toInt(),
                (roi.height * width).toInt(),
                (roi.width * height).toInt()
            )
        }
    }
}
