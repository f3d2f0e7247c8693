package com.a9.fez.engine.gesture;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.GestureHandler;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.VectorOfHitTestResults;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports which controllable a tap landed on. The hit test runs when the tap ends or is cancelled,
 * and both are reported as ENDED.
 */
public class ARGestureActionTap implements ARGestureActionInterface {
    private final String TAG = this.getClass().getSimpleName();

    private ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;
    private Map<A9VSNode, ControlParams> mControllables;
    private final ARGestureBuffer.ARGesture.ActionType mActionType = ARGestureBuffer.ARGesture.ActionType.TAP;

    /**
     * This pointer stores the last tapped controllable node with {@link ARGestureBuffer.ARGesture.ActionType#TAP} mode.
     * If the hit node is not valid, this value is assigned as Null.
     */
    private A9VSNode mCurrentControllable;

    public ARGestureActionTap() {

    }

    @Override
    public void init(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, ARRealWorldManager arRealWorldManager) {
        mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
        mControllables = new HashMap<>();
    }

    @Override
    public boolean registerControllableNode(A9VSNode Node, ControlParams controlParams) {
        // Validity check
        if (Node == null || !Node.isValid() || controlParams.type != mActionType) {
            ARLog.w(TAG, "Node " + (Node == null ? null : Node.getName()) + " register failed");
            return false;
        }

        // Sets bit 4 to mark the node as controllable and keeps the other bits. Registering again
        // replaces the params.
        mControllables.put(Node, controlParams);
        // Add the category bit of controllable object
        // bit 4 is reserved for controllable objects
        Node.setCategoryBitMask((short) (Node.getCategoryBitMask() | (short) (1 << 4)));
        return true;
    }

    @Override
    public boolean unregisterControllableNode(A9VSNode Node, ARGestureBuffer.ARGesture.ActionType actionType) {
        // Validity check
        if (actionType != mActionType) {
            return false;
        }

        // Returns true only if the node was registered. Bit 4 is cleared only when it is set.
        if (mControllables.containsKey(Node)) {
            mControllables.remove(Node);

            // From now on, it's not controllable by gesture
            // So we need to remove it's control category mask
            short categoryMask = Node.getCategoryBitMask();
            short controlOnlyCategoryMask = (short) (1 << 4);

            // Check if it really has the controllable category mask
            if ((categoryMask & controlOnlyCategoryMask) != 0) {
                categoryMask = (short) (categoryMask & ~controlOnlyCategoryMask);
                Node.setCategoryBitMask(categoryMask);
            }

            return true;
        }

        return false;
    }

    @Override
    public ARGestureBuffer.ARGesture.ActionType getActionType() {
        return mActionType;
    }

    /**
     * Same refresh as the pan action, with its own matrix. Runs before the tap hit test.
     */
    void updatePhysics() {
        Matrix4f matrix4f = new Matrix4f();
        for (Map.Entry<A9VSNode, ControlParams> entry : mControllables.entrySet()) {
            entry.getKey().getWorldTransform(matrix4f);
            entry.getKey().setWorldTransform(matrix4f.getData());
        }

        VectorOfNodePairs _collisionPairs = new VectorOfNodePairs();
        mArVirtualWorldJniAbstraction.getCollisions(_collisionPairs);
    }
    @Override
    public ARGestureResponsorInterface.ActionEvent processGesture(ARGestureBuffer.ARGesture arGesture, ARCoreManager.CameraMatrices cameraMatrices) {
        // Safety Check
        if (arGesture.actionType != mActionType) {
            return null;
        }

        ARGestureResponsorInterface.ActionEvent actionEvent = new ARGestureResponsorInterface.ActionEvent();

        switch (arGesture.actionState) {
            // BEGAN returns an empty event rather than null.
            case BEGAN:
                // Nothing is reported when the tap begins
                break;
            case ENDED:
            case CANCELLED:
                updatePhysics();

                VectorOfHitTestResults hitTestResultsModels = new VectorOfHitTestResults();
                Point2f screenPt = new Point2f(arGesture.tapValue.xPos, arGesture.tapValue.yPos);
                actionEvent.type = mActionType;
                actionEvent.state = GestureHandler.TouchState.ENDED;

                // If the hit test fails or no controllable is hit, the event still goes out with
                // type and state but no node. mCurrentControllable then keeps the node of the last
                // successful tap.
                if (mArVirtualWorldJniAbstraction.modelHitTest(screenPt, hitTestResultsModels, A9VSMobile.getALL_COLLIDE_MASK())) {
                    // Find the first event node happen on a controllable
                    if (!hitTestResultsModels.isEmpty()) {
                        for (int i = 0; i< hitTestResultsModels.size(); ++i) {
                            if (mControllables.containsKey(hitTestResultsModels.get(i).getNodeHit())) {
                                // If a controllable is clicked, assign it to our current selected controllable object
                                mCurrentControllable = new A9VSNode(hitTestResultsModels.get(i).getNodeHit());
                                // Sanity check to make sure it's valid
                                if (mCurrentControllable.isValid()) {
                                    // Tell that this tap's action is upon this controllable
                                    actionEvent.node = mCurrentControllable;
                                } else {
                                    // An invalid hit clears the selection and reports nothing for
                                    // this tap.
                                    mCurrentControllable = null;
                                    return null;
                                }

                                // The first controllable in hit order wins.
                                break;
                            }
                        }
                    }
                } else {
                    ARLog.i(TAG, "Model hittest intersect nothing");
                }
                break;

            // FAILED, CHANGED and any other state return null.
            default:
                return null;
        }
        return actionEvent;
    }
}
