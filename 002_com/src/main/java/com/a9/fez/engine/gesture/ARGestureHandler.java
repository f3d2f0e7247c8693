/*
 * Routes buffered gestures to per-type action objects and broadcasts their results to listeners.
 * The constructor builds a pan, a rotate and a tap action and initializes each with the
 * virtual-world and real-world objects. A node is registered or unregistered with the action whose
 * type matches the request. processGesture pulls one gesture from the static ARGestureBuffer, lets
 * the first matching action turn it into an ActionEvent, and passes that event to every registered
 * responsor along with the camera matrices.
 */
package com.a9.fez.engine.gesture;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;

import java.util.ArrayList;
import java.util.List;

public class ARGestureHandler {

    private final String TAG = getClass().getName();

    private final ARGestureBuffer arGestureBuffer;
    private final List<ARGestureResponsorInterface> arGestureResponsorList;
    private final List<ARGestureActionInterface> mArGestureActions;

    private final ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;
    private final ARRealWorldManager mArRealWorldManager;

    public ARGestureHandler(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, ARRealWorldManager arRealWorldManager) {
        arGestureBuffer = new ARGestureBuffer();
        arGestureResponsorList = new ArrayList<>();
        mArGestureActions = new ArrayList<>();
        mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
        mArRealWorldManager = arRealWorldManager;

        mArGestureActions.add(new ARGestureActionPan());
        mArGestureActions.add(new ARGestureActionRotate());
        mArGestureActions.add(new ARGestureActionTap());

        // Each action is initialized here, before processGesture can reach it. The list order
        // decides which action is picked first when types match.
        for (ARGestureActionInterface argai : mArGestureActions) {
            argai.init(mArVirtualWorldJniAbstraction, mArRealWorldManager);
        }
    }

    /**
     * contains uses equals, so a listener added twice is stored once and notified once per event.
     */
    public void registerGestureResponsor(ARGestureResponsorInterface argri) {
        if (!arGestureResponsorList.contains(argri)) {
            arGestureResponsorList.add(argri);
        }
    }

    public void unregisterGestureResponsor(ARGestureResponsorInterface argri) {
        arGestureResponsorList.remove(argri);
    }

    /**
     * Returns false for a null or invalid node, or when no action has controlParams.type;
     * otherwise returns the result from the first action whose type matches.
     */
    public boolean registerControllableNode(A9VSNode node, ARGestureActionInterface.ControlParams controlParams) {
        if (node != null && node.isValid()) {
            for (ARGestureActionInterface argai : mArGestureActions) {
                if (argai.getActionType() == controlParams.type) {
                    return argai.registerControllableNode(node, controlParams);
                }
            }
        } else {
            ARLog.e(TAG, "Failed to register node");
            return false;
        }
        // Reached only for a valid node whose type matched none of the three actions, for example
        // UNDEFINED.
        ARLog.w(TAG, "unknown controlParams");
        return false;
    }

    /**
     * Follows the same lookup as registerControllableNode, keyed by actionType instead of
     * controlParams.
     */
    public boolean unregisterControllableNode(A9VSNode node, ARGestureBuffer.ARGesture.ActionType actionType) {
        if (node != null && node.isValid()) {
            for (ARGestureActionInterface argai : mArGestureActions) {
                if (argai.getActionType() == actionType) {
                    return argai.unregisterControllableNode(node, actionType);
                }
            }
        } else {
            ARLog.e(TAG, "Failed to unregister node");
            return false;
        }
        ARLog.w(TAG, "unknown controlParams");
        return false;
    }

    /**
     * Returns true only when a gesture was obtained and its action produced an event, even if no
     * responsor is registered. Each call consumes at most one logical gesture from the buffer.
     */
    public boolean processGesture(ARCoreManager.CameraMatrices cameraMatrices) {
        ARGestureBuffer.ARGesture currentGesture = ARGestureBuffer.getNextGesture();
        if (currentGesture == null) {
            return false;
        }

        ARGestureResponsorInterface.ActionEvent actionEvent = null;
        for(ARGestureActionInterface argai : mArGestureActions) {
            if (argai.getActionType() ==  currentGesture.actionType) {
                actionEvent = argai.processGesture(currentGesture, cameraMatrices);
                break;
            }
        }

        // Null when no action matches the gesture type or when the matching action yields no
        // event. In that case no listener is called.
        if (actionEvent == null) {
            return false;
        }

        for (ARGestureResponsorInterface responsor : arGestureResponsorList) {
            // Null entries are skipped rather than stopping the broadcast.
            if (responsor == null) {
                continue;
            }
            responsor.notifyAction(actionEvent, mArRealWorldManager, cameraMatrices);
        }

        return true;
    }
}
