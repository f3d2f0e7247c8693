/*
 * Places a TV model on an animated rig in the AR scene and turns rotate and pan gestures into
 * moves of the rig, the TV, two spotlight quads and a drop line. addArProduct must run first:
 * through addRig and loadRig it loads the rig, proximity plane and capsule models, builds the
 * spotlights, joint node and drop line, then loads the TV under the rig's "televisionNode" and
 * starts the spawn animation. registerGesture then wires the rotate node and two pan hit boxes,
 * and notifyAction sends each gesture event to rotate or pan. Pan either drags the anchor, which
 * moves the whole rig and turns it toward the camera, or drags the TV, which slides it along a
 * wall. deleteArProduct releases the instances and models that the load steps recorded in the id
 * and node fields.
 */
package com.a9.fez.engine.product.tv;

import android.content.Context;
import android.opengl.Matrix;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.MathUtils;
import com.a9.fez.engine.RealWorldToVirtualWorldConverter;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.animation.TVAction;
import com.a9.fez.engine.gesture.ARGestureActionInterface;
import com.a9.fez.engine.gesture.ARGestureBuffer;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.gesture.ARGesturePlacementUtils;
import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.a9.fez.engine.gesture.PlacementAdjustmentLegacyStrategyParam;
import com.a9.fez.engine.product.ARProductContract;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.ProductAction;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.AlignedBox3f;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.GestureHandler;
import com.a9.vs.mobile.library.impl.jni.MaterialParameterSetting;
import com.a9.vs.mobile.library.impl.jni.MaterialTextureSetting;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.PhysicsType;
import com.a9.vs.mobile.library.impl.jni.PlacementAreaType;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.PoseMode;
import com.a9.vs.mobile.library.impl.jni.TheseusVector4f;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialParameterSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialTextureSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodes;
import com.google.ar.core.Frame;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * The model ids start at -1, meaning not loaded, and loadModel reports a failed load as 0. Node
 * fields are filled by addArProduct and registerGesture, and most handlers use them without null
 * checks, so they assume both have run.
 */
public class ARTVProduct implements ARProductContract, ARAnimationContract.Callback {

    private static final String LOG_TAG = "ARTVProduct";
    private ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;
    private final ARProductManager mARProductManager;
    private long mRigModelId = -1;
    private long mTvModelId = -1;
    /**
     * Loaded from the same archive as the rig; its instance is attached under the rig root in
     * initProximityPlaneAnimation.
     */
    private long mProximityPlaneId = -1;
    private A9VSNodeGroup mRigNodeGroup;
    private A9VSNodeGroup mTvNodeGroup;
    private A9VSNodeGroup mProximityPlaneNodeGroup;

    /**
     * Looked up by the name "rotationJointNode" in registerGesture and again in addArProduct.
     * Rotate gestures move it, and the wall spotlight is parented to it.
     */
    private A9VSNode mRotateNode;
    private A9VSNode mAnchorHandleNode;
    private A9VSNode mTVModelRootNode;
    /**
     * A 0.3 x 0.2 x 0.3 box child of the anchor handle, registered as the pan target for dragging
     * the whole rig.
     */
    private A9VSNode mAnchorDragBoxNode;
    /**
     * Hit box built around the TV node group, registered as a pan target that moves on a vertical
     * wall.
     */
    private A9VSNode mTVDragBoxNode;
    /**
     * Root of the rig instance, set in addRig. Anchor drags move it, and TV heights are measured
     * from its world Y.
     */
    private A9VSNode mRigRootNode;

    /**
     * Zero-size node inserted between "televisionNode" and its former parent; configureTVHeight
     * moves the TV subtree by setting this node's local transform.
     */
    private A9VSNode mTvJointNode;
    private A9VSNode mFloorSpotlight;
    private A9VSNode mWallSpotlight;

    /**
     * Set true when a TV model is attached and false after deleteArProduct.
     */
    private boolean mModelLoaded;
    private String mAsin;
    private Matrix4f pos = new Matrix4f();
    /**
     * Unit direction in the rig's local space, flattened to the XZ plane and pointing toward the
     * camera's floor point. It defaults to +Z, is recomputed when an anchor drag begins, and is
     * passed to setLookAt in configureRigPlacement.
     */
    private float[] mLocalFront = {0,0,1f};
    private ARAnimationContract mAnimationContract;
    private PlacementAdjustmentLegacyStrategyParam mPlacementAdjustmentLegacyStrategyParam;
    private ARDropLine mDropLine;
    /**
     * Capsule model id handed to the drop line; reset to -1 after removal so a second delete skips
     * it.
     */
    private long mCapsulesId = -1;
    private Context mContext;

    /**
     * Full drop line length computed in configureRigPlacement; animationTrigger grows the line
     * toward it.
     */
    private float mDropLineLengthTarget;

    /**
     * Anchor drags use the placement parameter built here from the context, while TV drags build a
     * default one for each event.
     */
    public ARTVProduct(Context context, ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction,
            ARProductManager arProductManager) {
        mContext = context;
        mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
        mARProductManager = arProductManager;
        mPlacementAdjustmentLegacyStrategyParam = new PlacementAdjustmentLegacyStrategyParam(context);
    }

    @Override
    public String getAsin() {
        return mAsin;
    }

    @Override
    public boolean getIsModelSelected() {
        return false;
    }

    @Override
    public void setIsModelSelected(boolean flag) {

    }

    @Override
    public void selectModel() {

    }

    @Override
    public void unSelectModel() {

    }

    @Override
    public void setHighlight(boolean highlightFlag) {

    }

    /**
     * A spotlight counts as visible only when its category mask is exactly 1, the value
     * showFloorSpotlight and the TV drag write. Any other mask counts as hidden.
     */
    private boolean isFloorSpotlightVisible() {
        return mFloorSpotlight != null && mFloorSpotlight.getCategoryBitMask() == 1;
    }

    private boolean isWallSpotlightVisible() {
        return mWallSpotlight != null && mWallSpotlight.getCategoryBitMask() == 1;
    }


    /**
     * Acts only when the event targets the rotate node. A CHANGED event applies the new transform
     * only while the anchor handle is inside the camera frustum, so rotation freezes once the
     * anchor leaves the view. The product manager callback fires for every event, matched or not.
     */
    public void rotate(ARGestureResponsorInterface.ActionEvent event) {
        if (event.node.isSame(mRotateNode)) {
            switch (event.state) {
                case BEGAN:
                    mAnimationContract.onEvent(TVAction.ROTATE_START);
                    break;
                case CHANGED:
                    hideFloorSpotlight();
                    if(mArVirtualWorldJniAbstraction.isNodeInsideCameraFrustum(mAnchorHandleNode))
                        event.node.setWorldTransform(event.transform);
                    break;
                case FAILED:
                case CANCELLED:
                case ENDED:
                    mAnimationContract.onEvent(TVAction.ROTATE_END);
                    break;
                default:
                    break;
            }
        }
        mARProductManager.onResponseCallback(ProductAction.TV_ROTATE ,null);
    }
    /**
     * Clamps the requested placement of a dragged node during CHANGED events only. It passes the
     * target translation, the node's current world matrix, that matrix's elements 4 to 6 and its
     * local bounding box to the legacy placement strategy, then writes the adjusted translation
     * back into event.transform. Because the edit is in place, the pan handler that runs next sees
     * the clamped target.
     */
    private void limitDistance(ARCoreManager.CameraMatrices cameraMatrices, ARGestureResponsorInterface.ActionEvent event, PlacementAdjustmentLegacyStrategyParam placementAdjustmentLegacyStrategyParam) {
        if(cameraMatrices == null || event == null) {
            ARLog.e(LOG_TAG,"limit distance failed");
        }
        if (event.state != GestureHandler.TouchState.CHANGED) {
            return;
        }

        // Elements 12 to 14 hold the translation of a column-major 4x4 matrix.
        float[] currentModelPosition = {event.transform[12],
                event.transform[13], event.transform[14]};
        Matrix4f currentModelRotationMatrix = new Matrix4f();
        event.node.getWorldTransform(currentModelRotationMatrix);

        float[] currentModelRotation = currentModelRotationMatrix.getData();
        float[] currentModelRotationZ = {
                currentModelRotationMatrix.getData()[4],
                currentModelRotationMatrix.getData()[5],
                currentModelRotationMatrix.getData()[6],
        };

        Point3f minPoint = new Point3f();
        Point3f maxPoint = new Point3f();
        event.node.getLocalAxisAlignedBoundingBox(minPoint, maxPoint);

        float[] resultT = ARGesturePlacementUtils.PlacementAdjustmentLegacyStrategy(currentModelPosition,
                currentModelRotation,
                currentModelRotationZ,
                new AlignedBox3f(minPoint, maxPoint), cameraMatrices,
                placementAdjustmentLegacyStrategyParam);
        MathUtils.setTranslation(event.transform, resultT);
    }


    /**
     * Routes a pan by the hit box it touched, and limitDistance always runs before the handler so
     * each handler works on a clamped transform. Pans on any other node are ignored. The anchor
     * path also needs the camera pose matrix to turn the rig toward the camera.
     */
    public void pan(ARGestureResponsorInterface.ActionEvent event, ARRealWorldManager arRealWorldManager, ARCoreManager.CameraMatrices cameraMatrices) {
        if (event.node.isSame(mAnchorDragBoxNode)) {
            limitDistance(cameraMatrices, event, mPlacementAdjustmentLegacyStrategyParam);
            handlePanForAnchor(event, arRealWorldManager, cameraMatrices.poseMatrix);
        }

        else if (event.node.isSame(mTVDragBoxNode)) {
            limitDistance(cameraMatrices, event, new PlacementAdjustmentLegacyStrategyParam());
            handlePanForTV(event, arRealWorldManager);
        }
    }

    /**
     * Sets the drop line to the height of the TV's bottom above the rig root, and leaves it
     * unchanged if the TV world transform cannot be read.
     */
    private void updateDropLineLength() {
        Matrix4f tvModelMatrix = new Matrix4f();

        if (mTVModelRootNode.getWorldTransform(tvModelMatrix)) {
            float height = getHeightOfTVBottom(
                    tvModelMatrix.getData());
            mDropLine.setLength(height);
        }
    }

    @Override
    public boolean animationTrigger(float f) {
        float v = Math.max(0, Math.min(1f, (f - 1.4f) / 0.2f));
        mDropLine.setLength(mDropLineLengthTarget * v);
        return v <= 1.0f;
    }


    /**
     * Moves the TV on its wall. BEGAN shows the wall spotlight, hides the anchor and collapses the
     * drop line to zero. CHANGED moves the TV and resizes the wall spotlight. Any end state shows
     * the anchor again, hides the spotlight and remeasures the drop line for the new TV height.
     */
    private void handlePanForTV(ARGestureResponsorInterface.ActionEvent event, ARRealWorldManager arRealWorldManager) {

        switch (event.state) {
            case BEGAN:
                mAnimationContract.onEvent(TVAction.TV_DRAG_START);

                Point3f minPoint = new Point3f();
                Point3f maxPoint = new Point3f();
                if(mTVDragBoxNode != null && mTVDragBoxNode.isValid()) {
                    mTvNodeGroup.getLocalAxisAlignedBoundingBox(minPoint, maxPoint);
                } else {
                    ARLog.e(LOG_TAG,"limit drag bounding box for TV not set");
                }

                // Mask 1 is the value isWallSpotlightVisible treats as visible.
                mWallSpotlight.setCategoryBitMask((short) 1);

                // Hide anchor line
                hideAnchor();

                mDropLine.setLength(0);

                break;
            case CHANGED:
                dragTV(event);
                adjustWallSpotlight();
                break;
            case FAILED:
            case CANCELLED:
            case ENDED:
                mAnimationContract.onEvent(TVAction.TV_DRAG_END);

                // show anchor
                showAnchor();

                mWallSpotlight.setCategoryBitMask((short) 0);

                // Runs after the anchor is shown again, so the line is rebuilt against the TV's
                // final position.
                updateDropLineLength();

                break;
            default:
                break;
        }
        mARProductManager.onResponseCallback(ProductAction.TV_DRAG ,null);
    }

    /**
     * Reverses hideAnchor: it shows the handle's subtree and the subtrees of any direct children
     * of the rotate node named "anchorNode" or "AnchorLine".
     */
    private void showAnchor() {
        showNodeAndItsChildren(mAnchorHandleNode);

        VectorOfNodes childNodes = mRotateNode.getChildNodes();

        for (int i = 0; i < childNodes.size(); ++i) {
            if (childNodes.get(i).getName().equals("anchorNode") ||
                    childNodes.get(i).getName().equals("AnchorLine")) {
                showNodeAndItsChildren(childNodes.get(i));
            }
        }
    }

    /**
     * Recursively ORs bit 1 into each node's category mask, keeping its other bits. An invalid
     * node stops the recursion for its branch only.
     */
    private void showNodeAndItsChildren(A9VSNode node) {
        if (!node.isValid()) {
            return;
        }

        node.setCategoryBitMask((short) (node.getCategoryBitMask() | 1));

        VectorOfNodes childNodes = node.getChildNodes();

        for (int i = 0; i < childNodes.size(); ++i) {
            showNodeAndItsChildren(childNodes.get(i));
        }
    }

    private void hideAnchor() {
        EngineUtils.setNodeSubtreeVisibility(mAnchorHandleNode, false);

        VectorOfNodes childNodes = mRotateNode.getChildNodes();

        for (int i = 0; i < childNodes.size(); ++i) {
            if (childNodes.get(i).getName().equals("AnchorLine") ||
                    childNodes.get(i).getName().equals("anchorNode")) {
                EngineUtils.setNodeSubtreeVisibility(childNodes.get(i), false);
            }
        }
    }

    /**
     * Works out the drag delta as the requested translation minus the hit box's current world
     * translation. The rig root gets only the X and Z parts, so it slides along the floor under
     * the TV, while the TV root gets the full delta. For example, a delta of (0.1, -0.2, 0) with
     * the TV bottom 0.4 above the rig gives 0.2, which is below 0.3, so the vertical part is
     * dropped and both nodes move 0.1 in X. In the TOO_FAR area that case moves nothing.
     */
    private void dragTV(ARGestureResponsorInterface.ActionEvent event) {

        Matrix4f currentTVBoxMatrix = new Matrix4f();

        event.node.getWorldTransform(currentTVBoxMatrix);

        float[] currentTVBoxMatrixTranslation = new float[3];
        float[] newTranslation = new float[3];

        MathUtils.getTranslation(currentTVBoxMatrix.getData(),
                currentTVBoxMatrixTranslation); // Value of the current TV box.

        MathUtils.getTranslation(event.transform, newTranslation); // Requested value of new translation.

        // After this call newTranslation holds the delta, not the target.
        MathUtils.VSubtract(newTranslation, currentTVBoxMatrixTranslation); // Value of delta.

        ARLog.e(LOG_TAG, "Delta " + Arrays.toString(newTranslation));

        // Y is zero so the rig root keeps its floor height.
        float[] deltaX = { newTranslation[0], 0, newTranslation[2] };

        Matrix4f rootNodeMatrix = new Matrix4f();
        Matrix4f tvModelRootMatrix = new Matrix4f();

        mRigRootNode.getWorldTransform(rootNodeMatrix);
        mTVModelRootNode.getWorldTransform(tvModelRootMatrix);

        float[] rootNodeMatrixData = rootNodeMatrix.getData();
        float[] tvModelRootMatrixData = tvModelRootMatrix.getData();

        // Near the floor the TV may only move horizontally.
        if ((getHeightOfTVBottom(tvModelRootMatrixData) + newTranslation[1]) < 0.3f &&
                newTranslation[1] <=0) {
            if (event.areaType != PlacementAreaType.TOO_FAR) {
                MathUtils.MVAdd(rootNodeMatrixData, deltaX);
                newTranslation[1] = 0;
                MathUtils.MVAdd(tvModelRootMatrixData, newTranslation);
            }
        } else {
            MathUtils.MVAdd(rootNodeMatrixData, deltaX);
            MathUtils.MVAdd(tvModelRootMatrixData, newTranslation);
        }

        // Both matrices were edited as raw arrays and take effect only when written back here.
        mRigRootNode.setWorldTransform(rootNodeMatrixData);
        mTVModelRootNode.setWorldTransform(tvModelRootMatrixData);
    }

    /**
     * Returns the Z extent of the TV group's local bounding box, the same axis adjustWallSpotlight
     * treats as height. It returns 0 when the group is missing or empty or the box query fails.
     */
    private float getTVHeight() {

        if(mTvNodeGroup == null || mTvNodeGroup.isEmpty()) {
            return 0.0f;
        }

        Point3f minPoint = new Point3f();
        Point3f maxPoint = new Point3f();

        if(mTvNodeGroup.getLocalAxisAlignedBoundingBox(minPoint, maxPoint)) {
            return maxPoint.getZ() - minPoint.getZ();
        }
        return 0.0f;
    }

    /**
     * Accepts either a 16-element matrix, whose translation it reads, or a position array used as
     * is; configureRigPlacement passes a 3-element camera translation. It returns the input Y
     * minus the rig root's world Y minus half the TV height. For example, a TV center at Y 1.5
     * over a rig at 0 with a TV height of 0.8 gives 1.1.
     */
    private float getHeightOfTVBottom(float[] tvPos) {

        Matrix4f rigModelMatrix = new Matrix4f();
        mRigRootNode.getWorldTransform(rigModelMatrix);

        float[] rigPosition = new float[3];
        float[] tvPosition = new float[3];

        MathUtils.getTranslation(rigModelMatrix.getData(), rigPosition);

        if (tvPos.length == 16) {
            MathUtils.getTranslation(tvPos, tvPosition);
        } else {
            tvPosition = tvPos;
        }

        float tvPositionY = tvPosition[1] - rigPosition[1];

        tvPositionY -= getTVHeight() / 2;

        return tvPositionY;
    }

    /**
     * Keeps the spotlight's current rotation, the flat orientation set by rotateSpotlight, and
     * replaces only its translation with that of the given matrix. The data is cloned so the edit
     * is made on a separate array before it is written back.
     */
    private void setFloorSpotlightPos(float[] position) {

        Matrix4f floorLightMatrix = new Matrix4f();
        mFloorSpotlight.getWorldTransform(floorLightMatrix);

        float[] translation = new float[3];

        float[] floorLightData = floorLightMatrix.getData().clone();

        MathUtils.getTranslation(position, translation);

        MathUtils.setTranslation(floorLightData, translation);

        mFloorSpotlight.setWorldTransform(floorLightData);

        mFloorSpotlight.setDepthCulling(true);
    }

    /**
     * Moves the whole rig. BEGAN puts the floor spotlight under the rig root, shows it and saves
     * the rig's local front toward the camera. CHANGED applies the drag delta to the rig root,
     * moves the spotlight with it and turns the rig toward the camera again. Any end state hides
     * the spotlight.
     */
    private void handlePanForAnchor(ARGestureResponsorInterface.ActionEvent event, ARRealWorldManager arRealWorldManager, float[] cameraPoseMatrix) {

        // The camera position comes from the translation part of the pose matrix.
        float[] cameraTranslation = new float[3];

        MathUtils.getTranslation(cameraPoseMatrix, cameraTranslation);

        switch (event.state) {
            case BEGAN: {
                mAnimationContract.onEvent(TVAction.ANCHOR_DRAG_START);

                Point3f minPoint = new Point3f();
                Point3f maxPoint = new Point3f();
                if(mAnchorDragBoxNode != null && mAnchorDragBoxNode.isValid()) {
                    mAnchorDragBoxNode.getLocalAxisAlignedBoundingBox(minPoint, maxPoint);
                } else {
                    ARLog.e(LOG_TAG,"limit drag bounding box of anchor not set");
                }

                Matrix4f rootNodeMatrix = new Matrix4f();

                mRigRootNode.getWorldTransform(rootNodeMatrix);

                setFloorSpotlightPos(rootNodeMatrix.getData());

                showFloorSpotlight();

                Matrix4f rigRootNodeMatrix = new Matrix4f();

                mRigRootNode.getWorldTransform(rigRootNodeMatrix);

                // Saving the front once at the start keeps the same side of the rig toward the
                // camera for the whole drag.
                saveLocalFrontForDrag(cameraTranslation, rigRootNodeMatrix.getData());

                break;
            }
            case CHANGED: {
                Matrix4f currentTVBoxMatrix = new Matrix4f();
                event.node.getWorldTransform(currentTVBoxMatrix);

                float[] currentTVBoxMatrixTranslation = new float[3];
                float[] newTranslation = new float[3];

                MathUtils.getTranslation(currentTVBoxMatrix.getData(),
                        currentTVBoxMatrixTranslation);

                MathUtils.getTranslation(event.transform, newTranslation);

                // The delta is the requested drag box position minus its current position; it is
                // then added to the rig root's matrix rather than the box's.
                MathUtils.Vec3Subtract(newTranslation, currentTVBoxMatrixTranslation);

                mRigRootNode.getWorldTransform(currentTVBoxMatrix);

                float[] matrixData = currentTVBoxMatrix.getData().clone();

                MathUtils.MVAdd(matrixData, newTranslation);

                mRigRootNode.setWorldTransform(matrixData);

                mRigRootNode.setWorldTransform(matrixData);

                Matrix4f rigRootNodeMatrix = new Matrix4f();

                mRigRootNode.getWorldTransform(rigRootNodeMatrix);

                setFloorSpotlightPos(matrixData);

                // Passing false turns the rig only; the TV height and drop line target stay as
                // they were.
                configureRigPlacement(cameraTranslation, matrixData, false);

                break;
            }
            case FAILED:
            case CANCELLED:
            case ENDED:
                mAnimationContract.onEvent(TVAction.ANCHOR_DRAG_END);
                hideFloorSpotlight();

                break;
            default:
                break;
        }
        mARProductManager.onResponseCallback(ProductAction.TV_ANCHOR_DRAG ,null);
    }

    /**
     * Shows the spotlight unconditionally, while the hide methods change the mask only when it is
     * exactly 1.
     */
    private void showFloorSpotlight() {
        mFloorSpotlight.setCategoryBitMask((short) 1);
    }

    private void hideFloorSpotlight() {
        if (isFloorSpotlightVisible())
            mFloorSpotlight.setCategoryBitMask((short) 0);
    }

    private void hideWallSpotlight() {
        if (isWallSpotlightVisible())
            mWallSpotlight.setCategoryBitMask((short) 0);
    }


    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationComplete() {

    }

    @Override
    public void stopAnimations() {

    }

    @Override
    public void onNextFrame(Frame frame, VectorOfNodePairs nodePairs) {

    }

    /**
     * Rotate and pan events go to their handlers; every other gesture type is ignored.
     */
    @Override
    public void notifyAction(ARGestureResponsorInterface.ActionEvent event, ARRealWorldManager arRealWorldManager, ARCoreManager.CameraMatrices cameraMatrices) {

        switch (event.type) {
            case ROTATE:
                rotate(event);
                break;
            case PAN:
                pan(event, arRealWorldManager, cameraMatrices);
                break;
            default:
                break;
        }
    }

    /**
     * Calls methods on mRigNodeGroup and mTvNodeGroup without null checks, so addArProduct must
     * have set both first. It registers the rotate node for ROTATE, a new drag box under the
     * anchor handle for PAN, and a hit box around the TV for PAN in wall mode. Each hit box also
     * gets a box collider in the bounding box collide group.
     */
    @Override
    public void registerGesture(ARGestureHandler gestureHandler) {

        // First register this product as responsor.
        gestureHandler.registerGestureResponsor(this);

        // Rotate node
        mRotateNode = mRigNodeGroup.findNodeWithName("rotationJointNode");
        if(mRotateNode.isValid()) {
            ARGestureActionInterface.ControlParams params = new ARGestureActionInterface.ControlParams();
            params.type = ARGestureBuffer.ARGesture.ActionType.ROTATE;
            gestureHandler.registerControllableNode(mRotateNode, params);
        } else {
            ARLog.e(LOG_TAG,"Rotation node not found");
        }

        // Anchor node
        mAnchorHandleNode = mRigNodeGroup.findNodeWithName("anchorHittestInteractiveNode");
        if(mAnchorHandleNode.isValid()) {
            // The box is parented to the anchor handle so it follows the anchor when the rig
            // moves.
            mAnchorDragBoxNode = mArVirtualWorldJniAbstraction.createNodeWithBox("anchorDragHittestBoxNode", 0.3f, 0.2f, 0.3f);
            mAnchorDragBoxNode.setParentNode(mAnchorHandleNode);
            ARGestureActionInterface.ControlParams params = new ARGestureActionInterface.ControlParams();
            params.type = ARGestureBuffer.ARGesture.ActionType.PAN;
            gestureHandler.registerControllableNode(mAnchorDragBoxNode, params);
            mAnchorDragBoxNode.setupPhysics(A9VSMobile.getBBOX_ASSET_COLLIDE_GROUP(), A9VSMobile.getBBOX_ASSET_COLLIDE_MASK(), PhysicsType.BOX);
        } else {
            ARLog.e(LOG_TAG,"Anchor node not found");
        }

        // Attach panning Node
        if(!mTvNodeGroup.isEmpty()) {
            mTvNodeGroup.findNodeWithName("boundingBox");

            mTVDragBoxNode = EngineUtils.makeHitBox(mTvNodeGroup, "TVHitBox", mArVirtualWorldJniAbstraction);

            ARGestureActionInterface.ControlParams params = new ARGestureActionInterface.ControlParams();
            params.type = ARGestureBuffer.ARGesture.ActionType.PAN;
            params.panMode = ARRealWorldManager.PanMode.VERTICAL_WALL;
            Matrix4f localTransform = new Matrix4f();
            mTVDragBoxNode.getLocalTransform(localTransform);
            // Offsets the placement point by the negative of the hit box's local Y translation,
            // element 13. For example, a box centered 0.4 above its parent gives -0.4.
            params.placementPointFromNodeOrigin[1] = -localTransform.getData()[13];
            gestureHandler.registerControllableNode(mTVDragBoxNode, params);

            mTVDragBoxNode.setupPhysics(A9VSMobile.getBBOX_ASSET_COLLIDE_GROUP(), A9VSMobile.getBBOX_ASSET_COLLIDE_MASK(), PhysicsType.BOX);
        }
    }

    @Override
    public void unregisterGesture(ARGestureHandler gestureHandler) {
        // First unregister this product as responsor.
        gestureHandler.unregisterGestureResponsor(this);
        if(mRotateNode.isValid()) {
            // Rotate node
            gestureHandler.unregisterControllableNode(mRotateNode, ARGestureBuffer.ARGesture.ActionType.ROTATE);
        }
    }

    @Override
    public A9VSNodeGroup getNodeGroup() {
        return mRigNodeGroup;
    }

    /**
     * Creates an instance of the proximity plane and parents its root under the rig root so it
     * moves with the rig. It returns false when the plane model id is 0 or the instance is missing
     * or empty.
     */
    private boolean initProximityPlaneAnimation() {
        if(mProximityPlaneId == 0) {
            ARLog.e(LOG_TAG,"Failed to load proximity plane");
            return false;
        }
        mProximityPlaneNodeGroup = mArVirtualWorldJniAbstraction.createInstance(mProximityPlaneId);
        if(mProximityPlaneNodeGroup == null || mProximityPlaneNodeGroup.isEmpty()) {
            ARLog.e(LOG_TAG,"Proximity plane failed to instantiate");
            return false;
        }
        A9VSNode rootNode = mRigNodeGroup.getRootNode();
        A9VSNode proximityPlaneRootNode = mProximityPlaneNodeGroup.getRootNode();
        proximityPlaneRootNode.setParentNode(rootNode);
        return true;
    }

    /**
     * Runs in a fixed order: load models, build spotlights, instance the rig, attach the proximity
     * plane, set the rig animation time, insert the TV joint node, then record the rig root and
     * create the drop line. Any failure returns null. The animation time is 278 frames, about 4.63
     * s at 60 per second. An earlier drop line is destroyed before a new one is built on the
     * capsule model.
     */
    private A9VSNodeGroup addRig() {

        if(!loadRig()) {
            ARLog.e(LOG_TAG,"addRig failed");
            return null;
        }

        loadFloorSpotlight();
        loadWallSpotlight();

        if(mRigModelId == 0) {
            return null;
        }

        mRigNodeGroup = mArVirtualWorldJniAbstraction.createInstance(mRigModelId);
        if(mRigNodeGroup == null || mRigNodeGroup.isEmpty()) {
            return null;
        }
        if(!initProximityPlaneAnimation()) return null;
        mRigNodeGroup.setAnimationTime(convertFrameToSeconds(278));
        mRigNodeGroup.setAnimationTime(convertFrameToSeconds(278));
        if(!mRigNodeGroup.getRootNode().isValid())
            return null;
        addTVJointNode();
        if(!mTvJointNode.isValid()) {
            ARLog.e(LOG_TAG,"Could not reate TV Joint Node.");
            return null;
        }

        mRigRootNode = mRigNodeGroup.getRootNode();

        if(mDropLine != null) {
            mDropLine.destroy();
        }
        mDropLine = new ARDropLine(mArVirtualWorldJniAbstraction, 100, mRigRootNode, mCapsulesId, 0);
        return mRigNodeGroup;

    }

    /**
     * The texture must be registered under "TVSpotlightTexture" before the material settings name
     * it. A material that fails to load is only logged. The quad gets the repeating texture and a
     * "maskRadiusRatio" float of 0.4 in all four components. A valid quad is then laid flat and
     * hidden.
     */
    private void loadFloorSpotlight() {

        ByteArray floorLightTextureByteArray = EngineUtils.extractFromAssets(mContext, "tvSpotlightTexture.ktx");
        mArVirtualWorldJniAbstraction.createTexture("TVSpotlightTexture", floorLightTextureByteArray);

        ByteArray floorSpotlightMaterialFromAssets = EngineUtils.extractFromAssets(this.mContext,
                "tvspotlight.tar");

        if (floorSpotlightMaterialFromAssets.getLength() <= 0) {
            ARLog.e(LOG_TAG, "Floor spotlight material failed to load.");

        }

        MaterialTextureSetting textureSetting = new MaterialTextureSetting();
        textureSetting.setTextureName("TVSpotlightTexture");
        textureSetting.setParameterName("texture");
        textureSetting.setUvwWrapMode(MaterialTextureSetting.WrapMode.REPEAT);

        VectorOfMaterialTextureSettings materialTextureSettings = new VectorOfMaterialTextureSettings();

        materialTextureSettings.add(textureSetting);

        mFloorSpotlight = mArVirtualWorldJniAbstraction.createQuad(floorSpotlightMaterialFromAssets, materialTextureSettings, "floorSpotlight");
        VectorOfMaterialParameterSettings materialParameterSettings = new VectorOfMaterialParameterSettings();

        MaterialParameterSetting setting = new MaterialParameterSetting();
        setting.setName("maskRadiusRatio");
        setting.setType(MaterialParameterSetting.Type.FLOAT);
        TheseusVector4f vectorVal = new TheseusVector4f();
        vectorVal.setData(new float[]{0.4f, 0.4f, 0.4f, 0.4f});
        setting.setValue(vectorVal);

        materialParameterSettings.add(setting);

        mFloorSpotlight.setMaterialParameters(0, materialParameterSettings);


        if(!mFloorSpotlight.isValid()) {
            ARLog.e(LOG_TAG,"Floor spotlight failed to create");
        } else {
            rotateSpotlight();
            hideFloorSpotlight();
        }
    }

    /**
     * Registers two textures and binds them to the material's "texture" and "mask" parameters.
     * Unlike the floor spotlight it is not hidden here; setDefaultStateForTV and the TV drag set
     * its mask later.
     */
    private void loadWallSpotlight() {

        ByteArray wallSpotlightByteArray = EngineUtils.extractFromAssets(mContext, "wallSpotlightTexture.ktx");
        ByteArray wallMaskTextureByteArray = EngineUtils.extractFromAssets(mContext, "wallMask.ktx");
        mArVirtualWorldJniAbstraction.createTexture("TVWallSpotlightTexture", wallSpotlightByteArray);
        mArVirtualWorldJniAbstraction.createTexture("TVWallMask", wallMaskTextureByteArray);
        ByteArray materialByteArray = EngineUtils.extractFromAssets(this.mContext,
                "wallWithMaskMaterial.tar");
        if (materialByteArray.getLength() <= 0) {
            ARLog.e(LOG_TAG, "Floor spotlight material failed to load.");
        }
        MaterialTextureSetting textureSetting = new MaterialTextureSetting();
        textureSetting.setTextureName("TVWallSpotlightTexture");
        textureSetting.setParameterName("texture");
        textureSetting.setUvwWrapMode(MaterialTextureSetting.WrapMode.REPEAT);

        MaterialTextureSetting maskTextureSetting = new MaterialTextureSetting();
        maskTextureSetting.setTextureName("TVWallMask");
        maskTextureSetting.setParameterName("mask");

        VectorOfMaterialTextureSettings materialTextureSettings = new VectorOfMaterialTextureSettings();
        materialTextureSettings.add(textureSetting);
        materialTextureSettings.add(maskTextureSetting);

        mWallSpotlight = mArVirtualWorldJniAbstraction.createQuad(materialByteArray, materialTextureSettings, "wallSpotlight");

    }

    /**
     * A single archive supplies three models: the rig, the proximity plane and the capsules. Only
     * a failed rig load, returned as 0, stops the method; the other two ids are stored whatever
     * they are.
     */
    private boolean loadRig() {

        ByteArray byteArray = EngineUtils.extractFromAssets(mContext, "AnimationStatesv16d.tar");

        mRigModelId = mArVirtualWorldJniAbstraction.loadModel(byteArray, "TVRig.glb");

        if(mRigModelId == 0) {
            ARLog.e(LOG_TAG,"Load model failed, returning");
            return false;
        }

        mProximityPlaneId = mArVirtualWorldJniAbstraction.loadModel(byteArray, "ProximityPlane.glb");

        mCapsulesId = mArVirtualWorldJniAbstraction.loadModel(byteArray, "Capsules.glb",100);

        return true;
    }

    /**
     * Loads the TV's "scene.json" from the metadata bytes fetched with the key and id, instances
     * it in vertical pose mode and returns its root. It returns null if no metadata is found. It
     * sets mTvModelId and mTvNodeGroup as side effects, which replaceASINModel and deleteArProduct
     * rely on.
     */
    private A9VSNode setModel(SecretKeySpec key, String asin) {
        ByteArray modelData = EngineUtils.getModelMetadataByteArray(key, asin, mContext);

        if (modelData == null) {
            return null;
        }

        mTvModelId = mArVirtualWorldJniAbstraction.loadModel(modelData, "scene.json", 1, false, false);

        mTvNodeGroup = mArVirtualWorldJniAbstraction.createInstance(mTvModelId);

        mArVirtualWorldJniAbstraction.setModelPoseMode(mTvNodeGroup, mTvModelId, PoseMode.VERTICAL);

        return mTvNodeGroup.getRootNode();
    }

    /**
     * Builds the rig, checks for its "televisionNode" attach point and root, then loads the TV and
     * parents it under that node. It returns the rig root node, or null at the first failed step.
     * Resources created by the earlier steps stay loaded until deleteArProduct runs.
     */
    @Override
    public A9VSNode addArProduct(SecretKeySpec key, String asin, ARAnimationContract animationContract) {

        ARLog.d(LOG_TAG, "addArProduct() received");

        A9VSNodeGroup rigRootNode = addRig();

        if(rigRootNode == null) {
            ARLog.e(LOG_TAG,"addArProduct failed");
            return null;
        }

        A9VSNode tvRoot = mRigNodeGroup.findNodeWithName("televisionNode");

        if(tvRoot == null || !tvRoot.isValid()) {
            ARLog.e(LOG_TAG,"Rig attach point not found");
            return null;
        }

        if(rigRootNode.getRootNode() == null || !rigRootNode.getRootNode().isValid()) {
            ARLog.e(LOG_TAG,"Add Rig failed");
            return null;
        }

        mTVModelRootNode = setModel(key, asin);

        if(mTVModelRootNode == null || !mTVModelRootNode.isValid()) {
            ARLog.e(LOG_TAG,"Add Model failed");
            return null;
        }

        mAsin = asin;

        // Default culling mask. Visibility and invisibility controlled by this.
        tvRoot.setCategoryBitMask((short) 0);
        mTVModelRootNode.setParentNode(tvRoot);
        mModelLoaded = true;
        // Handlers call mAnimationContract without a null check, and it is only assigned in this
        // call.
        reportAnimationEvent(animationContract, rigRootNode, mProximityPlaneNodeGroup, createBoundingBoxForVisibility());

        mRotateNode = mRigNodeGroup.findNodeWithName("rotationJointNode");

        // Parented to the rotate node so the wall spotlight turns with the rig.
        mWallSpotlight.setParentNode(mRotateNode);

        return rigRootNode.getRootNode();
    }

    /**
     * Sizes and places the wall spotlight behind the TV from the TV group's bounding box: Z extent
     * as height, X as width and Y as depth. Gap is the hit box's world Y above the rig root. With
     * a height of 0.6, a gap of 1.0 and a width of 1.2, the spotlight height is 0.3 + 1.0 + 0.4 =
     * 1.7. That gives a local Y translation of 0.85, a Y scale of 1.7 and an X scale of 2.0,
     * offset by minus the depth in Z. It returns early if any node it reads is missing or invalid.
     */
    private void adjustWallSpotlight() {

        if (mTVDragBoxNode == null || mTVModelRootNode == null || mRigRootNode == null ||
                !mTVDragBoxNode.isValid() || !mTVModelRootNode.isValid() ||
                !mRigRootNode.isValid()) {
            return;
        }

        Point3f minPoint = new Point3f();
        Point3f maxPoint = new Point3f();

        if(mTvNodeGroup.getLocalAxisAlignedBoundingBox(minPoint, maxPoint)) {

            float height = maxPoint.getZ() - minPoint.getZ();

            float width = maxPoint.getX() - minPoint.getX();

            float tvDistanceFromCamera = maxPoint.getY() - minPoint.getY();

            Matrix4f tvBoxNodeWorldMatrix = new Matrix4f();

            mTVDragBoxNode.getWorldTransform(tvBoxNodeWorldMatrix);

            Matrix4f rigNodeWorldMatrix = new Matrix4f();

            mRigRootNode.getWorldTransform(rigNodeWorldMatrix);

            float gap = tvBoxNodeWorldMatrix.getData()[13] - rigNodeWorldMatrix.getData()[13];

            Matrix4f wallSpotlightLocalMatrix = new Matrix4f();

            mWallSpotlight.getLocalTransform(wallSpotlightLocalMatrix);

            float wallSpotlightHeight = (height / 2) +(gap) + 0.4f;

            float[] wallSpotlightMatrixData = wallSpotlightLocalMatrix.getData();

            MathUtils.setTranslation(wallSpotlightMatrixData, new float[] { 0, wallSpotlightHeight / 2,
                    (-tvDistanceFromCamera) });

            MathUtils.setScale(wallSpotlightMatrixData, new float[] { (width + 0.8f),
                    wallSpotlightHeight, 1 });

            mWallSpotlight.setLocalTransform(wallSpotlightMatrixData);

        } else {
            ARLog.e(LOG_TAG,"Limit drag box not found!");
        }
    }

    private void rotateSpotlight() {

        Matrix4f rotationMatrix = new Matrix4f();

        // Rotate by a quarter turn around -X so the quad lies flat on the floor.
        mFloorSpotlight.queryRotationBy(1.5707964f, new float[] { -1, 0, 0 }, rotationMatrix);

        // setFloorSpotlightPos later keeps this rotation and changes only the translation.
        mFloorSpotlight.setWorldTransform(rotationMatrix.getData());

    }

    /**
     * Makes a 0.1 cube under the TV root, which addArProduct passes to the animation contract as
     * the model being added.
     */
    private A9VSNode createBoundingBoxForVisibility() {

        A9VSNode boundingBox = mArVirtualWorldJniAbstraction.createNodeWithBox("anchorDragHittestBoxNode", 0.1f, 0.1f, 0.1f);

        boundingBox.setParentNode(mTVModelRootNode);

        return boundingBox;

    }

    @Override
    public void replaceASINModel(SecretKeySpec key, String asinID) {
        ARLog.d(LOG_TAG,"replaceASINModel() received");

        A9VSNode tvRoot = mRigNodeGroup.findNodeWithName("televisionNode");

        mArVirtualWorldJniAbstraction.removeInstance(mTvNodeGroup);
        mArVirtualWorldJniAbstraction.removeModel(mTvModelId);

        mTVModelRootNode = setModel(key, asinID);

        if(mTVModelRootNode == null || !mTVModelRootNode.isValid()) {
            ARLog.e(LOG_TAG,"Load Model failed");
            return;
        }
        mTVModelRootNode.setParentNode(tvRoot);
        mAsin = asinID;
        mModelLoaded = true;
    }

    @Override
    public boolean deleteArProduct(boolean animation) {

        if (mAnchorDragBoxNode != null && mAnchorDragBoxNode.isValid()) {
            mArVirtualWorldJniAbstraction.removeNode(mAnchorDragBoxNode);
        }

        if (mTVDragBoxNode != null && mTVDragBoxNode.isValid()) {
            mArVirtualWorldJniAbstraction.removeNode(mTVDragBoxNode);
        }

        if(mRigNodeGroup != null && mRigNodeGroup.getRootNode().isValid()) {
            mArVirtualWorldJniAbstraction.removeInstance(mRigNodeGroup);
        }

        // Holds the result of the last model removal that was attempted.
        boolean removalSuccess = true;
        // An id of -1 means the model was never loaded, so there is nothing to remove.
        if (mRigModelId != -1) {
            removalSuccess = mArVirtualWorldJniAbstraction.removeModel(mRigModelId);
        }

        if (!removalSuccess) {
            ARLog.d(LOG_TAG, "Delete Product (" + mRigModelId + ") failed!");
        } else {
            ARLog.d(LOG_TAG, "Delete Product (" + mRigModelId + ") success!");
        }

        if (mTvNodeGroup != null && mTvNodeGroup.getRootNode().isValid()) {
            mArVirtualWorldJniAbstraction.removeInstance(mTvNodeGroup);
        }

        if (mTvModelId != -1) {
            removalSuccess = mArVirtualWorldJniAbstraction.removeModel(mTvModelId);
        }

        if(!removalSuccess) {
            ARLog.d(LOG_TAG, "Delete Product (" + mTvModelId + ") failed!");
        } else {
            ARLog.d(LOG_TAG, "Delete Product (" + mTvModelId + ") success!");
        }

        if (mProximityPlaneNodeGroup != null && mProximityPlaneNodeGroup.getRootNode().isValid()) {
            mArVirtualWorldJniAbstraction.removeInstance(mProximityPlaneNodeGroup);
        }

        if (mProximityPlaneId != -1) {
            removalSuccess = mArVirtualWorldJniAbstraction.removeModel(mProximityPlaneId);
        }

        if(!removalSuccess) {
            ARLog.d(LOG_TAG, "Delete Product (" + mProximityPlaneId + ") failed!");
        } else {
            ARLog.d(LOG_TAG, "Delete Product (" + mProximityPlaneId + ") success!");
        }

        if (mDropLine != null) {
            mDropLine.destroy();
        }

        if (mCapsulesId != -1) {
            mArVirtualWorldJniAbstraction.removeModel(mCapsulesId);
            mCapsulesId = -1;
        }

        mModelLoaded = false;

        return removalSuccess;
    }

    /**
     * Puts a zero-size node in place of "televisionNode" under its old parent and makes it that
     * node's parent. The joint must be attached before the TV node is reparented, or the TV's
     * original parent would be lost. Offsets applied to the joint then move the whole TV subtree.
     */
    private void addTVJointNode() {

        mTvJointNode = mArVirtualWorldJniAbstraction.createNodeWithBox("customTVBoxNode", 0, 0, 0);
        A9VSNode tvRoot = mRigNodeGroup.findNodeWithName("televisionNode");
        mTvJointNode.setParentNode(tvRoot.getParentNode());
        tvRoot.setParentNode(mTvJointNode);
    }

    /**
     * Sets the rig animation to frame 96, 1.6 s, and raises or lowers the joint by the camera's
     * height above the rig less 1.5. The height is first clamped so that it plus the TV box's
     * minimum Z is at least 0.3. For example, a camera 1.4 above the rig with a minimum Z of -0.3
     * gives 1.1, so there is no clamp and the offset is -0.1. A camera 0.4 above gives 0.1, which
     * is clamped to 0.6, so the offset is -0.9.
     */
    public void configureTVHeight(float[] cameraFrontTranslation, float[] matrix) {
        mRigNodeGroup.setAnimationTime(ARTVProduct.convertFrameToSeconds(96));
        float[] tvPosition = new float [3];
        RealWorldToVirtualWorldConverter.getTranslation(matrix, tvPosition);
        float delta = cameraFrontTranslation[1] - tvPosition[1];
        Point3f minPoint = new Point3f();
        Point3f maxPoint = new Point3f();
        mTvNodeGroup.getLocalAxisAlignedBoundingBox(minPoint, maxPoint);

        if (delta + minPoint.getZ() < 0.3f) {
            delta = 0.3f - minPoint.getZ();
        }
        float groundOffset = 1.5f;
        delta -= groundOffset;

        ARLog.d(LOG_TAG, "Delta = " + delta);

        // The identity constant is cloned so translateM does not alter the shared array.
        float[] localMatrix = MathUtils.idendityMatrix.clone();

        Matrix.translateM(localMatrix, 0, 0, delta, 0);

        mTvJointNode.setLocalTransform(localMatrix);

        ARLog.d(LOG_TAG, "TVJoint M = " + Arrays.toString(localMatrix));
    }

    /**
     * Returns the camera's X and Z, read from elements 0 and 2 as a 3-element translation, at the
     * rig root's floor height, so the point always lies in the rig's floor plane.
     */
    private float[] getCameraFloorPos(float[] cameraPose, float[] rigRootNodeMatrix) {
        float[] rigRootNodeTranslation = new float[3];
        MathUtils.getTranslation(rigRootNodeMatrix, rigRootNodeTranslation);

        float[] cameraPosition = new float[3];
        cameraPosition[0] = cameraPose[0];
        cameraPosition[2] = cameraPose[2];
        cameraPosition[1] = rigRootNodeTranslation[1];

        return cameraPosition;
    }

    /**
     * Converts the camera's floor point into the rig's local space, drops the Y part and
     * normalizes it. For example, with an identity rig transform and the camera floor point at (3,
     * 0, 4), mLocalFront becomes (0.6, 0, 0.8). If the world matrix cannot be read or inverted,
     * the previous front is kept. An input longer than three elements is only logged.
     */
    private void saveLocalFrontForDrag(float[] cameraFrontTranslation, float[] rigRootNodeMatrix) {

        if (cameraFrontTranslation.length > 3) {
            ARLog.e(LOG_TAG, "cameraTaranslation is not a translation");
        }

        float[] cameraPointOnGround = getCameraFloorPos(cameraFrontTranslation, rigRootNodeMatrix);

        Matrix4f worldMatrix = new Matrix4f();
        if (!mRigNodeGroup.getRootNode().getWorldTransform(worldMatrix)) {
            ARLog.e(LOG_TAG, "getWorldTransform Failed");
            return;
        }

        float[] invertedWorldMatrix = new float[16];
        if (!Matrix.invertM(invertedWorldMatrix, 0 , worldMatrix.getData(), 0)) {
            ARLog.e(LOG_TAG, "invert Failed");
            return;
        }

        // Camera floor position expressed in the rig's local space.
        float[] localFrontA4 = new float[4];
        // A w of 1 makes the inverse translation apply, so the result is a position relative to
        // the rig.
        Matrix.multiplyMV(localFrontA4, 0, invertedWorldMatrix, 0,
                new float[] {cameraPointOnGround[0], cameraPointOnGround[1],
                        cameraPointOnGround[2], 1}, 0);

        localFrontA4[1] = 0;

        mLocalFront = new float[] {localFrontA4[0], localFrontA4[1], localFrontA4[2]};
        MathUtils.Vec3Normalize(mLocalFront);

    }

    /**
     * Gives setLookAt on the rig root the camera's floor point, +Y as up and the saved local
     * front. When the flag is true it also sets the TV height and stores the drop line target from
     * the camera translation, which getHeightOfTVBottom reads as a 3-element position. A camera
     * translation longer than three elements aborts before anything changes.
     */
    @Override
    public void configureRigPlacement(float[] cameraFrontTranslation, float[] matrix, boolean b) {

        if (cameraFrontTranslation.length > 3) {
            ARLog.e(LOG_TAG, "Camera translation is more than 3 elements.");
            return;
        }

        float[] cameraFloorPosition = getCameraFloorPos(cameraFrontTranslation, matrix);

        float[] yPos = new float[] {0,1,0};

        mRigRootNode.setLookAt(cameraFloorPosition, yPos, mLocalFront);

        if (b) {
            configureTVHeight(cameraFrontTranslation, matrix);
            mDropLineLengthTarget = getHeightOfTVBottom(cameraFrontTranslation);
            EngineUtils.dumpNodeTree(mRigRootNode);
        }
    }

    /**
     * Returns the TV to its resting look: the television node's mask is cleared, both spotlights
     * are hidden, SPAWN_END is reported and the drop line state is reset.
     */
    private void setDefaultStateForTV() {

        // Clear the culling mask of the TV root node.
        A9VSNode tvRootNode = mRigNodeGroup.findNodeWithName("televisionNode");
        tvRootNode.setCategoryBitMask((short) 0);

        hideFloorSpotlight();
        hideWallSpotlight();

        mAnimationContract.onEvent(TVAction.SPAWN_END);

        mDropLine.resetState();

    }

    /**
     * Shows or hides the whole rig subtree with tracking. When tracking returns, the defaults are
     * reapplied after the subtree is made visible, so the TV node and spotlights return to their
     * hidden state.
     */
    @Override
    public void cameraTrackingStateChanged(boolean tracking) {

        if (mRigRootNode != null && mRigRootNode.isValid() ) {
            EngineUtils.setNodeSubtreeVisibility(mRigRootNode, tracking);

            if (tracking == true) {
                setDefaultStateForTV();
            }
        }

    }


    /**
     * Assumes 60 frames per second; 96 frames give 1.6 s.
     */
    private static float convertFrameToSeconds(int frameCount) {
        return (float) (frameCount/60.0);
    }

    /**
     * Stores the contract and starts it with the rig, proximity plane and marker box. SPAWN_START
     * passes this product as the callback with 1.4, the value animationTrigger's drop line window
     * starts at.
     */
    void reportAnimationEvent(ARAnimationContract animationContract, A9VSNodeGroup rig, A9VSNodeGroup proximityPlane, A9VSNode modelBeingAdded) {
        mAnimationContract = animationContract;
        animationContract.start(rig, proximityPlane, modelBeingAdded);
        mAnimationContract.onEvent(TVAction.SPAWN_START, this, 1.4f);
    }

}
