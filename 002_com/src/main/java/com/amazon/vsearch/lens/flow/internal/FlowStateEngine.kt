package com.amazon.vsearch.lens.flow.internal

import android.os.SystemClock

import com.a9.vs.mobile.library.impl.jni.CameraResRequirement
import com.a9.vs.mobile.library.impl.jni.ExtraFrameData
import com.a9.vs.mobile.library.impl.jni.FlowStateEngineFacade
import com.a9.vs.mobile.library.impl.jni.FrameROI
import com.a9.vs.mobile.library.impl.jni.ImageBuffer
import com.a9.vs.mobile.library.impl.jni.ImageDef
import com.a9.vs.mobile.library.impl.jni.ImageFormat
import com.a9.vs.mobile.library.impl.jni.MapOfStringToString
import com.a9.vs.mobile.library.impl.jni.ObjectModuleID
import com.amazon.vsearch.lens.api.imagesearch.ImageOrientation
import com.amazon.vsearch.lens.flow.FlowEventListener
import com.amazon.vsearch.lens.flow.FlowModules
import com.amazon.vsearch.lens.flow.FlowNetworkManager
import com.amazon.vsearch.lens.flow.api.CameraRequirement
import com.amazon.vsearch.lens.flow.api.toCameraRequirement
import com.amazon.vsearch.lens.flow.api.FlowImageCache
import com.amazon.vsearch.lens.flow.models.FlowError
import com.amazon.vsearch.lens.flow.models.FlowResponseStatus
import com.amazon.vsearch.lens.utils.logWarning
import com.amazon.vsearch.lens.utils.SearchSessionIDHolder

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wrapper for FlowStateEngineFacade - handles all lower level stuff to allow abstraction of FSE
 * to the upper layers
 */
class FlowStateEngine(
    private val modules: List<FlowModules>,
    private val flowNetworkManager: FlowNetworkManager,
    config: FSEConfig,
    sessionIDHolder: SearchSessionIDHolder,
    private val imageCache: FlowImageCache?
) {
    private val flowJNIEventDelegate: FlowJNIEventDelegate = FlowJNIEventDelegate(imageCache)
    private val flowStateEngineFacade: FlowStateEngineFacade = FlowStateEngineFacade(flowJNIEventDelegate)
    /**
     * Shares imageCache with the event delegate and with start(), which clears it.
     */
    private val flowServerDelegate: FlowServerDelegate = FlowServerDelegate(flowNetworkManager,
        sessionIDHolder, imageCache)
    private val engineStartedState: AtomicBoolean = AtomicBoolean(false)
    private val engineResumedState: AtomicBoolean = AtomicBoolean(false)
    private var flowEventListener: FlowEventListener? = null
    private var cameraRequirement: CameraRequirement

    companion object {
        private const val QR_RECOGNITION_KEY = "decodeQRCode"
        private const val DATA_MATRIX_RECOGNITION_KEY = "decodeDataMatrix"
        private const val CODE_128_RECOGNITION_KEY = "decode.decodeCode128"
        private const val RETURN_RAW_RESULT_KEY = "returnRawResult"
        private const val SEND_SERVER_REQUEST_KEY = "sendServerRequest"
        private const val PERFORM_TRACKING_KEY = "performTracking"
        private const val RECOGNITION_OFF_VALUE = "false"
        private const val RECOGNITION_ON_VALUE = "true"

        private const val CHANNELS = 1
        private const val PORTRAIT_IMAGE_ORIENTATION = 270
    }

    init {
        // Clears registrations so the facade ends up with only the modules chosen below.
        flowStateEngineFacade.removeAllObjectModules()

        // Fetch engine's CameraRequirements
        val cameraResRequirement = CameraResRequirement()
        flowStateEngineFacade.getCameraResRequirement(cameraResRequirement)
        cameraRequirement = cameraResRequirement.toCameraRequirement()

        // Register Modules
        if (modules.contains(FlowModules.VISUAL_SEARCH_SERVICE)) {
            flowStateEngineFacade.addObjectModule(
                ObjectModuleID.VISUAL_SEARCH_SERVICE_MOD,
                flowServerDelegate
            )
        }

        val isBarcodeRawEnabled = modules.contains(FlowModules.BARCODE_RAW)
        val isBarcodeServiceEnabled = modules.contains(FlowModules.BARCODE_SEARCH_SERVICE)
        // Both barcode flags register one BARCODE_MOD. Code128 is always on, and the raw result is
        // added only when BARCODE_RAW is listed.
        if (isBarcodeRawEnabled or isBarcodeServiceEnabled) {
            if (isBarcodeServiceEnabled and isBarcodeRawEnabled) {
                logWarning("Both RAW and Service calls are enabled for Barcode scanning")
            }
            val barcodePropertyMap = MapOfStringToString().apply {
                set(CODE_128_RECOGNITION_KEY, RECOGNITION_ON_VALUE)

                if (isBarcodeRawEnabled) {
                    set(RETURN_RAW_RESULT_KEY, RECOGNITION_ON_VALUE)
                }
            }

            flowStateEngineFacade.addObjectModule(
                ObjectModuleID.BARCODE_MOD,
                flowServerDelegate,
                barcodePropertyMap
            )
        }

        val isSmileCodeRawEnabled = modules.contains(FlowModules.SMILE_CODE_RAW)
        val isSmileCodeServiceEnabled = modules.contains(FlowModules.SMILE_CODE_SERVICE)
        if (modules.contains(FlowModules.SMILE_CODE_RAW) or modules.contains(FlowModules.SMILE_CODE_SERVICE)) {
            if (isSmileCodeRawEnabled and isSmileCodeServiceEnabled) {
                logWarning("Both RAW and Service calls are enabled for Smilecode scanning")
            }
            // The raw result and the server request are mutually exclusive. When both smile code
            // modules are listed, raw wins and no server request is sent.
            var smileCodePropertyMap : MapOfStringToString? = MapOfStringToString().apply {
                set(RETURN_RAW_RESULT_KEY, if (isSmileCodeRawEnabled) {RECOGNITION_ON_VALUE} else {RECOGNITION_OFF_VALUE})
                set(SEND_SERVER_REQUEST_KEY, if (isSmileCodeRawEnabled) {RECOGNITION_OFF_VALUE} else {RECOGNITION_ON_VALUE})
            }

            flowStateEngineFacade.addObjectModule(
                ObjectModuleID.SMILECODE_MOD,
                flowServerDelegate,
                smileCodePropertyMap
            )
        }
        // Either 2D code enables this module, and each decoder is switched on only if its own
        // module is listed.
        if (modules.contains(FlowModules.DATA_MATRIX) or modules.contains(FlowModules.QR_CODE)) {
            var qrCodePropertyMap: MapOfStringToString? = MapOfStringToString().apply {
                set(DATA_MATRIX_RECOGNITION_KEY, if (modules.contains(FlowModules
                        .DATA_MATRIX)) {
                    RECOGNITION_ON_VALUE
                } else {
                    RECOGNITION_OFF_VALUE
                })

                set(QR_RECOGNITION_KEY, if (modules.contains(FlowModules.QR_CODE)) {
                    RECOGNITION_ON_VALUE
                } else {
                    RECOGNITION_OFF_VALUE
                })
                set(RETURN_RAW_RESULT_KEY, RECOGNITION_ON_VALUE)
            }

            // No delegate is passed, so this module is registered with raw results only.
            flowStateEngineFacade.addObjectModule(
                ObjectModuleID.TWOD_BARCODE_MOD,
                null,
                qrCodePropertyMap
            )
        }

        // Set Engine Properties
        val engineParameterMap = MapOfStringToString().apply {
            set(PERFORM_TRACKING_KEY, if (config.trackingEnabled) {
                RECOGNITION_ON_VALUE
            } else {
                RECOGNITION_OFF_VALUE
            })
        }
        // Tracking is the only engine property set, taken from config.trackingEnabled.
        flowStateEngineFacade.readProps(engineParameterMap)
    }

    /**
     * true if engine has been started.
     */
    val hasStarted: Boolean
        get() = engineStartedState.get()

    /**
     * Start the engine, so that it can start processing the incoming frame
     */
    @Synchronized
    fun start() {
        flowStateEngineFacade.startEngine()
        engineStartedState.set(true)

        // clear any frames still held in the cache
        imageCache?.clearAllFrames()
    }

    /**
     * Stop the engine.
     */
    @Synchronized
    fun stop() {
        // Pausing first stops event notifications and cancels network calls before the engine
        // stops.
        pause()
        flowStateEngineFacade.stopEngine()
        engineStartedState.set(false)

        flowNetworkManager.cancelAllOngoingCalls()
    }

    /**
     * Signal the engine to resume processing of the incoming frames
     */
    @Synchronized
    fun resume() {
        synchronized(engineResumedState) {
            // A resume() before start() starts the engine instead of failing. start() is also
            // @Synchronized, and the lock is reentrant on this thread.
            if (!hasStarted) {
                logWarning("Engine was not started during resume(). Starting now!")
                start()
            }

            flowStateEngineFacade.resumeEngine()
            // Notifications are allowed only after resumeEngine() has run, the reverse of the
            // order in pause().
            flowJNIEventDelegate.allowEventNotifications()
            engineResumedState.set(true)
        }
    }

    /**
     * Signal the engine to pause the processing of the incoming frames.
     */
    @Synchronized
    fun pause() {
        synchronized(engineResumedState) {
            // The flag is cleared first, under the lock processFrame() also takes, so no new frame
            // reaches the engine once pausing begins.
            engineResumedState.set(false)
            flowJNIEventDelegate.stopEventNotifications()
            flowStateEngineFacade.pauseEngine()
            flowNetworkManager.cancelAllOngoingCalls()
        }
    }

    /**
     * Process the single frame bytearray. This method assumes that the call to resume() has already
     * been made , i.e., engine is not paused. if the engine was set to paused , this call is silently
     * ignored
     *
     * @param frame - frame in bytes
     * @param w - frame width
     * @param h - frame height
     * @param x - Reference x-coordinate used by @param frame (0 for a full image)
     * @param y - Reference y-coordinate used by @param frame (0 for a full image)
     * @param roiWidth - Width of original frame (not the one provided above)
     * @param roiHeight - Height of original frame (not the one provided above)
     */
    @Synchronized fun processFrame(
        frame: ByteArray,
        w: Int,
        h: Int,
        x: Int,
        y: Int,
        roiWidth: Int,
        roiHeight: Int,
        orientation: ImageOrientation,
        imageFormat: Int
    ) {
        val extraFrameData = ExtraFrameData().apply {
            // We use the same ROI for display and focus regions for all types of processing,
            // i.e., no differentiation between the 2 as of now.
            displayROI = FrameROI().apply {
                this.x = x
                this.y = y
                this.height = roiHeight
                this.width = roiWidth
            }
            focusROI = displayROI

            // An UNKNOWN orientation is treated as the device lying flat.
            flat = orientation == ImageOrientation.UNKNOWN
            screenOrient = orientation.clockwiseRotationDegrees
            // Whole seconds since boot, truncated: 12345 ms of uptime becomes 12.
            timeStamp = SystemClock.uptimeMillis() / 1000
        }

        val imgBuffer = ImageBuffer().apply {
            definition = ImageDef.FULL_RES_COLOR
            format = getJNIImageFormat(imageFormat)
            width = w
            height = h
            widthStep = w
            // widthStep equals w because there is one byte per pixel in the first plane. The copy
            // still uses the whole array, e.g. a 640x480 NV21 frame of 640*480*3/2 = 460800 bytes.
            numChannels  = CHANNELS
        }

        // Uses the same monitor as pause(), so the flag cannot be cleared between this check and
        // process(). While paused, the frame is dropped silently, before any buffer is requested.
        synchronized(engineResumedState) {
            if (engineResumedState.get()) {
                // byteData is filled below without an allocateNewBuffer() call, unlike
                // processSingleImageFrame(), so this request must come before the copy.
                flowStateEngineFacade.requestImageBuffer(imgBuffer)

                // Any short copy aborts. abort() calls stop(), which stops the engine and reports
                // UNKNOWN_ERROR to the listener.
                var copiedBytes = imgBuffer.byteData.copyIntoBuffer(frame, frame.size)
                if (copiedBytes != frame.size) {
                    abort(IOException("Error in copying Image buffer! Aborting process"))
                } else {
                    flowStateEngineFacade.process(imgBuffer, extraFrameData)

                    // Clean up the buffer
                    imgBuffer.byteData.releaseBuffer()
                    imgBuffer.byteData.delete()
                }
            }
        }
    }

    /**
     * processes a single image provided to the engine. This is the single shot equivalent of
     * processFrame() which can skip certain checks / modes.
     *
     * @param image - the image in byte array format
     * @param w - image width
     * @param h - image height
     * @param x - reference x position (0 for a full image)
     * @param y - reference y position (0 for a full image)
     * @param roiWidth - width of original image (not the one provided as image)
     * @param roiHeight - height of original image (not the one provided as image)
     * @param orientation : orientation of the original image captured
     */
    @Synchronized fun processSingleImageFrame(
        image: ByteArray,
        w: Int,
        h: Int,
        x: Int,
        y: Int,
        roiWidth: Int,
        roiHeight: Int,
        orientation: ImageOrientation = ImageOrientation.LEFTLANDSCAPE
    ) {
        val extraFrameData = ExtraFrameData().apply {
            // We use the same ROI for display and focus regions for all types of processing,
            // i.e., no differentiation between the 2 as of now.
            displayROI = FrameROI().apply {
                this.x = x
                this.y = y
                this.height = roiHeight
                this.width = roiWidth
            }
            focusROI = displayROI

            // flat is always false here, whatever the orientation.
            flat = false // single image is a non-flat image
            // UNKNOWN shares LEFTLANDSCAPE's 270, matching the parameter default.
            screenOrient = when(orientation) {
                ImageOrientation.PORTRAIT -> 180
                ImageOrientation.RIGHTLANDSCAPE -> 90
                ImageOrientation.PORTRAIT_FLIPPED -> 0
                ImageOrientation.LEFTLANDSCAPE -> 270
                ImageOrientation.UNKNOWN -> 270 // assume Landscape
            }
        }

        val siImgBuffer = ImageBuffer().apply {
            definition = ImageDef.FULL_RES_COLOR
            format = ImageFormat.RGBA
            width = w
            height = h
            // RGBA rows are 4 bytes per pixel: a 100-pixel-wide image has a 400-byte stride and
            // w*h*4 bytes in total.
            widthStep = w * 4
            numChannels  = 4 // 4 bytes per pixel (rgba)
        }

        synchronized(engineResumedState) {
            if (engineResumedState.get()) {
                // Allocation and copy are each checked against image.size. Either mismatch aborts
                // and returns before processSingleImage().
                var copiedBytes = siImgBuffer.byteData.allocateNewBuffer(image.size)
                if (copiedBytes != image.size) {
                    abort(IOException("Error in copying Image buffer! Aborting process"))
                    return
                }

                copiedBytes = siImgBuffer.byteData.copyIntoBuffer(image, image.size)
                if (copiedBytes != image.size) {
                    abort(IOException("Error in copying Image buffer! Aborting processSingleImage"))
                    return
                }

                flowStateEngineFacade.processSingleImage(siImgBuffer, extraFrameData)

                // Clean up the buffer
                siImgBuffer.byteData.releaseBuffer()
                siImgBuffer.byteData.delete()
            }
        }
    }

    /**
     * Runs inside the processing methods and holds the engineResumedState lock while stop() takes
     * it again. Without a listener, the error is only logged.
     */
    private fun abort(e: Throwable) {
        logWarning("Aborting FSE :", e)
        stop()
        flowEventListener?.onError(
            FlowError(
                FlowResponseStatus.UNKNOWN_ERROR,
                e.toString()
            )
        )
    }

    /**
     * Only NV21 is mapped. Any other format reaches the engine as UNKNOWN_FORMAT without an error
     * here.
     */
    private fun getJNIImageFormat(imageFormat: Int) =
        when (imageFormat) {
            android.graphics.ImageFormat.NV21 -> ImageFormat.YUV420_NV21
            else -> ImageFormat.UNKNOWN_FORMAT
        }

    /**
     * The same listener is forwarded to both delegates so engine events and server responses reach
     * one receiver.
     */
    fun setFlowEventListener(flowEventListener: FlowEventListener) {
        this.flowEventListener = flowEventListener
        flowJNIEventDelegate.setFlowEventListener(flowEventListener)
        flowServerDelegate.setFlowEventListener(flowEventListener)
    }
}
