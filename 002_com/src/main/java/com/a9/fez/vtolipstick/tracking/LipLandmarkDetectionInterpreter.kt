/*
 * Runs a TensorFlow Lite lip landmark model, loaded from the same cache-directory file name the
 * download helper checks for, and reports results through LipLandmarkDetectionCallback. The
 * Observable from initialize must be subscribed to before execute can run inference; until then,
 * execute reports failure. A busy flag is set for the duration of execute, so callers can check
 * isInitializedAndAvailable before submitting a frame. close releases the interpreter and any GPU
 * delegate.
 */
package com.a9.fez.vtolipstick.tracking

import android.content.Context
import android.os.SystemClock
import com.a9.fez.ARLog
import com.a9.fez.helpers.ARViewMetrics
import com.a9.vs.mobile.library.impl.jni.ImageBuffer
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.GpuDelegate

open class LipLandmarkDetectionInterpreter(
    private val context: Context,
    private val useGpu: Boolean,
    private var landmarkDetectionCallback: LipLandmarkDetectionCallback
) {

    private var interpreter: Interpreter? = null
    //fixme, get rid of the hardcoded buffer here.
    private var response: FloatArray? = FloatArray(7860)
    /**
     * True only while execute is running; it is cleared on both the failure path and the success
     * path.
     */
    private var landmarkDetectionInProgress = false
    /**
     * Makes the first-visualization metric fire once per instance.
     */
    private var landmarkDetectionMetricLogged = false
    private var gpuDelegate: GpuDelegate? = null

    companion object {
        private const val TAG: String = "LipLandmarkDetectionInterpreter"
    }

    interface LipLandmarkDetectionCallback {
        fun onLandMarkDetectionSuccess(buffer : ImageBuffer, mask: FloatArray, offset: IntArray, scale:Float )
        fun onLandMarkDetectionFailure()
        fun onInitializeError()
    }


    fun initialize():Observable<Boolean> {
        // Nothing runs until the Observable is subscribed. It emits true on success. On any
        // exception it closes the GPU delegate, calls onInitializeError and emits false instead of
        // an error.
        return Observable.fromCallable {
            val options = Interpreter.Options()
            options.setNumThreads(4)
            if (useGpu) {
                val gpuDelegate = GpuDelegate()
                this.gpuDelegate = gpuDelegate
                options.addDelegate(gpuDelegate)
            }
            try {
                val cacheFolderPath = context.cacheDir.path
                val modelPath = "$cacheFolderPath/lip_landmark_detection.tflite"
                interpreter = Interpreter(loadModelFile(modelPath), options)

                true
            } catch (e: Exception) {
                ARLog.e(TAG, "Exception in initInterpreter ${e.localizedMessage}")
                // This refers to the field, because the local gpuDelegate exists only inside the
                // if block.
                gpuDelegate?.close()
                gpuDelegate = null
                landmarkDetectionCallback.onInitializeError()
                e.printStackTrace()
                false
            }
        }
    }

    fun isInitializedAndAvailable(): Boolean {
        return !(interpreter == null || landmarkDetectionInProgress)
    }

    fun execute(imageBuffer : ImageBuffer, inputBuffer : ByteBuffer, offset: IntArray, scaleFactor:Float, asin:String) {
        landmarkDetectionInProgress = true
        if(interpreter == null) {
            initialize()
            landmarkDetectionCallback.onLandMarkDetectionFailure()
            ARLog.e(TAG, "LandmarkDetection interpreter not initialized yet")
            landmarkDetectionInProgress = false
        }
        else {
            val startTime = SystemClock.uptimeMillis()
            // The interpreter writes into the same response array on every call, and that array is
            // handed to the callback, so its contents are overwritten by the next inference.
            interpreter?.run(inputBuffer, response)
            val inferenceTime = SystemClock.uptimeMillis() - startTime
            ARLog.d(TAG, "LandmarkDetection Inference Time : $inferenceTime")

            if(!landmarkDetectionMetricLogged) {
                landmarkDetectionMetricLogged = true
                ARViewMetrics.getInstance().logViewerLipSegmentationMLVisualizationFirstTime(asin)
            }
            response?.let {
                landmarkDetectionCallback.onLandMarkDetectionSuccess(imageBuffer, it, offset,scaleFactor)
            } ?:
            landmarkDetectionCallback.onLandMarkDetectionFailure()
            landmarkDetectionInProgress = false
        }

    }

    //load file
    @Throws(IOException::class)
    private fun loadModelFile(modelName: String): MappedByteBuffer {
        val model = File(modelName)
        val inputStream = FileInputStream(model)
        // The whole file is mapped read-only, and a mapping stays valid after its channel is
        // closed, so closing the stream next does not invalidate the returned buffer.
        val byteBuffer = inputStream.channel.map(FileChannel.MapMode.READ_ONLY, 0, model.length())
        inputStream.close()

        return byteBuffer
    }

    fun close() {
        // The interpreter is closed before the delegate it was built with.
        interpreter?.close()
        gpuDelegate?.close()
        gpuDelegate = null
    }


}
