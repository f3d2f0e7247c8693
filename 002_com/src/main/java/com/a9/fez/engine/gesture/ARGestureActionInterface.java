package com.a9.fez.engine.gesture;

import com.a9.fez.engine.ARConstants;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;

/**
 * Each implementation handles one action type and ignores gestures of any other type.
 */
public interface ARGestureActionInterface {

    /**
     * Per-node settings given at registration. Only the fields for the action in type are read.
     * rotateAxis starts as the shared default array, so assign a new array rather than editing it
     * in place.
     */
    class ControlParams {
        /**
         * Type of this control parameter
         */
        public ARGestureBuffer.ARGesture.ActionType type;

        /**
         * Only for Pan gesture.
         * Mode tells device which real world surface plane we use to control the node
         */
        public ARRealWorldManager.PanMode panMode = ARRealWorldManager.PanMode.HORIZONTAL_FLOOR;

        /**
         * Only for Pan gesture.
         * The offset from the node origin to the point which is used to place the node in real world surface plane
         * the default value is { 0.0f, 0.0f, 0.0f } which means user touch the center of node and the gesture tells us to place that point
         */
        public float[] placementPointFromNodeOrigin = new float[3];

        /**
         * Only for Rotate gesture.
         * The 3d vector which indicates the rotation axis.
         */
        public float[] rotateAxis = ARConstants.DEFAULT_CONTROLABLE_NODE_NORMAL_AXIS;

        /**
         * Only for Rotate gesture.
         * The rotate speed tuning parameter, the larger the rotateSpeed, the faster the object rotates.
         */
        public float rotateSpeed = 0.8f;
    }

    ARGestureBuffer.ARGesture.ActionType getActionType();

    void init(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, ARRealWorldManager arRealWorldManager);

    /**
     * Registration fails when param.type differs from getActionType().
     */
    boolean registerControllableNode(A9VSNode Node, ControlParams param);

    boolean unregisterControllableNode(A9VSNode ControllableNode, ARGestureBuffer.ARGesture.ActionType actionType);

    /**
     * Returns null when the gesture's action type differs from this action.
     */
    ARGestureResponsorInterface.ActionEvent processGesture(ARGestureBuffer.ARGesture arGesture, ARCoreManager.CameraMatrices cameraMatrices);
}
