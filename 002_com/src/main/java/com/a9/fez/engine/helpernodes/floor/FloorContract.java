package com.a9.fez.engine.helpernodes.floor;

import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.google.ar.core.Frame;

/**
 * The floor shown under the room decorator's products: set up once, told of each frame, of the
 * camera's tracking, of gestures and of a product placed, and removed with the scene.
 */
public interface FloorContract {

    void init();

    void onNextFrame(Frame frame, boolean isProductPlaced);

    void remove();

    void onFurniturePlaced();

    void cameraTrackingStateChanged(boolean isCameraTracking);

    void onAction(ARGestureResponsorInterface.ActionEvent action);
}
