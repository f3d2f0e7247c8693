package com.a9.fez.engine.helpernodes.floor;

import android.content.Context;
import android.media.Image;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.RenderFilesRepository;
import com.a9.fez.ml.floormask.ARFloorMaskContract;
import com.a9.fez.ml.floormask.ARFloorMaskPreprocessor;
import com.google.ar.core.Frame;

import java.util.List;

/**
 * The floor found by the floor mask model (when it has been downloaded): the floor's planes are
 * shown as by {@link FloorPolygonNode}, and each frame before a product is placed goes to the model,
 * whose last mask is kept for the products.
 */
public class FloorMaskNode extends FloorPolygonNode implements ARFloorMaskContract.FloorMaskResponse {
    private static final String TAG = "FloorMaskNode";

    private final ARFloorMaskContract.FloorMaskRequest floorMaskRequest;
    private final ARProductManager arProductManager;
    private byte[] floorMask;

    public FloorMaskNode(Context context, ARVirtualWorldJniAbstraction virtualWorld, ARRealWorldManager arRealWorldManager,
                         RenderFilesRepository renderFilesRepository, String modelPath, ARProductManager arProductManager) {
        super(context, virtualWorld, arRealWorldManager, renderFilesRepository);
        this.floorMaskRequest = new ARFloorMaskPreprocessor(context, this, modelPath);
        this.arProductManager = arProductManager;
    }

    @Override
    public void onNextFrame(Frame frame, boolean isProductPlaced) {
        super.onNextFrame(frame, isProductPlaced);
        if (isProductPlaced) {
            return;
        }
        try (Image image = frame.acquireCameraImage()) {
            floorMaskRequest.predictFloorMask(image);
        } catch (Exception e) {
            ARLog.high(TAG, "No camera image for the floor mask: " + e);
        }
    }

    @Override
    public void remove() {
        super.remove();
        floorMaskRequest.close();
    }

    @Override
    public void onFloorMaskSuccess(byte[] floorMask, List<Short> inclusionList, int width, int height) {
        this.floorMask = floorMask;
    }

    @Override
    public void onFloorMaskFailure() {
        floorMask = null;
    }
}
