/*
 * Turns callbacks from the native engine's event delegate into calls on a FlowEventListener. Each
 * callback checks its input, converts native enums, vectors and metadata into flow models, and
 * queues the listener call on the executor, so the listener never runs on the calling thread.
 * Nothing is delivered until allowEventNotifications creates the executor, and after
 * stopEventNotifications every queued call is skipped by the null-safe execute. Each task reads
 * the listener field when it runs, so a listener set later also receives tasks that are already
 * queued.
 */
package com.amazon.vsearch.lens.flow.internal

import android.graphics.PointF
import com.a9.vs.mobile.library.impl.jni.ActionID
import com.a9.vs.mobile.library.impl.jni.CameraStabilityIssue
import com.a9.vs.mobile.library.impl.jni.ContentType
import com.a9.vs.mobile.library.impl.jni.EventDelegateBase
import com.a9.vs.mobile.library.impl.jni.ObjectModuleID
import com.a9.vs.mobile.library.impl.jni.ResponseStatus
import com.a9.vs.mobile.library.impl.jni.ResultMetadata
import com.a9.vs.mobile.library.impl.jni.StatusID
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f
import com.amazon.vsearch.lens.flow.FlowEventListener
import com.amazon.vsearch.lens.flow.api.FlowImageCache
import com.amazon.vsearch.lens.flow.models.FlowError
import com.amazon.vsearch.lens.flow.models.FlowRecognitionType
import com.amazon.vsearch.lens.flow.models.FlowResponse
import com.amazon.vsearch.lens.flow.models.FlowResponseStatus
import com.amazon.vsearch.lens.flow.models.FlowResult
import com.amazon.vsearch.lens.flow.models.toFlowContentType
import com.amazon.vsearch.lens.flow.models.toFlowRecognitionType
import com.amazon.vsearch.lens.flow.models.toFlowResponse
import com.amazon.vsearch.lens.flow.models.toResponseErrorStatus
import com.amazon.vsearch.lens.utils.logDebug
import com.amazon.vsearch.lens.utils.logWarning
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * This class is used by JNI to notify events happening during an interaction process. Events are
 * forwarded to the [FlowEventListener] on a single-thread executor.
 */
class FlowJNIEventDelegate(private val imageCache: FlowImageCache?) : EventDelegateBase() {
    /**
     * Null means events are dropped; shutdownNow also discards tasks that are queued but not yet
     * run.
     */
    private var eventNotifierService: ExecutorService? = null
    private var listener: FlowEventListener? = null

    fun allowEventNotifications() {
        // The old executor is shut down before it is replaced, so repeated calls leave only one
        // notifier thread and drop its pending events.
        eventNotifierService?.shutdownNow()
        eventNotifierService = Executors.newSingleThreadExecutor()
    }

    fun stopEventNotifications() {
        eventNotifierService?.shutdownNow()
        eventNotifierService = null
    }

    fun setFlowEventListener(flowEventListener: FlowEventListener) {
        listener = flowEventListener
    }

    override fun didReceiveEvent(
        moduleId: ObjectModuleID?,
        contentType: ContentType?,
        actionId: ActionID?,
        statusId: StatusID?
    ) {
        // A missing listener or module ends the call before any logging or conversion.
        if (listener == null || moduleId == null) {
            return
        }

        val module = toFlowObjectModule(moduleId)

        logDebug("$module $contentType $actionId $statusId")

        // Only SUCCESS statuses produce notifications; every other status is only logged above.
        when (statusId) {
            StatusID.SUCCESS -> {
                when (actionId) {
                    ActionID.DETECT -> {
                        // A DETECT event is reported only when its content type is unspecified; a
                        // DETECT with a specific content type produces no notification.
                        if (contentType == ContentType.UNSPECIFIED_CONTENT_TYPE) {
                            eventNotifierService?.execute {
                                listener?.onDetectIntent(module)
                            }
                        }
                    }

                    ActionID.DECODE -> {
                        eventNotifierService?.execute {
                            listener?.onLocalDecode(
                                moduleId.toFlowRecognitionType(),
                                contentType?.toFlowContentType()
                            )
                        }
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Synchronized so overlapping decode callbacks build and queue their results one at a time on
     * this instance.
     */
    @Synchronized
    override fun didDecode(info: VectorOfObjectInfo?, metadata: ResultMetadata?) {
        if (listener == null || info == null || metadata == null) {
            return
        }

        // The primary module ends as the recognition type of the last response. For example, with
        // three responses it is the third one's type, and an empty vector leaves
        // FLOW_UNSPECIFIED_OBJECT.
        var primaryModule = FlowRecognitionType.FLOW_UNSPECIFIED_OBJECT
        val responses = mutableListOf<FlowResponse>()
        for (i in 0 until info.size()) {
            val response = info[i.toInt()].toFlowResponse()
            responses.add(response)
            primaryModule = response.flowRecognitionType
        }

        try {
            var imagePath: String? = null
            // The image is persisted only for the final accumulation or when exactly one query has
            // accumulated. For example, a non-final result with two accumulated queries keeps
            // imagePath null.
            if (metadata.isFinalAccumulation || metadata.accumulatedQueries.size() == 1L) {
                if (!metadata.queryID.isNullOrBlank()) {
                    // A cache failure is only logged, and the result is still sent with a null
                    // image path.
                    try {
                        imagePath = imageCache?.persistToTemporaryStorage(metadata.queryID)
                    } catch (e: Throwable) {
                        logWarning("image for ${metadata.queryID}")
                    }
                }
            }

            val flowResult = FlowResult.createFlowResult(
                responses,
                primaryModule,
                metadata.mobileDecorator,
                metadata.queryID,
                metadata.isFinalAccumulation,
                imagePath
            )

            eventNotifierService?.execute {
                listener?.onResult(flowResult)
            }
        } catch (e: Exception) {
            val error = FlowError(FlowResponseStatus.PARSE_ERROR, "Error parsing JSON response")
            eventNotifierService?.execute {
                listener?.onError(error)
            }
        }
    }

    override fun didDetectInterestPoints(interestPoints: VectorOfPoint2f?) {
        // Null points or no listener means nothing is queued.
        val nativePoints = interestPoints ?: return
        listener ?: return

        val pointArray = ArrayList<PointF>()

        // Points are copied into Android PointF values before the task is queued, so the listener
        // receives a plain Kotlin list.
        for (i in 0 until nativePoints.size().toInt()) {
            val nativePoint = nativePoints[i]
            pointArray.add(PointF(nativePoint.x, nativePoint.y))
        }

        eventNotifierService?.execute {
            listener?.onReceiveInterestPoints(pointArray)
        }
    }

    override fun showMessage(message: String?) {
        logDebug("showMessage: $message ")
    }

    override fun didReceiveServerError(
        moduleId: ObjectModuleID?,
        status: ResponseStatus?,
        value: Long
    ) {
        if (listener == null) {
            return
        }
        // A null status is reported as UNKNOWN_ERROR.
        val error = status?.toResponseErrorStatus() ?: FlowResponseStatus.UNKNOWN_ERROR
        eventNotifierService?.execute {
            listener?.onError(FlowError(error))
        }
    }

    override fun suggestBoringEvent() {
        // Unlike the other callbacks there is no listener check here; a null listener only makes
        // the queued task do nothing.
        eventNotifierService?.execute {
            listener?.onReceiveScannerBoring()
        }
    }

    override fun didProcessFrame(
        moduleId: ObjectModuleID?,
        decision: StatusID?,
        originX: Long,
        originY: Int
    ) {

    }

    override fun suggestDarkScene() {
        eventNotifierService?.execute {
            listener?.onReceiveDarkScene()
        }
    }

    override fun didProcessFrameDecision(
        stability: CameraStabilityIssue,
        stabilityScore: Double
    ) {
        logDebug("didProcessFrameDecision: $stability $stabilityScore ")
    }

    override fun didDetect(info: VectorOfObjectInfo?) {
        logDebug("didDetect")
    }

    /**
     * Maps each module constant to its own name for the DETECT notification and the debug log.
     * Because the when is used as an expression, a new constant must be added here before this
     * compiles.
     */
    private fun toFlowObjectModule(moduleId: ObjectModuleID): String {
        return when (moduleId) {
            ObjectModuleID.BARCODE_MOD -> "BARCODE_MOD"
            ObjectModuleID.VISUAL_SEARCH_SERVICE_MOD -> "VISUAL_SEARCH_SERVICE_MOD"
            ObjectModuleID.TWOD_BARCODE_MOD -> "TWOD_BARCODE_MOD"
            ObjectModuleID.PACKAGE_LABEL_MOD -> "PACKAGE_LABEL_MOD"
            ObjectModuleID.GIFTCARD_MOD -> "GIFTCARD_MOD"
            ObjectModuleID.SMILECODE_MOD -> "SMILECODE_MOD"
            ObjectModuleID.UNSPECIFIED_OBJECT_MOD -> "UNSPECIFIED_OBJECT_MOD"
            ObjectModuleID.NUM_OBJECT_MODS -> "NUM_OBJECT_MODS"
        }
    }
}
