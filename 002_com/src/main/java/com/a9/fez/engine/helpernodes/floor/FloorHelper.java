/*
 * Keeps one shared floor renderer and forwards AR frames, gestures, furniture placement and camera
 * tracking changes to it. The first getInstance call builds and initializes either a FloorMaskNode
 * or a FloorPolygonNode. A static pause/resume state gates frame and gesture forwarding.
 * getInstance sets that state to resume. remove tears down the renderer, clears the shared
 * instance and sets the state to pause, so the next getInstance builds a fresh one.
 */
package com.a9.fez.engine.helpernodes.floor;

import android.content.Context;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.RenderFilesRepository;
import com.a9.fez.helpers.FileDownloadUtil;
import com.a9.fez.helpers.WeblabHelper;
import com.google.ar.core.Frame;

/**
 * Floor helper will decide whether to render FloorMaskNode or FloorPolygonNode
 */
public class FloorHelper {
    private final String TAG = getClass().getSimpleName();
    /**
     * Read on each construction, so a new instance after remove reads the value again.
     */
    private boolean floorMaskEnabled = WeblabHelper.supportsAndTriggerFloorMask();
    private FloorContract floorContract;
    private static FloorHelper instance;

    enum State {
        PAUSE,
        RESUME
    }
    /**
     * Null until the first getInstance, and null does not equal PAUSE, so events are not skipped
     * in that state.
     */
    private static State uiState;
    private FloorHelper(Context context, ARVirtualWorldJniAbstraction virtualWorld, ARRealWorldManager arRealWorldManager,
                        RenderFilesRepository renderFilesRepository, ARProductManager arProductManager){
        String filePath = FileDownloadUtil.getDownloadedFilePath("floor_mask_detection_480_60.tflite", context);
        ARLog.high(TAG, "floorMaskEnabled = " + floorMaskEnabled + " filePath = " + filePath);
        // If the model file path is null, the polygon node is used even when the mask is enabled.
        if(floorMaskEnabled && filePath != null){
            floorContract = new FloorMaskNode(context, virtualWorld, arRealWorldManager, renderFilesRepository, filePath, arProductManager);
        }else{
            floorContract = new FloorPolygonNode(context, virtualWorld, arRealWorldManager, renderFilesRepository);
        }
        floorContract.init();
    }

    public static FloorHelper getInstance(Context context, ARVirtualWorldJniAbstraction virtualWorld, ARRealWorldManager arRealWorldManager,
                                          RenderFilesRepository renderFilesRepository, ARProductManager arProductManager){
        // While an instance exists, later arguments are ignored and only the state is reset.
        if(instance == null)
            instance = new FloorHelper(context, virtualWorld, arRealWorldManager, renderFilesRepository, arProductManager);
        uiState = State.RESUME;
        return instance;
    }

    public void onNextFrame(Frame frame, boolean isPlanesRemoved) {
        if(uiState == State.PAUSE){
            ARLog.high(TAG,"onNextFrame received during pause state: skipping");
            return;
        }
        floorContract.onNextFrame(frame, isPlanesRemoved);
    }

    public void remove() {
        floorContract.remove();
        floorContract = null;
        // Clearing the static reference makes the next getInstance build a new renderer.
        instance = null;
        uiState = State.PAUSE;
    }

    public void onFurniturePlaced() {
        // The null check turns calls after remove into no-ops.
        if(floorContract != null)
            floorContract.onFurniturePlaced();
    }

    public void cameraTrackingStateChanged(boolean isTracking) {
        if(floorContract != null)
            floorContract.cameraTrackingStateChanged(isTracking);
    }

    public void onAction(ARGestureResponsorInterface.ActionEvent actionEvent) {
        if(uiState == State.PAUSE){
            ARLog.high(TAG,"onAction received during pause state: skipping");
            return;
        }
        if(floorContract != null)
            floorContract.onAction(actionEvent);
    }
}
