package com.a9.fez.engine.gesture;

import android.opengl.Matrix;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.MathUtils;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.ARPlanePolygon;
import com.a9.vs.mobile.library.impl.jni.GestureHandler;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.VectorOfHitTestResults;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.a9.vs.mobile.library.impl.jni.VectorOfVector3f;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves a registered node along a real-world plane. BEGAN picks the touched controllable by model
 * hit test. CHANGED casts a ray from the touch and places the node where it meets the plane.
 * ENDED, CANCELLED and FAILED release it.
 */
public class ARGestureActionPan implements ARGestureActionInterface {

    private String TAG = this.getClass().getName();

    private ARRealWorldManager mArRealWorldManager;
    private ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;

    /**
     * Registered nodes and their settings. Lookups with a new A9VSNode wrapper of a hit node
     * depend on it matching the registered key.
     */
    private Map<A9VSNode, ControlParams> mControllables;
    /**
     * Scratch matrix reused by updatePhysics and by the BEGAN world-transform read; each use
     * overwrites it.
     */
    private Matrix4f mtxGet;
    /**
     * Node translation minus parent translation, captured at BEGAN and added to every CHANGED
     * plane hit.
     */
    private float[] hitBoxOffset;
    private final ARGestureBuffer.ARGesture.ActionType mActionType = ARGestureBuffer.ARGesture.ActionType.PAN;

    /**
     * The offset between the node's screen position and the touch position
     */
    private float[] screenOffset;

    /**
     * This pointer stores the current controllable node with {@link ARGestureBuffer.ARGesture.ActionType#PAN} mode.
     * If none of the controllable is clicked, this value is assigned as Null.
     * After touch event ends, the pointer is reseted to null.
     */
    private A9VSNode mCurrentControllable;


    public ARGestureActionPan() {

    }

    public void init(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, ARRealWorldManager arRealWorldManager) {
        mArRealWorldManager = arRealWorldManager;
        mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;

        mControllables = new HashMap<>();

        mtxGet = new Matrix4f();
        screenOffset = new float[2];
    }

    public ARGestureBuffer.ARGesture.ActionType getActionType() {
        return mActionType;
    }

    /**
     * Sets category bit 4 to mark the node as controllable and keeps the other bits. A null or
     * invalid node, or a type other than PAN, fails with no change. Registering again replaces the
     * params.
     */
    public boolean registerControllableNode(A9VSNode Node, ControlParams controlParams) {
        // Validity check
        if (Node == null || !Node.isValid() || controlParams.type != mActionType)
            return false;

        mControllables.put(Node, controlParams);
        // Add the category bit of controllable object
        // bit 4 is reserved for controllable objects
        Node.setCategoryBitMask((short) (Node.getCategoryBitMask() | (short) (1 << 4)));
        return true;
    }

    /**
     * Returns true only if the node was registered. Bit 4 is cleared only when it is set.
     */
    public boolean unregisterControllableNode(A9VSNode Node, ARGestureBuffer.ARGesture.ActionType actionType) {
        // Validity check
        if (actionType != mActionType)
            return false;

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

    /**
     * Square with corners at ±50 on X and Z around the center, with Y fixed. For example, center
     * (0,0,0) gives (50,0,50), (-50,0,50), (-50,0,-50) and (50,0,-50).
     */
    private VectorOfVector3f createWallPolygonCollider(Point3f _center) {
        VectorOfVector3f _res = new VectorOfVector3f();
        Point3f pt1 = new Point3f(_center.getX() + 50.f, _center.getY(), _center.getZ() + 50.f);
        Point3f pt2 = new Point3f(_center.getX() - 50.f, _center.getY(), _center.getZ() + 50.f);
        Point3f pt3 = new Point3f(_center.getX() - 50.f, _center.getY(), _center.getZ() - 50.f);
        Point3f pt4 = new Point3f(_center.getX() + 50.f, _center.getY(), _center.getZ() - 50.f);
        _res.add(pt1);
        _res.add(pt2);
        _res.add(pt3);
        _res.add(pt4);
        return _res;
    }

    /**
     * Adds a manual vertical plane placed by the node's world transform. resetCurrentState removes
     * it by its fixed ID. A failed add is only logged.
     */
    private void addVerticalWall(final A9VSNode _node) {
        ARPlanePolygon planePolygon = new ARPlanePolygon();

        planePolygon.setId("manualWallPlaneID");

        Point3f _center = new Point3f(0.0f, 0.0f, 0.0f);
        planePolygon.setCenter(_center);

        planePolygon.setPolygonCollider(createWallPolygonCollider(_center));

        planePolygon.setType(ARPlanePolygon.Type.MANUAL);

        planePolygon.setOrientation(ARPlanePolygon.Orientation.VERTICAL);

        Matrix4f mtx = new Matrix4f();
        _node.getWorldTransform(mtx);
        planePolygon.setWorldTransform(mtx);

        Point3f normal = new Point3f(0,1,0);
        planePolygon.setNormal(normal);

        if (!mArRealWorldManager.addPlane(planePolygon)) {
            ARLog.e(TAG, "Vertical plane not added!");
        }
    }

    /**
     * Writes each controllable's world transform back onto itself and then queries collisions,
     * before the BEGAN hit test.
     */
    void updatePhysics() {
        for (Map.Entry<A9VSNode, ControlParams> entry : mControllables.entrySet()) {
            entry.getKey().getWorldTransform(mtxGet);
            entry.getKey().setWorldTransform(mtxGet.getData());
        }

        VectorOfNodePairs _collisionPairs = new VectorOfNodePairs();
        mArVirtualWorldJniAbstraction.getCollisions(_collisionPairs);
    }

    /**
     * Ends the drag: drops the current node and removes the manual wall plane by its ID.
     */
    private void resetCurrentState() {
        mCurrentControllable = null;
        mArRealWorldManager.removePlane("manualWallPlaneID");
    }

    /**
     * Projects the translation of a 4x4 matrix into normalized screen space.
     * @param pos column-major 4x4 matrix whose translation column is projected
     */
    private float[] getTranslationInScreenSpace(float[] pos, ARCoreManager.CameraMatrices cameraMatrices) {
        float[] viewProjectionMatrix = new float[16];
        Matrix.multiplyMM(viewProjectionMatrix, 0, cameraMatrices.projectionMatrix, 0, cameraMatrices.viewMatrix, 0);

        // Use the translation column (elements 12..15) of the matrix as the position
        float[] clipSpacePos = new float[4];
        Matrix.multiplyMV(clipSpacePos, 0, viewProjectionMatrix, 0, pos, 12);

        // For example, clip (0.2, 0.4, z, 1) gives screen (0.6, 0.3). Results fall in [0,1] only
        // for points inside the view.
        if (clipSpacePos[3] != 0.0f) {
            // divide X, Y by perspective W
            clipSpacePos[0] = clipSpacePos[0]/clipSpacePos[3];
            clipSpacePos[1] = clipSpacePos[1]/clipSpacePos[3];

            // Map the clip space range [-1, 1] to [0, 1]
            clipSpacePos[0] = (clipSpacePos[0] + 1.0f)/2.0f;
            // Here there is a minus because OpenGL's Y axis is opposite to the screen convention
            clipSpacePos[1] = (1.0f - clipSpacePos[1])/2.0f;
        }
        else {
            ARLog.e(TAG, "perspective division is zero. the bbx can not convert to screen space precisely");
            // With w of zero the point can't be projected. It is pushed to ±10, well outside
            // [0,1], on the side its clip-space sign points to. Y is flipped to match the branch
            // above.
            clipSpacePos[0] = clipSpacePos[0] > 0.0f ? 10.0f : -10.0f;
            clipSpacePos[1] = clipSpacePos[1] > 0.0f ? -10.0f : 10.0f;
        }
        // Only elements 0 and 1 are screen coordinates; 2 and 3 remain in clip space.
        return clipSpacePos;
    }
    @Override
    public ARGestureResponsorInterface.ActionEvent processGesture(ARGestureBuffer.ARGesture arGesture, ARCoreManager.CameraMatrices cameraMatrices) {
        // Safety Check
        if (arGesture.actionType != mActionType) {
            return null;
        }

        ARGestureResponsorInterface.ActionEvent actionEvent = new ARGestureResponsorInterface.ActionEvent();
        switch (arGesture.actionState) {
            case BEGAN:
                // Refresh the world transforms and collisions before hit testing
                updatePhysics();

                VectorOfHitTestResults hitTestResultsModels = new VectorOfHitTestResults();
                Point2f screenPt = new Point2f(arGesture.panValue.xPos, arGesture.panValue.yPos);

                // If the list is empty or no hit is a controllable, nothing is selected. The event
                // is then returned with no node, type or state set.
                if (mArVirtualWorldJniAbstraction.modelHitTest(screenPt, hitTestResultsModels, A9VSMobile.getALL_COLLIDE_MASK())) {
                    // Find the first event node happen on a controllable
                    if (!hitTestResultsModels.isEmpty()) {
                        for (int i = 0; i< hitTestResultsModels.size(); ++i) {
                            if (mControllables.containsKey(hitTestResultsModels.get(i).getNodeHit())) {
                                // If a controllable is clicked, assign it to our current selected controllable object
                                mCurrentControllable = new A9VSNode(hitTestResultsModels.get(i).getNodeHit());
                                // Sanity check to make sure it's valid
                                if (mCurrentControllable.isValid()) {
                                    // Tell which node and action type this gesture begins with.
                                    actionEvent.node = mCurrentControllable;
                                    actionEvent.type = mActionType;
                                    actionEvent.state = GestureHandler.TouchState.BEGAN;
                                } else {
                                    // An invalid node ends the gesture here, so later CHANGED and
                                    // ENDED calls return null.
                                    resetCurrentState();
                                    return null;
                                }

                                // Read the control parameters of this node
                                ControlParams controlParams = mControllables.get(mCurrentControllable);
                                if (controlParams == null) {
                                    ARLog.e(TAG, "Failed to read control param");
                                    resetCurrentState();
                                    return null;
                                }

                                // Tell real world manager which mode should be used in real hittest plane
                                mArRealWorldManager.initHittestPlaneParamaters(controlParams.panMode);

                                // The wall is placed at the node's transform, so the drag has a
                                // vertical plane to hit.
                                if (controlParams.panMode == ARRealWorldManager.PanMode.VERTICAL_WALL) {
                                    addVerticalWall(mCurrentControllable);
                                }

                                // The parent's origin is what gets projected and ray cast. The
                                // node's offset from it (hitBoxOffset) is added back after each
                                // plane hit, so a registered node needs a parent here.
                                Matrix4f controllableParentRootMatrix = new Matrix4f();
                                // Record the touch position and the bbx distance offset
                                // At "touch start" point we are going to touch the object at a "certain point" touching screen
                                // At "touch continue" point we are going to touch to "somewhere", which is the new location
                                // Assume the touchPoint's intersection point with the object is screenA and "touch continue" will translate screenA to screenB
                                // So to maintain the relative intersection point on the object in screen space, we need to record screenA
                                // Also the action gesture's change event will record screen's position B too

                                Matrix4f controllableWorldMatrix = mtxGet;
                                // Get the parent matrix first
                                mCurrentControllable.getParentNode().getWorldTransform(controllableParentRootMatrix);

                                // Then get the world matrix of the node
                                mCurrentControllable.getWorldTransform(controllableWorldMatrix);

                                // Get the translation vector in world space
                                hitBoxOffset = new float[]{controllableWorldMatrix.getData()[12] - controllableParentRootMatrix.getData()[12],
                                        controllableWorldMatrix.getData()[13] - controllableParentRootMatrix.getData()[13],
                                        controllableWorldMatrix.getData()[14] - controllableParentRootMatrix.getData()[14]};

                                // Get the translation vector in screen space
                                float[] screenTranslation = getTranslationInScreenSpace(controllableParentRootMatrix.getData(), cameraMatrices);
                                // Parent's screen position minus the touch. For example, a parent
                                // at (0.50, 0.60) touched at (0.55, 0.62) gives (-0.05, -0.02). A
                                // later touch at (0.40, 0.30) then casts its ray through (0.35,
                                // 0.28).
                                screenOffset[0] = screenTranslation[0] - arGesture.panValue.xPos;
                                screenOffset[1] = screenTranslation[1] - arGesture.panValue.yPos;
                                // Leaves only the hit loop. The first controllable in hit order
                                // wins, and the event is returned after the switch.
                                break;
                            }
                        }
                    } else {
                        // An empty hit list is logged, and an event with no node is returned
                        // rather than null.
                        ARLog.i(TAG, "no hit");
                    }
                } else {
                    ARLog.i(TAG, "Model hittest intersect nothing");
                    return null;
                }
                break;

            case CHANGED:
                // Nothing to pan without a current controllable
                if (mCurrentControllable == null)
                    return null;

                // A node that became invalid mid-drag ends the drag. Later CHANGED events return
                // null until a new BEGAN.
                if (!mCurrentControllable.isValid()) {

                    // Safety Check
                    if (!mControllables.containsKey(mCurrentControllable)) {
                        ARLog.e(TAG, "cpp Not in map: hashcode " + mCurrentControllable.hashCode());
                    }

                    ARLog.e(TAG, "cpp Pan node is not valid during change!");
                    resetCurrentState();
                    return null;
                }

                ControlParams controlParams = mControllables.get(mCurrentControllable);
                if (controlParams == null) {
                    ARLog.e(TAG, "Failed to read control param");
                    resetCurrentState();
                    return null;
                }

                float[] hittestResult = new float[16];

                // Adding the stored screen offset makes the ray hit where the parent origin
                // belongs, not where the finger is.
                float[] pos = new float[]{arGesture.panValue.xPos, arGesture.panValue.yPos};
                float[] rayDir = new float[3];
                float[] rayOrigin = new float[3];

                // Calculate the ray origin and direction
                EngineUtils.getRayDirectionAndOrigin(cameraMatrices.projectionMatrix, cameraMatrices.viewMatrix, pos[0] + screenOffset[0], pos[1] + screenOffset[1], rayDir, rayOrigin);

                // Force the ray to point down when panning on the floor
                if (controlParams.panMode == ARRealWorldManager.PanMode.HORIZONTAL_FLOOR) {
                    EngineUtils.forceRayDirPointDown(rayDir);
                }

                // A missed plane hit drops only this frame. The node stays selected, and the next
                // CHANGED tries again.
                if (!mArRealWorldManager.planeHitTest(rayOrigin, rayDir, hittestResult)) {
                    ARLog.e(TAG, "Failed to perform hittest");
                    return null;
                }

                // Modify the result with the position offset
                MathUtils.MVAdd(hittestResult, hitBoxOffset);

                actionEvent.transform = hittestResult;

                actionEvent.node = mCurrentControllable;
                actionEvent.type = mActionType;
                actionEvent.state = GestureHandler.TouchState.CHANGED;
                break;

            case CANCELLED:
            case FAILED:
            case ENDED:
                // Nothing to end without a current controllable
                if (mCurrentControllable == null)
                    return null;

                // CANCELLED and FAILED are reported as ENDED too. All three clear the selection
                // and the manual wall.
                actionEvent.node = mCurrentControllable;
                actionEvent.type = mActionType;
                actionEvent.state = GestureHandler.TouchState.ENDED;
                this.resetCurrentState();
                break;

        }
        return actionEvent;
    }



}
