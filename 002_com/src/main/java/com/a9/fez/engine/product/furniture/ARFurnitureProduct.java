/*
 * Manages one placed furniture model in the AR scene. It reads model metadata with a secret key,
 * loads it into the native virtual world as a shadowed instance, and hangs a rotate arrow, a drag
 * arrow and a floor spotlight under its root node, plus a hit box that receives gestures. Gesture
 * events arrive through notifyAction and go to rotate, pan or tap. These move the root, toggle
 * selection and report actions to the product manager through a shared response bundle. Each
 * frame, onNextFrame applies requiredScale, which animateShow ramps from 0.3 to 1, and when more
 * than one product exists it fades a wireframe bounding box in or out from collision pairs.
 * addArProduct must run before registerGesture and the frame and gesture callbacks, because they
 * all read the node group it creates.
 */
package com.a9.fez.engine.product.furniture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.MathUtils;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.gesture.ARGestureActionInterface;
import com.a9.fez.engine.gesture.ARGestureBuffer;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.gesture.ARGesturePlacementUtils;
import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.a9.fez.engine.helpernodes.DragArrow;
import com.a9.fez.engine.helpernodes.ProductSpotlight;
import com.a9.fez.engine.helpernodes.RotateArrow;
import com.a9.fez.engine.helpernodes.floor.FloorHelper;
import com.a9.fez.engine.product.ARProductContract;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.ProductAction;
import com.a9.fez.engine.product.RenderFilesRepository;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.NodePair;
import com.a9.vs.mobile.library.impl.jni.PhysicsType;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.PoseMode;
import com.a9.vs.mobile.library.impl.jni.RenderableSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.google.ar.core.Frame;

import javax.crypto.spec.SecretKeySpec;

/**
 * Implements the animation callback itself so that the shrink started by
 * startDeleteProductAnimation ends in onAnimationComplete, which performs the real removal.
 */
public class ARFurnitureProduct implements ARAnimationContract.Callback, ARProductContract {

    private static final String TAG = "ARFurnitureProduct";

    /**
     * Node name searched for in the loaded model's tree to reach the wireframe box; most show and
     * hide paths look it up again on each call instead of keeping it.
     */
    private static final String BOUNDING_BOX_NODE_NAME = "boundingBox";

    private final ARProduct product;

    private final Context mContext;

    private final ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;

    private final ARProductManager mARProductManager;

    private final RenderFilesRepository renderFilesRepository;

    private A9VSNodeGroup mFurnitureNodeGroup;

    private ProductSpotlight productSpotlight;

    private RotateArrow rotateArrow;

    private DragArrow dragArrow;

    /**
     * Native id of the loaded model, -1 before setModel runs; setModel treats 0 from loadModel as
     * a failed load. replaceASINModel saves the old id so it can remove that model after the swap
     * animation.
     */
    private long mFurnitureNodeId = -1;

    private A9VSNode boundingBoxNode;

    /**
     * Built by registerGesture from the node group. pan and tap compare event nodes against it,
     * and handleCollision matches collision pairs against it.
     */
    private A9VSNode hitBoxNode;

    private String hitBoxNodeName = "HitBoxNode";

    /**
     * Looked up only when the show animation ends, so setHighlight does nothing until then.
     */
    private A9VSNode highlightNode;

    /**
     * Starts true, so a freshly placed product begins selected; tap toggles it, and
     * unregisterGesture drops rotation only while it is set.
     */
    private boolean isModelSelected = true;

    private FloorHelper floorHelper;

    private String mAsin;

    /**
     * Shared by most manager callbacks; notifyAction writes the current asin into it before each
     * dispatch, so its contents match the latest gesture.
     */
    private Bundle mResponseBundle = new Bundle();

    private ARGestureHandler mArGestureHandler;

    private ARAnimationContract animationContract;

    /**
     * Extents of the model's local axis-aligned box, filled by setFurnitureDimensions; they size
     * the arrows and decide isRug.
     */
    private float furnitureNodeWidth;

    private float furnitureNodeHeight;

    private float furnitureNodeDepth;

    private ValueAnimator currentAnimator;

    /**
     * True while showWiredBoxAnimation runs, so showWiredBox does not start it a second time.
     */
    private boolean showingWiredBox;

    /**
     * Set by hideWiredBox and by the delayed fade-out in showWiredBoxAndHide; while set,
     * hideWiredBox will not start another fade-out.
     */
    private boolean hidingWiredBox;

    /**
     * True from the start of a flash in showWiredBoxAndHide until the first frame of its delayed
     * fade-out. hideWiredBox waits while it is set, and stopAnimations cancels the flash fade-in
     * only in that window.
     */
    private boolean showingAndHidingWiredBox;

    /**
     * True when the model is under 0.1 tall. Rugs skip the wireframe flash and collision handling,
     * and their hit box uses a different physics group.
     */
    private boolean isRug;

    private ValueAnimator showWiredBoxAnimation;

    private ValueAnimator hideWiredBoxAnimation;

    private ValueAnimator showAndHideImmediatelyAnimation;

    /**
     * Ramps requiredScale from 0.3 to 1.0 over 200 ms; doScale copies the value onto the node each
     * frame.
     */
    private ValueAnimator scaleAnimator;

    /**
     * Set when the outgoing model starts shrinking in replaceASINModel and cleared only if
     * removeModel succeeds, so a failed removal leaves it true.
     */
    private boolean isScalingDown;

    /**
     * Mirrors the last camera tracking state; pan shows arrows and moves the model only while it
     * is true.
     */
    private boolean trackingSuccessful = true;

    /**
     * Uniform scale that doScale writes to the root each frame; 1.0 is the model's natural size.
     */
    protected float requiredScale = 1.0f;

    private boolean featureAutomation = false;

    public ARFurnitureProduct(Context context, ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, ARProductManager arProductManager,
                              RenderFilesRepository renderFilesRepository, FloorHelper floorHelper, ARProduct arProduct) {
        mContext = context;
        mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
        mARProductManager = arProductManager;
        this.renderFilesRepository = renderFilesRepository;
        this.floorHelper = floorHelper;
        product = arProduct;
        // Read once here, so later changes to the feature flag are not seen. When enabled, rotate
        // and pan dump world coordinates after each move.
        featureAutomation = ARFeatures.isFeatureEnabled("automation");
    }

    /**
     * Builds the reusable fade-out. Over 200 ms the keyframes 0, 0.25, 0.5 and 1 give opacity 1,
     * 0.75, 0.5 and 0, and the end listener then hides the subtree and clears hidingWiredBox.
     */
    public void setupHideWiredBoxAnimation() {
        hideWiredBoxAnimation = ValueAnimator.ofFloat(0, 0.25f, 0.5f, 1.0f);
        hideWiredBoxAnimation.setDuration(200L);
        hideWiredBoxAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hidingWiredBox = false;
                // Turning visibility off after opacity reaches 0 stops the box from rendering,
                // rather than leaving it drawn fully transparent.
                EngineUtils.setNodeSubtreeVisibility(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), false);
            }
        });
        hideWiredBoxAnimation.addUpdateListener(animation ->
                EngineUtils.setNodeSubtreeOpacity(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), 1 - (float) animation.getAnimatedValue()));
    }

    /**
     * Builds the reusable fade-in, with opacity rising 0 to 1 over 200 ms. Opacity 1 and
     * visibility are forced at the end, and then showingWiredBox is cleared.
     */
    public void setupShowWiredBoxAnimation() {
        showWiredBoxAnimation = ValueAnimator.ofFloat(0, 0.25f, 0.5f, 1.0f);
        showWiredBoxAnimation.setDuration(200L);
        showWiredBoxAnimation.addUpdateListener(animation ->
                EngineUtils.setNodeSubtreeOpacity(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), (float) animation.getAnimatedValue()));
        showWiredBoxAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EngineUtils.setNodeSubtreeOpacity(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), 1);
                EngineUtils.setNodeSubtreeVisibility(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), true);
                showingWiredBox = false;
            }
        });
    }

    @Override
    public A9VSNode addArProduct(SecretKeySpec secretKey, String asin, ARAnimationContract animationContract) {
        mAsin = asin;

        A9VSNode rootNode = setModel(secretKey, asin);
        if (rootNode != null && rootNode.isValid()) {
            setupWiredBoxAnimation();
            // Dimensions must come before isRug and before the arrows, which are sized from them.
            setFurnitureDimensions();
            // A model 0.05 tall counts as a rug; one exactly 0.1 tall does not.
            isRug = furnitureNodeHeight < 0.1f;
            loadRotateArrow();
            // showWiredBoxAndHide reads isRug, so it has to run after the line above.
            showWiredBoxAndHide();
            loadDragArrow();
            loadFloorSpotlight();
            this.animationContract = animationContract;
            animateShow();
            return rootNode;
        } else {
            return null;
        }
    }

    private void setupWiredBoxAnimation() {
        setupShowWiredBoxAnimation();
        setupHideWiredBoxAnimation();
    }

    /**
     * Each animation frame only changes requiredScale, and doScale in onNextFrame applies it to
     * the node. When the ramp ends, the highlight node is found and lit, and the show and hide
     * animators are rebuilt, since stopAnimations may have set them to null during a model swap.
     */
    private void animateShow() {
        scaleAnimator = ValueAnimator.ofFloat(0.3f, 1.0f);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setDuration(200L);
        scaleAnimator.addUpdateListener((animation) -> updateRequiredScale(animation));
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                highlightNode = mFurnitureNodeGroup.findNodeWithName("highlight");
                setHighlight(true);
                setupWiredBoxAnimation();
            }
        });
        scaleAnimator.start();
    }

    private void updateRequiredScale(ValueAnimator animation) {
        requiredScale = (float) animation.getAnimatedValue();
    }

    /**
     * getLocalAxisAlignedBoundingBox fills min and max, and abs makes their order irrelevant. For
     * example, min (-0.4, 0, -0.3) and max (0.4, 0.9, 0.3) give width 0.8, height 0.9 and depth
     * 0.6.
     */
    public void setFurnitureDimensions() {
        Point3f min, max;
        min = new Point3f();
        max = new Point3f();
        mFurnitureNodeGroup.getLocalAxisAlignedBoundingBox(min, max);
        furnitureNodeWidth = Math.abs(min.getX() - max.getX());
        furnitureNodeHeight = Math.abs(min.getY() - max.getY());
        furnitureNodeDepth = Math.abs(min.getZ() - max.getZ());
    }

    /**
     * The arrow is sized from depth and width and parented to the root, so it follows every drag.
     * removeDragArrowNodes removes it explicitly. When the root is invalid, dragArrow keeps its
     * previous value.
     */
    private void loadDragArrow() {
        A9VSNode parentNode = mFurnitureNodeGroup.getRootNode();
        if (parentNode != null && parentNode.isValid()) {
            dragArrow = new DragArrow(mArVirtualWorldJniAbstraction, renderFilesRepository.getDragAndRotateArrowMaterial(),
                    renderFilesRepository.getDragArrowTexture(),
                    furnitureNodeDepth,
                    furnitureNodeWidth);
            dragArrow.setParentNode(parentNode); //no orphan node
        }
    }

    @Override
    public void replaceASINModel(SecretKeySpec secretKey, String asin) {
        A9VSNodeGroup oldNodeGroup = mFurnitureNodeGroup;
        long oldNodeId = mFurnitureNodeId;
        Matrix4f worldTransform = new Matrix4f();
        // Must be read here, before createInvisibleNodeForASIN replaces mFurnitureNodeGroup.
        mFurnitureNodeGroup.getRootNode().getWorldTransform(worldTransform);

        stopAnimations();
        // Cleared so setHighlight ignores the old model until animateShow finds the new model's
        // highlight node.
        highlightNode = null;

        removeRotateArrowNode();
        removeDragArrowNodes();

        createInvisibleNodeForASIN(secretKey, asin);
        A9VSNode newNode = mFurnitureNodeGroup.getRootNode();
        currentAnimator = animationContract.startScaleAnimation(oldNodeGroup.getRootNode(), 1.0f,
                0.3f, 200L, new ARAnimationContract.Callback() {
                    @Override
                    public void onAnimationStart() {
                        isScalingDown = true;
                    }

                    @Override
                    public void onAnimationComplete() {
                        if (newNode != null && mFurnitureNodeGroup != null) {
                            mArVirtualWorldJniAbstraction.removeInstance(oldNodeGroup);
                            boolean status = mArVirtualWorldJniAbstraction.removeModel(oldNodeId);
                            // If removeModel reports failure, isScalingDown stays true and the new
                            // model stays hidden.
                            isScalingDown = !status;
                            if (!isScalingDown) {
                                newNode.setWorldTransform(worldTransform.getData());
                                EngineUtils.setNodeSubtreeVisibility(newNode, true);
                                setupHelperNodesAndShowNewNode();
                            }
                        }
                    }

                    @Override
                    public boolean animationTrigger(float t) {
                        return false;
                    }
                });
    }

    /**
     * Same order as addArProduct without the wireframe flash: dimensions first, because isRug and
     * the arrow sizes depend on them. The new model's box is hidden explicitly.
     */
    private void setupHelperNodesAndShowNewNode() {
        setFurnitureDimensions();
        isRug = furnitureNodeHeight < 0.1f;
        loadRotateArrow();
        loadDragArrow();
        loadFloorSpotlight();
        EngineUtils.setNodeSubtreeVisibility(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), false);
        animateShow();
    }

    /**
     * mAsin is updated only when the new root is valid; the root is hidden so it stays unseen
     * until the old model has shrunk away.
     */
    private void createInvisibleNodeForASIN(SecretKeySpec secretKey, String asin) {
        A9VSNode rootNode = setModel(secretKey, asin);
        if (rootNode != null && rootNode.isValid()) {
            mAsin = asin;
            EngineUtils.setNodeSubtreeVisibility(rootNode, false);
        }
    }

    @Override
    public boolean deleteArProduct(boolean animationEnabled) {
        if (!animationEnabled) {
            return deleteARProduct();
        } else {
            startDeleteProductAnimation();
            return true;
        }
    }

    /**
     * The manager hears FURNITURE_DELETED after the instance is removed but before the helper
     * nodes, hit box and model; the return value reflects only the model removal.
     */
    private boolean deleteARProduct() {
        mArVirtualWorldJniAbstraction.removeInstance(mFurnitureNodeGroup);
        mARProductManager.onResponseCallback(ProductAction.FURNITURE_DELETED, mResponseBundle);
        removeRotateArrowNode();
        removeDragArrowNodes();
        mArVirtualWorldJniAbstraction.removeNode(hitBoxNode);
        return mArVirtualWorldJniAbstraction.removeModel(mFurnitureNodeId);
    }

    private void startDeleteProductAnimation() {
        if (animationContract == null) {
            return;
        }
        // Kept in currentAnimator so cancelAnimators can stop the shrink; passing this routes
        // completion to onAnimationComplete.
        currentAnimator = animationContract.startScaleAnimation(mFurnitureNodeGroup.getRootNode(), 1.0f,
                0.3f, 200L, this);
    }

    private void removeDragArrowNodes() {
        mArVirtualWorldJniAbstraction.removeNode(dragArrow.getRootNode());
    }

    @Override
    public A9VSNodeGroup getNodeGroup() {
        return mFurnitureNodeGroup;
    }

    @Override
    public void registerGesture(ARGestureHandler gestureHandler) {
        this.mArGestureHandler = gestureHandler;
        mArGestureHandler.registerGestureResponsor(this);
        boundingBoxNode = mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME);
        if (boundingBoxNode.isValid()) {
            ARGestureActionInterface.ControlParams params;
            hitBoxNode = EngineUtils.makeHitBox(mFurnitureNodeGroup, hitBoxNodeName, mArVirtualWorldJniAbstraction);
            params = new ARGestureActionInterface.ControlParams();
            params.type = ARGestureBuffer.ARGesture.ActionType.PAN;
            Matrix4f localTransform = new Matrix4f();
            hitBoxNode.getLocalTransform(localTransform);
            float[] data = localTransform.getData();
            // IDX[13] is the translation y in top level node
            params.placementPointFromNodeOrigin[1] = -data[13];
            gestureHandler.registerControllableNode(hitBoxNode, params);
            // Rugs get collide group 1 with mask 4, while other furniture uses the native
            // bounding-box asset group and mask.
            if (isRug) {
                hitBoxNode.setupPhysics(1, 4, PhysicsType.BOX);
            } else {
                hitBoxNode.setupPhysics(A9VSMobile.getBBOX_ASSET_COLLIDE_GROUP(), A9VSMobile.getBBOX_ASSET_COLLIDE_MASK(), PhysicsType.BOX);
            }
            params = new ARGestureActionInterface.ControlParams();
            params.type = ARGestureBuffer.ARGesture.ActionType.TAP;
            gestureHandler.registerControllableNode(hitBoxNode, params);
        } else {
            ARLog.e(TAG, "Could not set dragging and touch for furniture");
        }
    }

    @Override
    public void unregisterGesture(ARGestureHandler gestureHandler) {
        gestureHandler.unregisterGestureResponsor(this);
        A9VSNode rootNode = mFurnitureNodeGroup.getRootNode();
        if (rootNode != null && rootNode.isValid() && isModelSelected) {
            gestureHandler.unregisterControllableNode(rootNode, ARGestureBuffer.ARGesture.ActionType.ROTATE);
        }
    }

    @Override
    public void cameraTrackingStateChanged(boolean cameraTrackingState) {
        EngineUtils.setNodeSubtreeVisibility(mFurnitureNodeGroup.getRootNode(), cameraTrackingState);
        trackingSuccessful = cameraTrackingState;
        if (cameraTrackingState) {
            hideDragArrows();
            rotateArrow.setVisibility(false);
            productSpotlight.hideFloorSpotlight();
            EngineUtils.setNodeSubtreeVisibility(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), false);
            setHighlight(isModelSelected);
        }
    }

    private void notifyActionToFloor(ARGestureResponsorInterface.ActionEvent event) {
        if (null != floorHelper) {
            floorHelper.onAction(event);
        }
    }

    @Override
    public void notifyAction(ARGestureResponsorInterface.ActionEvent event, ARRealWorldManager realWorldManager, ARCoreManager.CameraMatrices arCameraMatrices) {
        mResponseBundle.putString("asin", mAsin);
        notifyActionToFloor(event);
        switch (event.type) {
            case ROTATE:
                rotate(event);
                break;
            case PAN:
                pan(event, realWorldManager, arCameraMatrices);
                break;
            case TAP:
                tap(event);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the event comes from this product's root and the root is inside the camera
     * frustum. BEGAN reports the start and swaps the drag arrows for the rotate arrow and
     * spotlight. CHANGED applies the transform the gesture handler computed. FAILED, CANCELLED and
     * ENDED all report the end and hide the helpers.
     */
    public void rotate(ARGestureResponsorInterface.ActionEvent event) {
        /* Get rootNode and confirm both that it's valid and that the event is coming from it */
        A9VSNode rootNode = mFurnitureNodeGroup.getRootNode();
        if (rootNode != null && rootNode.isValid() && event.node.equals(rootNode)) {
            if (mArVirtualWorldJniAbstraction.isNodeInsideCameraFrustum(rootNode))
                switch (event.state) {
                    case BEGAN:
                        mARProductManager.onResponseCallback(ProductAction.FURNITURE_ROTATE_STARTED, mResponseBundle);
                        hideDragArrows();
                        rotateArrow.setVisibility(true);
                        productSpotlight.showFloorSpotlight();
                        break;
                    case CHANGED:
                        event.node.setWorldTransform(event.transform);
                        if (featureAutomation) EngineUtils.dumpWorldCoordinates(rootNode);
                        break;
                    case FAILED:
                    case CANCELLED:
                    case ENDED:
                        mARProductManager.onResponseCallback(ProductAction.FURNITURE_ROTATE_ENDED, mResponseBundle);
                        rotateArrow.setVisibility(false);
                        productSpotlight.hideFloorSpotlight();
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Reads the proposed position from elements 12 to 14 of the event transform and passes it to
     * the placement strategy. It also passes the current world matrix, an up vector of (0, 1, 0)
     * and 10.0. The adjusted position is written back into the event transform, so dragProduct
     * sees the clamped value. When either input is null, it logs and leaves the transform
     * unchanged.
     */
    private void limitDistance(ARCoreManager.CameraMatrices arCameraMatrices, ARGestureResponsorInterface.ActionEvent event) {
        if (arCameraMatrices == null || event == null) {
            ARLog.e(TAG, "Limit distance failed");
            return;
        }
        float[] inPosition = new float[]{event.transform[12], event.transform[13], event.transform[14]};
        Matrix4f currentWorldModelMatrix = new Matrix4f();
        event.node.getWorldTransform(currentWorldModelMatrix);
        float[] currentModelMatrix = currentWorldModelMatrix.getData();

        float[] outPosition = ARGesturePlacementUtils.PlacementAdjustmentAutoplaceV3Strategy(inPosition, currentModelMatrix, new float[]{0.0f, 1.0f, 0.0f},
                arCameraMatrices, 10.0f);
        MathUtils.setTranslation(event.transform, outPosition);
    }


    /**
     * Reacts only to events on this product's hit box while it is inside the frustum; any other
     * pan event unselects this product. CHANGED clamps, moves, shows the spotlight and selects the
     * model. The end states hide the spotlight and arrows, report the drag end and announce the
     * selection.
     */
    public void pan(ARGestureResponsorInterface.ActionEvent event, ARRealWorldManager realWorldManager, ARCoreManager.CameraMatrices arCameraMatrices) {
        A9VSNode rootNode = mFurnitureNodeGroup.getRootNode();
        if (rootNode != null && rootNode.isValid()) {
            if (event.node.equals(hitBoxNode) && mArVirtualWorldJniAbstraction.isNodeInsideCameraFrustum(hitBoxNode)) {
                switch (event.state) {
                    case BEGAN:
                        mARProductManager.onResponseCallback(ProductAction.FURNITURE_DRAG_STARTED, mResponseBundle);
                        if (trackingSuccessful) {
                            showDragArrows();
                        }
                        break;
                    case CHANGED:
                        if (trackingSuccessful) {
                            limitDistance(arCameraMatrices, event);
                            dragProduct(event);
                            if (featureAutomation) EngineUtils.dumpWorldCoordinates(rootNode);
                            productSpotlight.showFloorSpotlight();
                            // Checked before selectModel sets the flag, so the wireframe flash
                            // runs only on the first move of a model that was unselected.
                            if (!isModelSelected) {
                                showWiredBoxAndHide();
                            }
                            selectModel();
                        }
                        break;
                    case FAILED:
                    case CANCELLED:
                    case ENDED:
                        productSpotlight.hideFloorSpotlight();
                        mARProductManager.onResponseCallback(ProductAction.FURNITURE_DRAG_ENDED, mResponseBundle);
                        hideDragArrows();
                        notifyProductSelected();
                        break;
                    default:
                        break;
                }
            } else {
                unSelectModel();
            }
        }
    }

    public void showDragArrows() {
        dragArrow.setVisibility(true);
    }

    public void hideDragArrows() {
        dragArrow.setVisibility(false);
    }


    /**
     * Handles three cases. A tap on this product's hit box toggles selection and reports it. A tap
     * on any other node unselects without a callback. A tap with no node, such as on empty space,
     * unselects and reports FURNITURE_UNSELECT.
     */
    public void tap(ARGestureResponsorInterface.ActionEvent event) {
        if (event.node != null && event.node.equals(hitBoxNode)) {
            if (isModelSelected) {
                unSelectModel();
                mARProductManager.onResponseCallback(ProductAction.FURNITURE_UNSELECT, mResponseBundle);
            } else {
                showWiredBoxAndHide();
                selectModel();
                mARProductManager.onResponseCallback(ProductAction.FURNITURE_SELECT, mResponseBundle);
                notifyProductSelected();
            }
        } else if (event.node != null && !event.node.equals(hitBoxNode)) {
            unSelectModel();
        } else {
            unSelectModel();
            mARProductManager.onResponseCallback(ProductAction.FURNITURE_UNSELECT, mResponseBundle);
        }
    }

    @Override
    public void selectModel() {
        setHighlight(true);
        isModelSelected = true;
        A9VSNode rootNode = mFurnitureNodeGroup.getRootNode();
        if (rootNode != null && rootNode.isValid()) {
            ARGestureActionInterface.ControlParams params = new ARGestureActionInterface.ControlParams();
            params.type = ARGestureBuffer.ARGesture.ActionType.ROTATE;
            mArGestureHandler.registerControllableNode(rootNode, params);
        } else {
            ARLog.e(TAG, "Could not set rotation for furniture");
        }
    }

    @Override
    public void unSelectModel() {
        setHighlight(false);
        isModelSelected = false;
        A9VSNode rootNode = mFurnitureNodeGroup.getRootNode();
        if (rootNode != null && rootNode.isValid() && rootNode.isValid()) {
            mArGestureHandler.unregisterControllableNode(rootNode, ARGestureBuffer.ARGesture.ActionType.ROTATE);
        }
    }

    /**
     * Moves the model by a difference instead of copying the event transform. The difference is
     * the proposed translation minus the dragged node's current translation, and it is added to
     * the root's world matrix, so rotation and scale stay unchanged. For example, with the hit box
     * at (1, 0, 2) and a proposal of (1.5, 0, 2), a root at (1, 0, 2.1) moves to (1.5, 0, 2.1).
     */
    public void dragProduct(ARGestureResponsorInterface.ActionEvent event) {
        Matrix4f tempTransform = new Matrix4f();
        event.node.getWorldTransform(tempTransform);
        float[] lastOp = new float[3];
        float[] translate = new float[3];
        MathUtils.getTranslation(tempTransform.getData(), lastOp);
        MathUtils.getTranslation(event.transform, translate);
        MathUtils.Vec3Subtract(translate, lastOp);

        mFurnitureNodeGroup.getRootNode().getWorldTransform(tempTransform);
        float[] translationMatrix = tempTransform.getData().clone();
        MathUtils.MVAdd(translationMatrix, translate);
        mFurnitureNodeGroup.getRootNode().setWorldTransform(translationMatrix);
    }

    /**
     * Returns null when the metadata can't be read or loadModel returns 0. On success, it
     * overwrites both mFurnitureNodeId and mFurnitureNodeGroup with a shadow-casting,
     * shadow-receiving instance in horizontal pose mode, which is why replaceASINModel saves the
     * old values first.
     */
    public A9VSNode setModel(final SecretKeySpec secretKey, String asin) {
        ByteArray metaData = EngineUtils.getModelMetadataByteArray(secretKey, asin, mContext);
        if (metaData == null) {
            ARLog.e(TAG, "meta data could not be read, returning");
            return null;
        }
        mFurnitureNodeId = mArVirtualWorldJniAbstraction.loadModel(metaData, "scene.json", 1, true, true);

        if (mFurnitureNodeId == 0) {
            ARLog.e(TAG, "Model load failed, returning");
            return null;
        }

        RenderableSettings renderableSettings = new RenderableSettings();
        renderableSettings.setCastShadows(true);
        renderableSettings.setReceiveShadows(true);
        mFurnitureNodeGroup = mArVirtualWorldJniAbstraction.createInstanceWithShadow(mFurnitureNodeId, renderableSettings);
        mArVirtualWorldJniAbstraction.setModelPoseMode(mFurnitureNodeGroup, mFurnitureNodeId, PoseMode.HORIZONTAL);
        return mFurnitureNodeGroup.getRootNode();
    }

    /**
     * Does nothing after stopAnimations nulls the animator. Visibility is read from bit 0 of the
     * category mask, so a mask of 6 counts as hidden and 7 as visible. The fade-in starts only
     * when the box is hidden and no fade-in is running.
     */
    public void showWiredBox() {
        if (null == showWiredBoxAnimation) return;
        boolean boundingBoxVisibility = (mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME).getCategoryBitMask() & 1) == 1;
        if (!boundingBoxVisibility && !showingWiredBox) {
            showingWiredBox = true;
            showWiredBoxAnimation.start();
        }
    }

    /**
     * Flashes the box: fresh animators fade it in over 200 ms and make it visible, then after a
     * 400 ms delay fade it out over 200 ms and hide it, roughly 800 ms in all. Rugs are skipped.
     * The first frame of the fade-out hands over from showingAndHidingWiredBox to hidingWiredBox,
     * so hideWiredBox waits for the whole flash.
     */
    public void showWiredBoxAndHide() {
        if (isRug) {
            return;
        }
        showingAndHidingWiredBox = true;
        ValueAnimator hideAnimation = ValueAnimator.ofFloat(0f, 0.25f, 0.5f, 1.0f);
        hideAnimation.setDuration(200L);
        hideAnimation.setStartDelay(400L);
        hideAnimation.addUpdateListener(animation -> {
            hidingWiredBox = true;
            EngineUtils.setNodeSubtreeOpacity(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), 1 - (float) animation.getAnimatedValue());
            showingAndHidingWiredBox = false;
        });
        hideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EngineUtils.setNodeSubtreeVisibility(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), false);
                hidingWiredBox = false;
            }
        });

        showAndHideImmediatelyAnimation = ValueAnimator.ofFloat(0f, 0.25f, 0.5f, 1.0f);
        showAndHideImmediatelyAnimation.setDuration(200L);
        showAndHideImmediatelyAnimation.addUpdateListener(animation ->
                EngineUtils.setNodeSubtreeOpacity(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), (float) animation.getAnimatedValue()));
        showAndHideImmediatelyAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EngineUtils.setNodeSubtreeVisibility(mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME), true);
                hideAnimation.start();
            }
        });

        showAndHideImmediatelyAnimation.start();
    }

    /**
     * Starts the reusable fade-out only when the box is visible, no fade-out is running and no
     * flash is in progress; it does nothing after stopAnimations nulls the animator.
     */
    public void hideWiredBox() {
        if (null == hideWiredBoxAnimation) return;
        boolean boundingBoxVisibility = (mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME).getCategoryBitMask() & 1) == 1;
        if (!showingAndHidingWiredBox && !hidingWiredBox && boundingBoxVisibility) {
            hidingWiredBox = true;
            hideWiredBoxAnimation.start();
        }
    }

    @Override
    public void onNextFrame(Frame frame, VectorOfNodePairs collisions) {
        doScale();
        if (mARProductManager.getARProductList().size() > 1) {
            handleCollision(collisions);
        }
    }


    /**
     * Compares only the x scale with requiredScale and, when they differ, rewrites a uniform
     * scale. Halfway through animateShow's linear ramp, at 100 ms, requiredScale is about 0.65, so
     * x, y and z all become 0.65.
     */
    void doScale() {
        Matrix4f scale = new Matrix4f();
        mFurnitureNodeGroup.getRootNode().getLocalTransform(scale);
        float[] data = scale.getData();
        float[] currentScale = new float[3];
        MathUtils.getScale(data, currentScale);
        if (currentScale[0] != requiredScale) {
            float someScale = requiredScale;
            MathUtils.setScale(data, new float[]{someScale, someScale, someScale});
            mFurnitureNodeGroup.getRootNode().setLocalTransform(data);
        }
    }

    @Override
    public void stopAnimations() {
        if (null != showWiredBoxAnimation) {
            showWiredBoxAnimation.cancel();
            showWiredBoxAnimation = null;
        }
        if (null != hideWiredBoxAnimation) {
            hideWiredBoxAnimation.cancel();
            hideWiredBoxAnimation = null;
        }
        if (showingAndHidingWiredBox && null != showAndHideImmediatelyAnimation) {
            showAndHideImmediatelyAnimation.cancel();
        }
        cancelAnimators();
    }

    /**
     * Listeners are removed before cancel because ValueAnimator.cancel also delivers
     * onAnimationEnd; without this, a cancelled scale-in would still light the highlight and
     * rebuild the animators.
     */
    private void cancelAnimators() {
        if (currentAnimator != null) {
            currentAnimator.removeAllListeners();
            currentAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
        }
    }

    /**
     * Rugs are ignored, and an empty collision list hides the box. A pair counts only when it
     * involves this product's hit box, this product is not selected, and the last-collided check
     * passes. While the user is not dragging, such a pair hides the box; while dragging, it shows
     * the box only if the product on the other side is selected, and records this product as the
     * last collided. When no pair counted and no drag is running, the box is hidden at the end.
     */
    protected void handleCollision(VectorOfNodePairs collisions) {
        if (isRug) {
            return;
        }

        boolean isDragging = mARProductManager.isUserDragging();
        A9VSNode boundingBox = mFurnitureNodeGroup.findNodeWithName(BOUNDING_BOX_NODE_NAME);
        boolean isCollision = false;
        if (collisions.isEmpty()) {
            hideWiredBox();
        } else {
            for (int id = 0; id < collisions.size(); id++) {
                NodePair collisionNodePair = collisions.get(id);
                boolean isHitPointInvolved = collisionNodePair.getFirst().equals(hitBoxNode) ||
                        collisionNodePair.getSecond().equals(hitBoxNode);
                ARProductContract outgoing = mARProductManager.getLastCollidedProduct();

                // True when there is no last-collided product, when it is selected, or when its
                // bounding box node is not this product's.
                final boolean furnitureBoundingBoxEqual =
                        null == outgoing ||
                                outgoing.getIsModelSelected() ||
                                (!outgoing.getNodeGroup().findNodeWithName(BOUNDING_BOX_NODE_NAME).equals(boundingBox)
                                        && !outgoing.getNodeGroup().findNodeWithName(BOUNDING_BOX_NODE_NAME).equals(boundingBox));

                // Both casts require every product the manager finds by hit box to be an
                // ARFurnitureProduct; arProductB comes from the first node and arProductA from the
                // second.
                final ARFurnitureProduct arProductB =
                        (ARFurnitureProduct) mARProductManager.getARProductFromHitBoxNode(collisionNodePair.getFirst());
                final ARFurnitureProduct arProductA =
                        (ARFurnitureProduct) mARProductManager.getARProductFromHitBoxNode(collisionNodePair.getSecond());

                if (furnitureBoundingBoxEqual
                        && (isHitPointInvolved) && !isModelSelected) {
                    if (!isDragging) {
                        hideWiredBox();
                    } else if ((collisionNodePair.getFirst().equals(hitBoxNode) && arProductA.isModelSelected)
                            || (collisionNodePair.getSecond().equals(hitBoxNode) && arProductB.isModelSelected)) {
                        showWiredBox();
                        mARProductManager.setLastCollidedProduct(this);
                    }
                    isCollision = true;
                }
            }
        }

        if (!isCollision && !mARProductManager.isUserDragging()) {
            hideWiredBox();
        }
    }

    @Override
    public boolean animationTrigger(float t) {
        return false;
    }

    @Override
    public void onAnimationComplete() {
        deleteARProduct();
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void configureRigPlacement(float[] start, float[] end, boolean reverse) {
        //no op for furniture
    }

    /**
     * Uses a new bundle holding only the asin, separate from the shared response bundle.
     */
    void notifyProductSelected() {
        Bundle bundle = new Bundle();
        bundle.putString("asin", mAsin);
        mARProductManager.onResponseCallback(ProductAction.FURNITURE_SELECTED, bundle);
    }

    @Override
    public void setHighlight(boolean enable) {
        if (highlightNode == null || !highlightNode.isValid()) {
            ARLog.d(TAG, "highlight node is invalid");
        } else {

            EngineUtils.setNodeSubtreeVisibility(highlightNode, enable);
        }
    }

    @Override
    public void setIsModelSelected(boolean modelSelected) {
        isModelSelected = modelSelected;
    }

    @Override
    public boolean getIsModelSelected() {
        return isModelSelected;
    }

    @Override
    public String getAsin() {
        return mAsin;
    }

    /**
     * Sized from depth and height and parented to the root so it moves and scales with the model;
     * when the root is invalid, rotateArrow keeps its previous value.
     */
    private void loadRotateArrow() {
        A9VSNode rootNode = mFurnitureNodeGroup.getRootNode();
        if (rootNode != null && rootNode.isValid()) {
            rotateArrow = new RotateArrow(mArVirtualWorldJniAbstraction,
                    renderFilesRepository.getDragAndRotateArrowMaterial(),
                    renderFilesRepository.getRotateArrowTexture(),
                    furnitureNodeDepth,
                    furnitureNodeHeight);
            rotateArrow.getRootNode().setParentNode(rootNode); //no orphan node
        }

    }

    void removeRotateArrowNode() {
        removeNodeSubTree(rotateArrow.getRootNode());
    }

    /**
     * Null or invalid nodes are ignored. Otherwise each direct child returned by getChildNodes is
     * removed, then the node itself; deeper descendants are not visited.
     */
    void removeNodeSubTree(A9VSNode node) {
        if (node == null || !node.isValid()) {
            return;
        }
        for (int i = 0; i < node.getChildNodes().size(); i++) {
            mArVirtualWorldJniAbstraction.removeNode(node.getChildNodes().get(i));
        }
        mArVirtualWorldJniAbstraction.removeNode(node);
    }

    /**
     * The spotlight is parented to the root and scaled before its validity is checked; when valid,
     * it is rotated and hidden, so it shows only during drag and rotate gestures.
     */
    public void loadFloorSpotlight() {
        String spotlightTexture = renderFilesRepository.getProductSpotlightTexture(mArVirtualWorldJniAbstraction);
        ByteArray spotlightMaterial = renderFilesRepository.getProductSpotlightMaterial();
        productSpotlight = new ProductSpotlight(mArVirtualWorldJniAbstraction, product,
                spotlightTexture,
                spotlightMaterial);
        productSpotlight.setParentNode(mFurnitureNodeGroup.getRootNode()); //no orphan node
        productSpotlight.scaleProductSpotlight();
        if (!productSpotlight.getRootNode().isValid()) {
            ARLog.e(TAG, "Floor spotlight failed to create");
        } else {
            productSpotlight.rotateSpotlight();
            productSpotlight.hideFloorSpotlight();
        }
    }

    public A9VSNode getHitBoxNode() {
        return hitBoxNode;
    }

    /**
     * True from the start of replaceASINModel's shrink until the old model has been removed; it
     * stays true if removal fails.
     */
    public boolean isScalingDown() {
        return isScalingDown;
    }
}
