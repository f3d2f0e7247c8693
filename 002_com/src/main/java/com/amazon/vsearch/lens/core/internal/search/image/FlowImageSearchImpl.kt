/*
 * Runs a single-image search through a FlowManager. It turns an ImageSearchInput into raw pixel
 * bytes plus image metadata and reports the outcome through two client callbacks. The constructor
 * registers a listener and starts the manager. Each process call resumes the manager, marks a
 * search as in progress, starts a countdown, validates the input and then extracts bytes on the
 * background executor. Manager results and errors reach the listener, which clears the in-progress
 * flag and returns the state to IDLE; if the timer finishes while the flag is still set, it
 * reports TIME_OUT and pauses the manager.
 */
package com.amazon.vsearch.lens.core.internal.search.image

import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.amazon.vsearch.lens.api.SearchState
import com.amazon.vsearch.lens.api.config.ROI
import com.amazon.vsearch.lens.api.error.LensError
import com.amazon.vsearch.lens.api.error.LensErrorCode
import com.amazon.vsearch.lens.api.imagesearch.ImageOrientation
import com.amazon.vsearch.lens.api.imagesearch.ImageSearch
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchInput
import com.amazon.vsearch.lens.api.result.LensResult
import com.amazon.vsearch.lens.core.internal.search.toCameraSearchResult
import com.amazon.vsearch.lens.flow.FlowEventListener
import com.amazon.vsearch.lens.flow.FlowManager
import com.amazon.vsearch.lens.flow.ImageMetaData
import com.amazon.vsearch.lens.flow.models.FlowError
import com.amazon.vsearch.lens.flow.models.FlowResult
import com.amazon.vsearch.lens.flow.toLensError
import com.amazon.vsearch.lens.utils.SearchSessionIDHolder
import com.amazon.vsearch.lens.utils.SecureImageStorage
import com.amazon.vsearch.lens.utils.logWarning
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Photo search implementation using modern
 * Occipital Flow Model.
 */
class FlowImageSearchImpl(
    private val backgroundExecutor: ExecutorService,
    private val callbackExecutor: Executor,
    private val resultCallback: (LensResult) -> Unit,
    private val errorCallback: (LensError) -> Unit,
    private val context: Context,
    private val flowManager: FlowManager,
    private val sessionIDHolder: SearchSessionIDHolder,
    private val timeoutInMillis: Long = 10000L,
    private val secureImageStorage: SecureImageStorage?
) : ImageSearch {

    companion object {
        /**
         * The ticks do nothing, so the block runs once, when onFinish fires after timeoutInMillis
         * (10000 ms by default). The timer is returned unstarted, so the caller must call start().
         */
        internal fun createTimeOut(
            timeoutInMillis: Long,
            block: () -> Unit
        ): CountDownTimer {
            // fires the block once the search timeout has elapsed
            return object : CountDownTimer(timeoutInMillis, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // no-op
                }

                override fun onFinish() {
                    block.invoke()
                }
            }
        }
    }

    /**
     * The state starts at IDLE, becomes SEARCHING in process, and returns to IDLE on a result, an
     * error, cancel or internalStop; postValue lets any thread set it.
     */
    private var stateLiveData = MutableLiveData<SearchState>()
    private var flowEventListener: FlowEventListener
    /**
     * Set to true when process starts and cleared on every exit path. The timeout block reads it,
     * so a timer that finishes after a result has arrived reports nothing.
     */
    private var imageSearchProcessing: AtomicBoolean
    private var searchCountDownTimer: CountDownTimer

    init {
        stateLiveData.postValue(SearchState.IDLE)

        // The listener reads imageSearchProcessing only when a callback fires, so assigning the
        // flag below this block is enough.
        flowEventListener =
            object : FlowEventListener {
                override fun onResult(result: FlowResult) {
                    imageSearchProcessing.set(false)
                    // The result is handed to the client before the state goes back to IDLE, but
                    // the client callback itself is queued on callbackExecutor, so the two may be
                    // seen in either order.
                    deliverResults(result)
                    stateLiveData.postValue(SearchState.IDLE)
                }

                override fun onError(error: FlowError) {
                    imageSearchProcessing.set(false)
                    stateLiveData.postValue(SearchState.IDLE)
                    // The manager's FlowError is mapped to a LensError with toLensError before it
                    // reaches the client.
                    passErrorToClient(error.toLensError())
                }
            }
        imageSearchProcessing = AtomicBoolean(false)
        // The timer fires on its own thread, so the check and the stop are moved to the background
        // executor. If the search has already finished, the flag is false and nothing is reported.
        searchCountDownTimer = createTimeOut(timeoutInMillis) {
            backgroundExecutor.execute {
                if (imageSearchProcessing.get()) {
                    passErrorToClient(LensError(LensErrorCode.TIME_OUT))
                    internalStop()
                }
            }
        }
        // Registering and starting both happen at construction. Later process calls only resume
        // the manager, and cancel stops it.
        flowManager.setFlowEventListener(flowEventListener)
        flowManager.start()
    }

    override fun getState(): MutableLiveData<SearchState> {
        return stateLiveData
    }

    /**
     * The flag and the timer are cleared at once on the calling thread, so a pending timeout
     * cannot report. Stopping the manager and posting IDLE are queued behind any background work.
     */
    override fun cancel() {
        imageSearchProcessing.set(false)
        searchCountDownTimer.cancel()
        backgroundExecutor.execute {
            flowManager.stop()
            stateLiveData.postValue(SearchState.IDLE)
        }
    }

    /**
     * Used after validation failures, unsupported input, an out-of-bounds ROI and a timeout. It
     * pauses rather than stops, so the next process call can resume the manager.
     */
    private fun internalStop() {
        flowManager.pause()
        imageSearchProcessing.set(false)
        searchCountDownTimer.cancel()
        stateLiveData.postValue(SearchState.IDLE)
    }

    private fun deliverResults(result: FlowResult) {
        try {
            // Any Throwable from the conversion becomes a PARSE_ERROR carrying the exception
            // message, or a fixed text when the message is null.
            val lensResult = result.toCameraSearchResult()

            // deliver the result on callbackExecutor executor thread
            callbackExecutor.execute {
                resultCallback(lensResult)
            }
        } catch (e: Throwable) {
            passErrorToClient(
                LensError(
                    LensErrorCode.PARSE_ERROR,
                    e.message
                        ?: "Cannot convert flow result to Occipital result"
                )
            )
        }
    }

    /**
     * Steps 1 to 4 run on the caller's thread. Because the timer starts before validation, every
     * early exit must go through internalStop to cancel it.
     */
    override fun process(input: ImageSearchInput) {
        //  ---Step 1--- :Resume, and start timer for flow model

        flowManager.resume()
        imageSearchProcessing.set(true)
        searchCountDownTimer.start()

        //  ---Step 2--- : Validate Image Input
        validateImageInput(input)?.let {
            // URL input, empty Bytes, or a VSEncryptedImage whose storage is missing or lacks the
            // image all stop here, before any background work.
            passErrorToClient(it)
            internalStop()
            return@process
        }

        //  ---Step  3--- : Prepare Image Bytes Extractor
        val imageBytesExtractor = ImageBytesExtractor(
            input,
            context,
            secureImageStorage
        )

        //  ---Step 4--- : Update UI state
        stateLiveData.postValue(SearchState.SEARCHING)

        // --- Step 5--- : From here, do everything in background thread
        backgroundExecutor.execute {
            // get ImageSearchInput Type
            val isURISearch = input is ImageSearchInput.URI
            // Non-empty Bytes pass validateImageInput, so Bytes input is rejected here on the
            // background thread instead.
            val isURLSearch = input is ImageSearchInput.URL
            val isBytesSearch = input is ImageSearchInput.Bytes
            val isVSEncryptedImageSearch =
                input is ImageSearchInput.VSEncryptedImage
            val isBitmapSearch = input is ImageSearchInput.Bitmap

            //  As Photo Search does not support `URL` and `Bytes`
            if (isURLSearch || isBytesSearch) {
                passErrorToClient(LensError(
                        LensErrorCode.INPUT_ERROR,
                        "PhotoSearch does not support " +
                                "processing images from URLs and Bytes"
                    )
                )
                internalStop()
                return@execute
            }

            if (isURISearch ||
                isVSEncryptedImageSearch ||
                isBitmapSearch
            ) {
                // Returns (pixel bytes, width, height). Width and height come from the Bitmap
                // itself, from the bitmap decoded from the URI, or from the bitmap decrypted out
                // of secure storage.
                with(imageBytesExtractor.extractImagePixelBytes()) {
                    val imgBytes = first
                    val width = second
                    val height = third

                    // extract ROI and Image-Orientation
                    val roi: ROI? = when (input) {
                        is ImageSearchInput.Bitmap -> {
                            input.roi
                        }

                        is ImageSearchInput.URI -> {
                            input.roi
                        }

                        else -> {
                            null
                        }
                    }

                    val imageOrientation: ImageOrientation =
                        when (input) {
                            is ImageSearchInput.Bitmap -> {
                                input.orientation
                            }

                            else -> {
                                // only Bitmap search might have image
                                // orientation, `URI` and `VSEncryptedImage`
                                // forms of search fall back to left landscape
                                ImageOrientation.LEFTLANDSCAPE
                            }
                        }

                    // ROI for the complete image
                    if (roi == null) {
                        // With no ROI the whole image is the region of interest; for example, a
                        // 640x480 image gives ROI(0, 0, 640, 480).
                        val viewRoi = ROI(
                            0, 0,
                            width,
                            height
                        )
                        // ImageMetaData takes height before width, which is the opposite of the
                        // ROI argument order.
                        processImage(
                            imgBytes,
                            ImageMetaData(
                                height,
                                width,
                                viewRoi,
                                imageOrientation
                            )
                        )
                        return@execute
                    }

                    // provided ROI
                    roi.let {
                        // An ROI that does not fit within width by height is logged and reported
                        // as INPUT_ERROR, and the search is paused without sending anything to the
                        // manager.
                        if (!roi.fitsInsideImageDimension(
                                width,
                                height
                            )
                        ) {
                            val errorMessage = "Provided ROI $roi is not within image bounds"
                            logWarning(errorMessage)
                            passErrorToClient(
                                LensError(
                                    LensErrorCode.INPUT_ERROR,
                                    errorMessage
                                )
                            )
                            internalStop()
                            return@execute
                        }
                        val imageMetaData = ImageMetaData(
                            height,
                            width,
                            roi,
                            imageOrientation
                        )

                        processImage(imgBytes, imageMetaData)
                    }
                }
            }
        }
    }

    /**
     * Cheap checks that run on the caller's thread; null means the input may proceed. Bitmap and
     * URI always pass here, and their failures only appear during extraction.
     */
    internal fun validateImageInput(
        imageInput: ImageSearchInput
    ): LensError? = when (imageInput) {
        is ImageSearchInput.URL -> LensError(
            LensErrorCode.INPUT_ERROR,
            "FSE photo search does not support searching with image URL, " +
                    "please use SearchServiceType.STYLESNAP"
        )

        is ImageSearchInput.Bytes -> {
            if (imageInput.bytes.isEmpty()) {
                LensError(
                    LensErrorCode.INPUT_ERROR,
                    "image bytes cannot be empty"
                )
            } else {
                null
            }
        }

        is ImageSearchInput.VSEncryptedImage -> {
            // secureImageStorage is a constructor val, so after this null check it is smart-cast
            // and isImageAvailable can be called directly.
            if (secureImageStorage == null) {
                LensError(
                        LensErrorCode.INPUT_ERROR,
                        "SecureImageStorage is not" +
                                " available to use"
                    )
            } else if (!secureImageStorage
                    .isImageAvailable(imageInput.imageQueryID)
            ) {
                LensError(
                    LensErrorCode.INPUT_ERROR,
                    "image for " +
                            "${imageInput.imageQueryID} is not available in" +
                            " SecureImageStorage"
                )
            } else {
                null
            }
        }

        is ImageSearchInput.Bitmap, is ImageSearchInput.URI -> {
            null
        }
    }

    /**
     * Only queues the callback; it changes neither the state nor the processing flag, so callers
     * pair it with internalStop where the search must end.
     */
    fun passErrorToClient(error: LensError) {
        callbackExecutor.execute {
            errorCallback(error)
        }
    }

    /**
     * Returns once the bytes are handed to the manager; the outcome arrives later through
     * flowEventListener.
     */
    fun processImage(
        bytes: ByteArray,
        imageMetaData: ImageMetaData
    ) {
        flowManager.processSingleImage(bytes, imageMetaData)
    }

    /**
     * Reads the holder on each call rather than caching a value, so the caller sees its current
     * session ID.
     */
    override fun getSessionID(): String {
        return sessionIDHolder.value
    }
}
