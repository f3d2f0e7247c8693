/*
 * Callback contract through which ARGestureHandler passes the ActionEvent built from a gesture to
 * each listener, with the real-world manager and camera matrices.
 */
package com.a9.fez.engine.gesture;

import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.GestureHandler;
import com.a9.vs.mobile.library.impl.jni.PlacementAreaType;

public interface ARGestureResponsorInterface {

    class ActionEvent {
        public ARGestureBuffer.ARGesture.ActionType type;
        /**
         * Stays INVALID unless the producing action sets a placement area.
         */
        public PlacementAreaType areaType = PlacementAreaType.INVALID;
        public GestureHandler.TouchState state;
        public float[] transform;
        public A9VSNode node;
    }

    void notifyAction(ActionEvent actionEvent, ARRealWorldManager arRealWorldManager, ARCoreManager.CameraMatrices cameraMatrices);

}
