/*
 * Serves floor mask requests from the engine. The first predictFloorMask loads the model, and each
 * camera Image is then turned into a 480 by 480 RGB buffer and handed to ARFloorMaskInterpreter.
 * With the GPU flag set, as it is here, inference runs on a two-thread pool, and an AtomicBoolean
 * drops frames that arrive while a run is in progress. Results reach the engine callback through
 * the interpreter; a model load failure is reported here directly.
 */
package com.a9.fez.ml.floormask;

import android.content.Context;
import android.media.Image;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.fez.engine.BitmapUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ARFloorMaskPreprocessor implements ARFloorMaskContract.FloorMaskRequest {
    private final String TAG = "ARFloorMaskPreprocessor";
    boolean modelLoaded = false;
    private Boolean USE_GPU_FOR_ML_PREDICTION = true;
    private String modelFilePath;
    private Context mContext;
    private ARFloorMaskContract.FloorMaskResponse engineCallback;
    private ExecutorService executorService;
    private final AtomicBoolean inferenceRunning = new AtomicBoolean(false);
    private boolean mlVisualizationDebugEnabled;
    private ARFloorMaskInterpreter arFloorMaskInterpreter;
    protected int width = 0;
    protected int height = 0;
    ByteBuffer imgData;

    public ARFloorMaskPreprocessor(Context context, ARFloorMaskContract.FloorMaskResponse callback, String modelPath) {
        this.engineCallback = callback;
        this.mContext = context;
        this.mlVisualizationDebugEnabled = ARFeatures.isFeatureEnabled("fmMlVisualization");
        this.modelFilePath = modelPath;
        // 480 * 480 pixels * 3 channels * 4 bytes = 2,764,800 bytes, allocated once in native byte
        // order and reused for every frame.
        this.imgData = ByteBuffer.allocateDirect(480 * 480 * 3 * 4);
        this.imgData.order(ByteOrder.nativeOrder());

        if(USE_GPU_FOR_ML_PREDICTION){
            executorService = Executors.newFixedThreadPool(2);
        }
        arFloorMaskInterpreter = new ARFloorMaskInterpreter(context, callback, USE_GPU_FOR_ML_PREDICTION);
    }

    private boolean loadModel() {
        boolean result = false;
        if (modelFilePath != null) {
            // Appends the file name when a directory was given; the field is rewritten, so a retry
            // does not append it twice.
            if(!modelFilePath.endsWith("floor_mask_detection_480_60.tflite")) {
                modelFilePath = modelFilePath + "/floor_mask_detection_480_60.tflite";
            }
            result = arFloorMaskInterpreter.onModelDownloaded(modelFilePath);
        }
        return result;
    }

    @Override
    public void close() {
        if (executorService != null) {
            // shutdownNow interrupts a running inference task, and the interpreter then closes on
            // its own thread.
            executorService.shutdownNow();
        }
        arFloorMaskInterpreter.close();
    }

    @Override
    public void predictFloorMask(Image image) {
        // modelLoaded stays false after a failed load, so every later frame retries the load and
        // reports failure again.
        if(!modelLoaded) {
            if(!loadModel()) {
                ARLog.high(TAG, "Model load failed...");
                engineCallback.onFloorMaskFailure();
                return;
            } else {
                modelLoaded = true;
            }
        }

        // compareAndSet claims the single inference slot; a frame arriving while it is taken is
        // dropped, not queued.
        if (USE_GPU_FOR_ML_PREDICTION && !inferenceRunning.compareAndSet(false, true)) {
            return;
        }

        final ByteBuffer buffer;
        try {
            buffer = BitmapUtils.getRgbBuffer(mContext, this.imgData, image, 480, 480, false, mlVisualizationDebugEnabled,true);
        } catch (RuntimeException e) {
            // Releases the slot before rethrowing so a failed conversion does not block all later
            // frames.
            inferenceRunning.set(false);
            throw e;
        }

        if (USE_GPU_FOR_ML_PREDICTION) {
            executorService.execute(() -> {
                try {
                    arFloorMaskInterpreter.execute(buffer);
                } finally {
                    // Cleared in finally so an exception in the task still frees the slot for the
                    // next frame.
                    inferenceRunning.set(false);
                }
            });
        } else {
            arFloorMaskInterpreter.execute(buffer);
        }
    }
}
