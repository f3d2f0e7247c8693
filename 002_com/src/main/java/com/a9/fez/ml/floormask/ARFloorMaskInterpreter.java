/*
 * Runs a TensorFlow Lite segmentation model on a prepared image buffer and reports a 60 by 60
 * label mask to a callback. onModelDownloaded must succeed first: it memory-maps the model file
 * and builds an Interpreter with four threads and, when asked, a GPU delegate. Until then execute
 * returns without calling the callback. execute fills a reused output array, turns each cell into
 * a byte label and passes it on with the floor and carpet label list. close releases the
 * interpreter and delegate on a new thread.
 */
package com.a9.fez.ml.floormask;

import android.content.Context;
import android.os.SystemClock;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.fez.engine.BitmapUtils;
import com.a9.fez.engine.EngineUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

public final class ARFloorMaskInterpreter {
    private final String TAG = getClass().getSimpleName();

    /**
     * Label values passed to the callback as the inclusion list, so the consumer can pick the mask
     * cells carrying them.
     */
    private static short FLOOR_INDEX = 1;
    private static short CARPET_INDEX = 19;
    private long totalInferenceTime;
    private Interpreter interpreter;
    private int NUM_THREADS = 4;
    private GpuDelegate gpuDelegate;
    private boolean useGpu;
    private Context mContext;
    /**
     * Shape [1][60][60] must match the model's output. The array is reused by every run, so
     * overlapping execute calls would write into the same memory.
     */
    private float[][][] response;
    /**
     * Label to cell-count histogram, rebuilt on each run and used only for debug logging.
     */
    private Map<Integer, Integer> map = new HashMap<>();
    private boolean mlVisualizationEnabled = false;
    private List<Short> floormaskInclusionList = null;
    private ARFloorMaskContract.FloorMaskResponse mFloorMaskResponseCallback;


    public ARFloorMaskInterpreter(final Context context, ARFloorMaskContract.FloorMaskResponse floorMaskResponseCallback, Boolean useGpu) {
        this.mContext = context;
        this.mFloorMaskResponseCallback = floorMaskResponseCallback;
        this.mlVisualizationEnabled = ARFeatures.isFeatureEnabled("fmMlVisualization");
        this.useGpu = useGpu;
        this.response = new float[1][60][60];

        // Add other labels if needed
        floormaskInclusionList = Arrays.asList(FLOOR_INDEX,CARPET_INDEX);
    }

    public boolean onModelDownloaded(String modelPath) {
        interpreter = getInterpreter(mContext, modelPath);
        if (interpreter == null) {
            return false;
        }
        return true;
    }

    /**
     * Post-processing.
     * <p>
     * Runs inference, extracts the floormask from the output and passes it to the callback.
     *
     * @param imgData ByteBuffer containing input image
     */
    public final void execute(ByteBuffer imgData) {
        // Returns without calling either callback, so a caller waiting on a result gets none.
        if (interpreter == null) return;

        try {
            ARLog.high(TAG, "Thread id execute == " + Thread.currentThread().getName());
            totalInferenceTime = SystemClock.uptimeMillis();
            interpreter.run(imgData, response);
            totalInferenceTime = SystemClock.uptimeMillis() - totalInferenceTime;
            ARLog.d(TAG, "Inference Time : " + totalInferenceTime);

            if (response == null) {
                mFloorMaskResponseCallback.onFloorMaskFailure();
            }
            else {
                mFloorMaskResponseCallback.onFloorMaskSuccess(getFloorAndCarpetMask(response[0]), floormaskInclusionList, 60, 60);
                if (mlVisualizationEnabled) {
                    // The in-place transpose comes after the byte mask was built, so the
                    // callback's mask is unaffected; the next run overwrites the array anyway.
                    EngineUtils.transposeMatrix(response[0]);
                    BitmapUtils.visualizeMatrixAndSave(mContext, response[0], 480, 480, "/Camera/Floormask-result-480");
                }
            }
        } catch (Exception e) {
            // Any exception, including an index overflow from an output larger than 3600 cells,
            // ends in onFloorMaskFailure.
            ARLog.e(TAG, "Something went wrong : " + e.toString());
            mFloorMaskResponseCallback.onFloorMaskFailure();
        }
    }

    /**
     * float[][] with 60*60 elements.
     * Convert the above to byte array with 3600 elements.
     *
     * @param outputFloorMask (60 x 60)
     * @return byte array of 3600 labels
     */
    private byte[] getFloorAndCarpetMask(float[][] outputFloorMask) {

        map.clear();
        byte[] maskArray = new byte[3600];
        // k walks the cells in row-major order, so cell (i, j) lands at i * 60 + j; for example
        // (2, 5) goes to index 125.
        int k = 0;
        for (int i = 0; i < outputFloorMask.length; i++) {
            for (int j = 0; j < outputFloorMask[i].length; j++, k++) {
                // The float is truncated toward zero, so 19.0 becomes label 19; the byte cast
                // keeps values up to 127 unchanged.
                int num = (int) outputFloorMask[i][j];
                map.put(num, map.getOrDefault(num, 0) + 1);
                maskArray[k] = (byte) num;
            }
        }
        if (mlVisualizationEnabled) {
            ARLog.high(TAG, "map = "+map.toString());
            EngineUtils.writeToFile("floor", maskArray, "floormaskArray");
        }

        return maskArray;
    }

    /**
     * Memory-map the model file at the given path.
     */
    private final MappedByteBuffer loadModelFile(String modelPath) throws IOException {
        File modelFile = new File(modelPath);
        FileInputStream inputStream = new FileInputStream(modelFile);
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = 0;
        // Maps the whole file from offset 0. The mapping stays valid after the stream is closed
        // below.
        long declaredLength = modelFile.length();
        MappedByteBuffer bb = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        inputStream.close();
        ARLog.high(TAG, "Model loaded ");
        return bb;
    }

    private final Interpreter getInterpreter(final Context context, final String modelPath) {
        final Interpreter.Options tfliteOptions = new Interpreter.Options();
        tfliteOptions.setNumThreads(NUM_THREADS);

        // The delegate is kept in a field so the failure path and close can release it.
        if (useGpu) {
            gpuDelegate = new GpuDelegate();
            tfliteOptions.addDelegate(gpuDelegate);
        }

        try {
            ARLog.d(TAG, "Thread id getInterpreter == " + Thread.currentThread().getName());
            return new Interpreter(loadModelFile(modelPath), tfliteOptions);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the delegate is freed and null is returned, which makes onModelDownloaded
            // report false.
            if (gpuDelegate != null) {
                gpuDelegate.close();
                gpuDelegate = null;
            }
        }
        return null;
    }

    public final void close() {
        if (interpreter == null) return;

        // Copied to a local so the background task closes the delegate that exists at the moment
        // close is called.
        final GpuDelegate delegate = gpuDelegate;
        Observable.fromCallable(() -> {
            interpreter.close();
            if (delegate != null) {
                delegate.close();
            }
            return true;
        }).subscribeOn(Schedulers.newThread())
                .subscribe();
    }
}
