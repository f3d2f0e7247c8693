/*
 * Builds and drives an AR placement cursor: it picks one of three cursor rigs from the product's
 * footprint, loads and instances that rig once per type, and lays out pegs, corners, borders and a
 * pulsing rectangle around the footprint. It also attaches a "tap to place" text board and a
 * second instance of the same model, drawn with an occlusion mask material and parented under the
 * cursor. getPlacementCursorRootNode must run first, because it sets the current type, the current
 * node groups and the model ids that every later method reads. On each camera update the cursor is
 * moved by a placement strategy when enabled, turned toward the camera, and given the scale that
 * the show and hide animators write into requiredScale. destroyRig removes the text node, every
 * instance and model created, and cancels both animators.
 */
package com.a9.fez.engine.helpernodes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.Matrix;
import android.view.animation.LinearInterpolator;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.MathUtils;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.common.ARNodeTransformHelper;
import com.a9.fez.engine.gesture.ARGesturePlacementUtils;
import com.a9.fez.engine.product.RenderFilesRepository;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.MaterialParameterSetting;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.TheseusVector4f;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialParameterSettings;

/**
 * Every cursor and occlusion group is cached per type in the fields below, so switching products
 * between types reuses rigs already loaded instead of loading them again.
 */
public class PlacementCursor extends BaseHelperNode {
    private static final String TAG = PlacementCursor.class.getSimpleName();
    /**
     * RGBA colour handed to the occlusion mask material as its "color" parameter.
     */
    private static final float[] OCCLUSION_BLUE_COLOR = new float[]{0.38f,0.93f,0.99f,1.f};

    private final RenderFilesRepository renderFilesRepository;
    private final ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction;
    private final Context context;
    /**
     * Set by getPlacementCursorRootNode and read by hideOcclusionNotNeededParts, so it must be set
     * before setVisibility(true) is called.
     */
    PlacementCursorType placementCursorType;
    /**
     * Model ids stay -1 until loadPlacementCursorModel loads that type; getOcclusionNodeGroup
     * creates its instances from these same ids, so it depends on the load having run first.
     */
    private long cursorNodeId = -1;
    private long cursorNodeBP1Id = -1;
    private long cursorNodeBP2Id = -1;
    private FezTextNode tapToPlaceTextNode;
    /**
     * Mirrors the last setVisibility call; during animateHide it stays true until the animation
     * ends.
     */
    private boolean placementCursorInTheScene;
    /**
     * When false, onCameraPoseUpdated leaves the cursor where it is but still applies
     * requiredScale.
     */
    private boolean updatePositionOfPlacementCursor;

    /**
     * Chosen by getPlacementCursorType from the shorter side of the product footprint: NORMAL for
     * large or unknown sizes, BP1 for medium, BP2 for small.
     */
    enum PlacementCursorType {
        NORMAL,
        BP1,
        BP2
    }


    private A9VSNodeGroup cursorNodeGroupNormal;
    private A9VSNodeGroup cursorNodeGroupBP1;
    private A9VSNodeGroup cursorNodeGroupBP2;
    private A9VSNodeGroup occlusionNodeGroupNormal;
    private A9VSNodeGroup occlusionNodeGroupBP1;
    private A9VSNodeGroup occlusionNodeGroupBP2;

    /**
     * Point at the cached groups of the type chosen last; camera updates, board lookups and
     * animateRectangle all work on these.
     */
    private A9VSNodeGroup currentCursorNodeGroup;
    private A9VSNodeGroup currentOcclusionNodeGroup;

    /**
     * Loops the rectangle scale forever in reverse mode; it is replaced, after cancelling the old
     * one, on each animateRectangle call.
     */
    private ValueAnimator rectangleValueAnimator;
    /**
     * Written only by the show and hide animators and copied to the cursor root on each camera
     * update, so those animations take effect only while camera updates arrive.
     */
    private float requiredScale = 1.f;
    /**
     * Shared by animateShow, animateHide and hideTapToPlaceBoardAndText; starting one of them
     * replaces the reference held for the others.
     */
    private ValueAnimator currentAnimator;

    public PlacementCursor(Context context, ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, RenderFilesRepository renderFilesRepository) {
        this.context = context;
        this.arVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
        this.renderFilesRepository = renderFilesRepository;
    }

    /**
     * Method to setup the Placement cursor rig
     */
    public A9VSNode getPlacementCursorRootNode(ARProduct arProduct) {
        // Type must be chosen first, since the model to load, the layout offsets and the occlusion
        // group all depend on it.
        placementCursorType = getPlacementCursorType(arProduct);
        currentCursorNodeGroup = loadPlacementCursorModel(arVirtualWorldJniAbstraction, placementCursorType);
        transformPlacementCursor(placementCursorType, currentCursorNodeGroup, arProduct);
        // Runs before the occlusion group exists, so the line-count board scaling done inside
        // reaches only the cursor instance; scaleOcclusionCursor repeats it for the occlusion
        // instance.
        addTapToPlaceText(arVirtualWorldJniAbstraction, this.renderFilesRepository);
        // The cursor root is passed as the parent for the occlusion instance, so the mask moves
        // with the cursor.
        currentOcclusionNodeGroup = getOcclusionNodeGroup(placementCursorType,
            currentCursorNodeGroup.getRootNode());
        scaleOcclusionCursor(placementCursorType, currentOcclusionNodeGroup, arProduct);
        if (currentCursorNodeGroup != null) {
            rootNode = currentCursorNodeGroup.getRootNode();
            return rootNode;
        }
        ARLog.d(TAG, "nodeGroup is null!");
        return null;
    }

    private void addTapToPlaceText(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction,
                                   RenderFilesRepository renderFilesRepository) {
        String tapToPlaceText = context.getString(R.string.ARKitTapToPlace3);
        // The text node is made once and kept; later rig setups only move it under the new rig's
        // board.
        if(tapToPlaceTextNode == null) {
            tapToPlaceTextNode =
                new FezTextNode(context, arVirtualWorldJniAbstraction, tapToPlaceText,
                                renderFilesRepository);
        }

        // The text hangs under the "NodeTapToPlace" node so it turns and scales with the board in
        // transformTapToPlaceBoardForCameraPose.
        A9VSNode tapToPlaceBoard = currentCursorNodeGroup.findNodeWithName("NodeTapToPlace");
        tapToPlaceTextNode.setParentNode(tapToPlaceBoard);
        // Board scaling uses the text's line count, so the text node must exist before this call.
        scaleTapToPlaceBoardForMultiLineText(currentCursorNodeGroup);
        scaleAndTranslateTapToPlaceTextNode();
    }

    /**
     * Method to scale the Tap to Place Board based on number of lines in the multiline Text
     * @param outlinedNodeGroup
     */
    public void scaleTapToPlaceBoardForMultiLineText(A9VSNodeGroup outlinedNodeGroup) {
        // A single line keeps the board at its modelled size; only multi-line text stretches it.
        int numberOfLines = tapToPlaceTextNode.getLineCount();

        if(numberOfLines == 1) {
            return;
        }

        A9VSNode boardNode = outlinedNodeGroup.findNodeWithName("Board");
        A9VSNode cylinderLeftNode = outlinedNodeGroup.findNodeWithName("CylinderLeft");
        A9VSNode cylinderRightNode = outlinedNodeGroup.findNodeWithName("CylinderRight");
        // Factor is 0.66 per line: 2 lines give 1.32 and 3 lines give 1.98. The board grows only
        // in height, while the end cylinders grow in both X and Y to stay round.
        float linesScale = 0.75f * (float) numberOfLines * 0.88f;

        ARNodeTransformHelper.scaleNode(boardNode, 1.f, linesScale, 1.f);
        ARNodeTransformHelper.scaleNode(cylinderLeftNode, linesScale, linesScale, 1.f);
        ARNodeTransformHelper.scaleNode(cylinderRightNode, linesScale, linesScale, 1.f);
    }

    /**
     * Method to scale and translate the Tap to Place text node based on the size of the multi lines
     */
    public void scaleAndTranslateTapToPlaceTextNode() {
        Matrix4f textLocalMatrix = new Matrix4f();
        tapToPlaceTextNode.getRootNode().getLocalTransform(textLocalMatrix);

        float[] arrTextLocalMatrix = textLocalMatrix.getData();
        int lineCount = tapToPlaceTextNode.getLineCount();
        // Grows 0.02 per extra line: 1 line gives 0.4 (Y 0.2), 2 lines give 0.42 (Y 0.21); Y is
        // always half of X.
        float textScale = (float) (lineCount - 1) * 0.02f + 0.4f;
        MathUtils.setScale(arrTextLocalMatrix, new float[]{textScale, textScale / 2, 1.f});

        // Set the position of the text node based on the board position
        Matrix4f board = new Matrix4f();
        A9VSNode boardNode = currentCursorNodeGroup.findNodeWithName("Board");
        boardNode.getLocalTransform(board);
        float[] boardTranslation = new float[] {0,0,0};
        MathUtils.getTranslation(board.getData(), boardTranslation);
        // Text sits below the board's centre by 0.05 less 0.03 per extra line: 1 line gives board
        // Y − 0.05, 2 lines give board Y − 0.02, 3 lines give board Y + 0.01. Only the translation
        // comes from the board; the text's own scale set above is kept.
        MathUtils.setTranslation(arrTextLocalMatrix, new float[] {boardTranslation[0],boardTranslation[1] - (0.05f - ((float) (lineCount - 1)) * 0.03f), boardTranslation[2]});
        tapToPlaceTextNode.getRootNode().setLocalTransform(arrTextLocalMatrix);
    }

    /**
     * Loads each type's model and creates its first instance only on first use; later calls for
     * the same type return the cached group.
     */
    A9VSNodeGroup loadPlacementCursorModel(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction,
                                           PlacementCursorType placementCursorType) {
        A9VSNodeGroup cursorNodeGroupConstant;
        switch (placementCursorType) {
            case NORMAL:
                if (cursorNodeGroupNormal == null) {
                    cursorNodeId = arVirtualWorldJniAbstraction.loadModel(renderFilesRepository.getPlacementCursorModelNormal(),
                                                                 "PCRigV7.glb",
                                                                 2);
                    cursorNodeGroupNormal = arVirtualWorldJniAbstraction.createInstance(cursorNodeId);
                }
                cursorNodeGroupConstant = cursorNodeGroupNormal;
                break;
            case BP1:
                if (cursorNodeGroupBP1 == null) {
                    cursorNodeBP1Id = arVirtualWorldJniAbstraction.loadModel(renderFilesRepository.getPlacementCursorModelBP1(),
                                                                 "PCRigBP1V7.glb",
                                                                 2);
                    cursorNodeGroupBP1 = arVirtualWorldJniAbstraction.createInstance(cursorNodeBP1Id);
                }
                cursorNodeGroupConstant = cursorNodeGroupBP1;
                break;
            case BP2:
                if (cursorNodeGroupBP2 == null) {
                    cursorNodeBP2Id = arVirtualWorldJniAbstraction.loadModel(renderFilesRepository.getPlacementCursorModelBP2(),
                                                                 "PCRigBP2V7.glb",
                                                                 2);
                    cursorNodeGroupBP2 = arVirtualWorldJniAbstraction.createInstance(cursorNodeBP2Id);
                }
                cursorNodeGroupConstant = cursorNodeGroupBP2;
                break;
            default:
                cursorNodeGroupConstant = null;
                break;
        }
        return cursorNodeGroupConstant;
    }

    /**
     * Makes a second instance of the model loaded for this type, so loadPlacementCursorModel must
     * already have run for it; the mask setup happens only when the group is first created.
     */
    private A9VSNodeGroup getOcclusionNodeGroup(PlacementCursorType placementCursorType, A9VSNode baseNode) {
        A9VSNodeGroup occlusionNodeGroupConstant;
        switch (placementCursorType) {
            case NORMAL:
                if (occlusionNodeGroupNormal == null) {
                    occlusionNodeGroupNormal = arVirtualWorldJniAbstraction.createInstance(cursorNodeId);
                    A9VSNode occlusionNodeRoot  = occlusionNodeGroupNormal.getRootNode();
                    setupOcclusionNode(baseNode, occlusionNodeRoot);
                }
                occlusionNodeGroupConstant = occlusionNodeGroupNormal;
                break;
            case BP1:
                if (occlusionNodeGroupBP1 == null) {
                    occlusionNodeGroupBP1 = arVirtualWorldJniAbstraction.createInstance(cursorNodeBP1Id);
                    A9VSNode occlusionNodeRoot = occlusionNodeGroupBP1.getRootNode();
                    setupOcclusionNode(baseNode, occlusionNodeRoot);
                }
                occlusionNodeGroupConstant = occlusionNodeGroupBP1;
                break;
            case BP2:
                if (occlusionNodeGroupBP2 == null) {
                    occlusionNodeGroupBP2 = arVirtualWorldJniAbstraction.createInstance(cursorNodeBP2Id);
                    A9VSNode occlusionNodeRoot = occlusionNodeGroupBP2.getRootNode();
                    setupOcclusionNode(baseNode, occlusionNodeRoot);
                }
                occlusionNodeGroupConstant = occlusionNodeGroupBP2;
                break;
            default:
                occlusionNodeGroupConstant = null;
                break;
        }
        return occlusionNodeGroupConstant;
    }

    /**
     * Does nothing if either node is null or invalid, which leaves the new occlusion group without
     * the mask material and unparented.
     */
    private void setupOcclusionNode(A9VSNode baseNode, A9VSNode occlusionNodeRoot) {
        if (baseNode == null || !baseNode.isValid() ||
            occlusionNodeRoot == null || !occlusionNodeRoot.isValid()) {
            return;
        }

        // The cursor renders after the occlusion mask
        EngineUtils.setNodeSubtreePriority(baseNode, 7L);
        // Material slot 0 of each node in the occlusion subtree is swapped for the occlusion mask
        // material, tinted by the colour parameter set below.
        EngineUtils.setNodeSubtreeMaterial(occlusionNodeRoot, 0, "occlusionMask.filamat");
        VectorOfMaterialParameterSettings uniforms = new VectorOfMaterialParameterSettings();
        MaterialParameterSetting parameter1 = new MaterialParameterSetting();
        parameter1.setName("color");
        parameter1.setType(MaterialParameterSetting.Type.FLOAT4);
        TheseusVector4f float4Value = new TheseusVector4f();
        float4Value.setData(OCCLUSION_BLUE_COLOR);
        parameter1.setValue(float4Value);
        uniforms.add(parameter1);
        EngineUtils.setNodeSubtreeMaterialParameters(occlusionNodeRoot, 0, uniforms);
        EngineUtils.setNodeSubtreeVisibility(occlusionNodeRoot, true);
        EngineUtils.setNodeSubtreePriority(occlusionNodeRoot, 6L);

        // Both priorities are set before the occlusion root joins the cursor subtree, so the
        // subtree-wide call on the base cannot overwrite the occlusion nodes' value of 6.
        occlusionNodeRoot.setParentNode(baseNode);
    }

    /**
     * Set the part of the Placement cursor required to draw the occlusion
     *
     * @param placementCursorType Type of the placement cursor to draw : informed by the BP or by the width and depth of the
     *                            product
     * @param nodeGroup           Node group for the occlusion
     * @param arProduct           AR model
     */
    void scaleOcclusionCursor(PlacementCursorType placementCursorType, A9VSNodeGroup nodeGroup, ARProduct arProduct) {
        // A missing width is drawn as 0, like the non-positive width that also maps to NORMAL.
        float productWidth = arProduct.productWidth == null ? 0.f : arProduct.productWidth;
        // Side names map to axes: N is −Z, S is +Z, E is +X, W is −X, each at half the product
        // depth or width.
        float productDepth = arProduct.productDepth;

        switch (placementCursorType) {
            // The NORMAL occlusion keeps only the pegs, placed at the footprint corners: width 0.6
            // and depth 0.8 put PegNE at (0.3, 0, −0.4) and PegSW at (−0.3, 0, 0.4).
            case NORMAL:
                // Translate the peg pieces
                float pegXpos = productWidth / 2f;
                float pegZneg = -productDepth / 2f;
                float pegXneg = -productWidth / 2f;
                float pegZpos = productDepth / 2f;

                translatePegOrCorner(nodeGroup, "PegNE", pegXpos, 0, pegZneg);
                translatePegOrCorner(nodeGroup, "PegNW", pegXneg, 0, pegZneg);
                translatePegOrCorner(nodeGroup, "PegSE", pegXpos, 0, pegZpos);
                translatePegOrCorner(nodeGroup, "PegSW", pegXneg, 0, pegZpos);

                // hide corner and border parts
                hideCornerAndBorder(nodeGroup);
                break;

            // BP types keep corners and borders in the mask, laid out with the same offsets the
            // cursor itself uses.
            case BP1:
                // Translate the corner pieces and border for BP1 => corner offset: 0.04
                translateCornerAndBorder(nodeGroup, 0.04f, productWidth, productDepth);
                break;

            case BP2:
                // Translate the corner pieces and border for BP2 => corner offset: 0.02
                translateCornerAndBorder(nodeGroup, 0.02f, productWidth, productDepth);
                break;

            default:
        }

        // hide the rectangle
        hideRectangle(nodeGroup);

        // Applies the line-count stretch to the occlusion instance's board as well, so it matches
        // the cursor board.
        scaleTapToPlaceBoardForMultiLineText(nodeGroup);
    }

    /**
     * Corners and borders are hidden one by one by name; a null or empty group is skipped.
     */
    void hideCornerAndBorder(A9VSNodeGroup nodeGroup) {
        if (nodeGroup != null && !nodeGroup.isEmpty()) {
            A9VSNode nodeCornerNE = nodeGroup.findNodeWithName("CornerNE");
            A9VSNode nodeCornerNW = nodeGroup.findNodeWithName("CornerNW");
            A9VSNode nodeCornerSE = nodeGroup.findNodeWithName("CornerSE");
            A9VSNode nodeCornerSW = nodeGroup.findNodeWithName("CornerSW");

            EngineUtils.setNodeSubtreeVisibility(nodeCornerNE, false);
            EngineUtils.setNodeSubtreeVisibility(nodeCornerNW, false);
            EngineUtils.setNodeSubtreeVisibility(nodeCornerSE, false);
            EngineUtils.setNodeSubtreeVisibility(nodeCornerSW, false);

            A9VSNode borderN = nodeGroup.findNodeWithName("borderN");
            A9VSNode borderS = nodeGroup.findNodeWithName("borderS");
            A9VSNode borderE = nodeGroup.findNodeWithName("borderE");
            A9VSNode borderW = nodeGroup.findNodeWithName("borderW");

            EngineUtils.setNodeSubtreeVisibility(borderN, false);
            EngineUtils.setNodeSubtreeVisibility(borderS, false);
            EngineUtils.setNodeSubtreeVisibility(borderE, false);
            EngineUtils.setNodeSubtreeVisibility(borderW, false);
        }
    }

    void hideRectangle(A9VSNodeGroup nodeGroup) {
        if (nodeGroup != null && !nodeGroup.isEmpty()) {
            A9VSNode rectangleNode = nodeGroup.findNodeWithName("Rectangle");
            EngineUtils.setNodeSubtreeVisibility(rectangleNode, false);
        }
    }

    /**
     * Move the corner pieces, the borders and resize the rectangle depending on the type of the
     * placement cursor
     *
     * @param placementCursorType Type of the placement cursor
     * @param nodeGroup           NodeGroup fot the placement cursor rig
     * @param arProduct           AR model
     */
    void transformPlacementCursor(PlacementCursorType placementCursorType, A9VSNodeGroup nodeGroup, ARProduct arProduct) {
        // A missing width is drawn as 0, like the non-positive width that also maps to NORMAL.
        float productWidth = arProduct.productWidth == null ? 0.f : arProduct.productWidth;
        float productDepth = arProduct.productDepth;
        switch (placementCursorType) {
            // NORMAL lays out pegs as well as corners and borders, while the occlusion copy keeps
            // only the pegs.
            case NORMAL:
                // Translate the peg pieces
                float pegXpos = productWidth / 2f;
                float pegZneg = -productDepth / 2f;
                float pegXneg = -productWidth / 2f;
                float pegZpos = productDepth / 2f;

                translatePegOrCorner(nodeGroup, "PegNE", pegXpos, 0, pegZneg);
                translatePegOrCorner(nodeGroup, "PegNW", pegXneg, 0, pegZneg);
                translatePegOrCorner(nodeGroup, "PegSE", pegXpos, 0, pegZpos);
                translatePegOrCorner(nodeGroup, "PegSW", pegXneg, 0, pegZpos);

                // Translate the corner pieces and border => corner offset: 0.04
                translateCornerAndBorder(nodeGroup, 0.04f, productWidth, productDepth);
                // The rectangle scale uses the same offset as the borders, so at the animation's
                // peak it spans the same length.
                animateRectangle(0.04f, productWidth, productDepth);
                break;

            case BP1:
                // Translate the corner pieces and border for BP1 => corner offset: 0.04
                translateCornerAndBorder(nodeGroup, 0.04f, productWidth, productDepth);
                animateRectangle(0.04f, productWidth, productDepth);
                break;

            case BP2:
                // Translate the corner pieces and border for BP2 => corner offset: 0.02
                translateCornerAndBorder(nodeGroup, 0.02f, productWidth, productDepth);
                animateRectangle(0.02f, productWidth, productDepth);
                break;

            default:
        }
    }

    void animateRectangle(float cornerOffset, float productWidth, float productDepth) {
        // Looks in currentCursorNodeGroup rather than a passed group, so this needs the current
        // group assigned first and never touches the occlusion instance.
        A9VSNode rectangleNode = currentCursorNodeGroup.findNodeWithName("Rectangle");
        if (!rectangleNode.isValid()) {
            return;
        }

        // Corner offset is the distance between the corner mesh and the refAxis
        // Border length is the length of the border mesh used
        float borderLength = 0.1f;
        // Counts how many 0.1-long mesh units fit between the corners: width 0.3 with offset 0.04
        // gives (0.3 − 0.08) / 0.1 = 2.2. A side shorter than twice the offset gives a negative
        // factor.
        float nWithoutCorners = (productWidth - (2 * cornerOffset)) / borderLength;
        float sWithoutCorners = (productDepth - (2 * cornerOffset)) / borderLength;

        // Cancels the earlier loop so that only one animator writes the rectangle scale.
        if (rectangleValueAnimator != null) {
            rectangleValueAnimator.cancel();
        }
        // Pulses between 70% and 100% of the border span every 400 ms: with a factor of 2.2, X
        // scale swings between 1.54 and 2.2, while Y stays 1.
        rectangleValueAnimator = ValueAnimator.ofFloat(0.7f, 1.f);
        rectangleValueAnimator.setDuration(400);
        rectangleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                // The transform is read from the node each frame, so the translation and rotation
                // it already holds are carried into the written matrix.
                float animatedValue = (float) updatedAnimation.getAnimatedValue();
                Matrix4f rectangleModelNodeMatrix = new Matrix4f();
                rectangleNode.getLocalTransform(rectangleModelNodeMatrix);

                float[] arrCloudModelNodeMatrix = rectangleModelNodeMatrix.getData();
                MathUtils.setScale(arrCloudModelNodeMatrix, new float[]{nWithoutCorners * animatedValue, 1.f, sWithoutCorners * animatedValue});
                rectangleNode.setLocalTransform(arrCloudModelNodeMatrix);
            }
        });
        rectangleValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rectangleValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rectangleValueAnimator.start();
    }

    private void translateCornerAndBorder(A9VSNodeGroup nodeGroup, float cornerOffset, float productWidth, float productDepth) {
        // Corner offset is the distance between the corner mesh and the refAxis
        // Border length is the length of the border mesh used for the scaling calculations
        float cornersY = 0.f;
        // Border meshes are 0.1 long, so a scale of n makes a border n × 0.1 long.
        float borderLength = 0.1f;

        // Corners sit exactly at the half extents; the corner offset only shortens the borders
        // between them.
        float pegXpos = productWidth / 2f;
        float pegZneg = -productDepth / 2f;
        float pegXneg = -productWidth / 2f;
        float pegZpos = productDepth / 2f;

        // The "pegXpos" names are reused here for corner positions.
        translatePegOrCorner(nodeGroup, "CornerNE", pegXpos, cornersY, pegZneg);
        translatePegOrCorner(nodeGroup, "CornerNW", pegXneg, cornersY, pegZneg);
        translatePegOrCorner(nodeGroup, "CornerSE", pegXpos, cornersY, pegZpos);
        translatePegOrCorner(nodeGroup, "CornerSW", pegXneg, cornersY, pegZpos);

        // Example for BP1 with width 0.4 and depth 0.3: N/S scale is (0.4 − 0.08) / 0.1 = 3.2
        // (length 0.32), and E/W scale is (0.3 − 0.08) / 0.1 = 2.2 (length 0.22).
        float nWithoutCorners = (productWidth - (2 * cornerOffset)) / borderLength;
        float sWithoutCorners = (productDepth - (2 * cornerOffset)) / borderLength;

        //region borderN
        scaleAndTranslateBorderEdge(nodeGroup, "borderN", nWithoutCorners, 0, 0, pegZneg, true);
        //endregion

        //region borderS
        scaleAndTranslateBorderEdge(nodeGroup, "borderS", nWithoutCorners, 0, 0, pegZpos, true);
        //endregion

        //region borderE
        scaleAndTranslateBorderEdge(nodeGroup, "borderE", sWithoutCorners, pegXpos, 0, 0, false);
        //endregion

        //region borderW
        scaleAndTranslateBorderEdge(nodeGroup, "borderW", sWithoutCorners, pegXneg, 0, 0, false);
        //endregion
    }

    /**
     * Thin lookup wrapper: the node is found by name and moved to (x, y, z) whatever it is called;
     * the local name is only a label.
     */
    private void translatePegOrCorner(A9VSNodeGroup nodeGroup, String pegName, float x, float y, float z) {
        A9VSNode nodePegNE = nodeGroup.findNodeWithName(pegName);
        ARNodeTransformHelper.translateNode(nodePegNE, x, y, z);
    }

    private void scaleAndTranslateBorderEdge(A9VSNodeGroup nodeGroup, String borderNodeName,
                                             float linearScale, float translationX, float translationY, float translationZ, boolean scaleForN) {
        // The border's local transform is read so that rotation and other parts are carried over,
        // and only scale and translation are rewritten.
        A9VSNode nodeBorder = nodeGroup.findNodeWithName(borderNodeName);
        Matrix4f m4fLocalTransormBorder = new Matrix4f();
        nodeBorder.getLocalTransform(m4fLocalTransormBorder);
        float[] matrixBorder = m4fLocalTransormBorder.getData();
        // North and south borders stretch along X, east and west along Z; the other two axes stay
        // at 1.
        MathUtils.setScale(matrixBorder, scaleForN ? new float[]{linearScale, 1.f, 1.f} : new float[]{1.f, 1.f, linearScale});
        // The translation is replaced outright, so a border's modelled offset is lost and only the
        // given centre remains.
        MathUtils.setTranslation(matrixBorder, new float[]{translationX, translationY, translationZ});
        nodeBorder.setLocalTransform(matrixBorder);
    }

    /**
     * A null product, a missing width or a width of zero or below gives NORMAL. Otherwise the
     * shorter of width and depth decides; depth is not checked, so a depth of 0 with a positive
     * width gives BP2.
     */
    PlacementCursorType getPlacementCursorType(ARProduct arProduct) {
        if (arProduct == null || arProduct.productWidth == null || arProduct.productWidth <= 0.f) {
            return PlacementCursorType.NORMAL;
        } else {
            // Example: width 0.5 and depth 0.3 give size 0.3, which is BP1. Exactly 0.46 counts as
            // NORMAL, and exactly 0.24 counts as BP1.
            float size = arProduct.productWidth <= arProduct.productDepth
                ? arProduct.productWidth : arProduct.productDepth;

            // large products >= 0.46 => normal
            if (size >= 0.46f) {
                return PlacementCursorType.NORMAL;
            }
            // medium products => 0.24 to 0.46 => BP1
            else if (size >= 0.24f) {
                return PlacementCursorType.BP1;
            }
            // small products < 0.24 => BP2
            else {
                return PlacementCursorType.BP2;
            }
        }
    }

    /**
     * Method to destroy the rig
     *
     */
    public void destroyRig() {
        // The text node is removed first; it stays referenced and is reused if the rig is set up
        // again.
        removeTapToPlaceTextNode();

        // destroy occlusion node groups
        if (occlusionNodeGroupNormal != null) {
            // Occlusion instances come from the same model ids as the cursor instances, so they
            // are removed before those models.
            arVirtualWorldJniAbstraction.removeInstance(occlusionNodeGroupNormal);
        }

        if (occlusionNodeGroupBP1 != null) {
            arVirtualWorldJniAbstraction.removeInstance(occlusionNodeGroupBP1);
        }

        if (occlusionNodeGroupBP2 != null) {
            arVirtualWorldJniAbstraction.removeInstance(occlusionNodeGroupBP2);
        }

        // destroy cursor node groups
        if (cursorNodeGroupNormal != null) {
            // Each model is removed only if its type was loaded, which keeps the -1 placeholder
            // ids away from removeModel.
            arVirtualWorldJniAbstraction.removeInstance(cursorNodeGroupNormal);
            arVirtualWorldJniAbstraction.removeModel(cursorNodeId);
        }

        if (cursorNodeGroupBP1 != null) {
            arVirtualWorldJniAbstraction.removeInstance(cursorNodeGroupBP1);
            arVirtualWorldJniAbstraction.removeModel(cursorNodeBP1Id);
        }

        if (cursorNodeGroupBP2 != null) {
            arVirtualWorldJniAbstraction.removeInstance(cursorNodeGroupBP2);
            arVirtualWorldJniAbstraction.removeModel(cursorNodeBP2Id);
        }

        // cancel all animations
        if (rectangleValueAnimator != null) {
            // Both animators are cancelled here, and a running hide animator's end listener will
            // then set the cursor invisible.
            rectangleValueAnimator.cancel();
        }

        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    private void removeTapToPlaceTextNode() {
        if (tapToPlaceTextNode != null) {
            arVirtualWorldJniAbstraction.removeNode(tapToPlaceTextNode.getRootNode());
        }
    }

    /**
     * Method to calculate the camera pose on each camera update
     *
     * @param cameraPoseMatrix ArCore Camera pose matrix
     */
    public void onCameraPoseUpdated(float[] cameraPoseMatrix, ARCoreManager.CameraMatrices cameraMatrices) {
        // Repositioning is skipped when the flag is off, but the scale step below still runs on
        // every update.
        if (updatePositionOfPlacementCursor) {
            transformPlacementCursorForCameraPose(cameraPoseMatrix, cameraMatrices);
            transformTapToPlaceBoardForCameraPose(cameraMatrices.poseMatrix);
        }
        // Runs after any repositioning, which writes a translation-only transform, so the animated
        // scale is applied again on each frame.
        scalePlacementCursor();
    }

    /**
     * Method to calculate the camera pose on each camera update
     *
     * @param cameraPoseMatrix ArCore Camera pose matrix
     */
    private void transformPlacementCursorForCameraPose(float[] cameraPoseMatrix, ARCoreManager.CameraMatrices cameraMatrices) {
    	// Camera position is read from the first argument for the placement search and later from
    	// cameraMatrices.poseMatrix for the facing step.
    	float[] cameraTranslation = new float[3];
        MathUtils.getTranslation(cameraPoseMatrix, cameraTranslation);

        Matrix4f cursorWorldTransform = new Matrix4f();
        currentCursorNodeGroup.getRootNode().getWorldTransform(cursorWorldTransform);
        float[] existingCursorWorldTransform = cursorWorldTransform.getData();
        float[] upVector = {0.f, 1.f, 0.f};

        // The strategy gets the camera position, the cursor's current world transform and world up
        // (+Y); only the first three values of its result are used, as the new position.
        float[] determinedPlacement = ARGesturePlacementUtils.PlacementAdjustmentAutoplaceV3Strategy
                (cameraTranslation, existingCursorWorldTransform, upVector, cameraMatrices, 10);

        // Starting from identity drops any rotation and scale the root had; setLookAt below adds
        // the rotation back, and scalePlacementCursor adds the scale back.
        float[] determinedPlacementTransform = new float[16];
        Matrix.setIdentityM(determinedPlacementTransform, 0);

        Matrix.translateM(determinedPlacementTransform, 0, determinedPlacement[0], determinedPlacement[1], determinedPlacement[2]);
        currentCursorNodeGroup.getRootNode().setWorldTransform(determinedPlacementTransform);

        // look at camera
        MathUtils.getTranslation(cameraMatrices.poseMatrix, cameraTranslation);
        // Index 13 is the Y translation in the column-major matrix built by android.opengl.Matrix,
        // so the facing target is placed at the cursor's own height.
        cameraTranslation[1] = determinedPlacementTransform[13];
        float eye[] = {0.f, 1.f, 0.f};
        float up[] = {0.f, 0.f, 1.f};
        currentCursorNodeGroup.getRootNode().setLookAt(cameraTranslation, eye, up);
    }

    /**
     * Method to scale the placement cursor
     */
    private void scalePlacementCursor() {
        // Only the X scale is compared, since this method always writes the same value on all
        // three axes.
        Matrix4f matrixCursorLocalMatrix = new Matrix4f();
        currentCursorNodeGroup.getRootNode().getLocalTransform(matrixCursorLocalMatrix);

        float[] arrCursorLocalMatrix = matrixCursorLocalMatrix.getData();
        float[] arrCurrentScaleValues = new float[3];
        MathUtils.getScale(arrCursorLocalMatrix, arrCurrentScaleValues);
        // Exact comparison, so the transform is written only while an animation changes
        // requiredScale or after something else reset the scale.
        if(requiredScale != arrCurrentScaleValues[0]) {
            MathUtils.setScale(arrCursorLocalMatrix, new float[]{requiredScale, requiredScale, requiredScale});
            currentCursorNodeGroup.getRootNode().setLocalTransform(arrCursorLocalMatrix);
        }
    }

    /**
     * Both the cursor board and its occlusion copy get the same facing and distance scale, so the
     * mask stays lined up with the visible board.
     */
    private void transformTapToPlaceBoardForCameraPose(float[] cameraMatrix) {
        A9VSNode tapToPlaceBoard = currentCursorNodeGroup.findNodeWithName("NodeTapToPlace");
        A9VSNode occlusionTapToPlaceBoard = currentOcclusionNodeGroup.findNodeWithName("NodeTapToPlace");

        // Both boards face the same camera point; the distance uses the camera position returned
        // from the first call.
        float[] cameraPosition = setTextLookAt(cameraMatrix, tapToPlaceBoard);
        setTextLookAt(cameraMatrix, occlusionTapToPlaceBoard);

        double distanceFromCamera = getDistanceFromCamera(cameraPosition);
        scaleTapToPlaceBoardForDistanceFromCamera(tapToPlaceBoard, distanceFromCamera);
        scaleTapToPlaceBoardForDistanceFromCamera(occlusionTapToPlaceBoard, distanceFromCamera);
    }

    /**
     * Returns the camera translation it used, so callers can reuse it without extracting it again.
     */
    float[] setTextLookAt(float[] cameraMatrix, A9VSNode tapToPlaceBoard) {
        float[] cameraPosition = new float[3];
        MathUtils.getTranslation(cameraMatrix, cameraPosition);
        float eye[] = {0.f,1.f,0.f};
        float up[] = {0.f,0.f,1.f};

        tapToPlaceBoard.setLookAt(cameraPosition, eye, up);
        return cameraPosition;
    }

    /**
     * Method to manually scale the boards as they get rendered very small when far away from the camera
     * only for the tap to place board of the placement cursor
     *
     * @param distanceFromCamera Distance from the camera
     */
    private void scaleTapToPlaceBoardForDistanceFromCamera(A9VSNode tapToPlaceBoard, double distanceFromCamera) {
        // Boards keep scale 1 within 1 unit, then grow with the square root of the distance: 2.25
        // gives 1.5 and 4 gives 2, so far boards grow more slowly than the distance.
        float tapBoardScale = (float) (distanceFromCamera < 1 ? 1 : Math.sqrt(distanceFromCamera));
        ARNodeTransformHelper.scaleNode(tapToPlaceBoard, tapBoardScale, tapBoardScale, tapBoardScale);
    }

    private double getDistanceFromCamera(float[] cameraPosition) {
        Matrix4f outNodePosition = new Matrix4f();
        // Uses the root's local translation as its position, which is the cursor translation set
        // in transformPlacementCursorForCameraPose.
        rootNode.getLocalTransform(outNodePosition);

        float[] arrNodePosition = new float[3];
        MathUtils.getTranslation(outNodePosition.getData(), arrNodePosition);

        // Height is left out (see getDistance), so looking down on the cursor does not make the
        // board bigger.
        return getDistance(arrNodePosition, cameraPosition);
    }

    private static double getDistance(float[] nodePosition, float[] cameraPosition) {
        // Horizontal distance on the x/z plane
        return Math.sqrt(Math.pow(nodePosition[0] - cameraPosition[0], 2) +
            Math.pow(nodePosition[2] - cameraPosition[2], 2));
    }

    /**
     * Animates in the placement cursor, by scaling it to original size
     */
    public void animateShow() {
        // Cancelling a running hide animator triggers its onAnimationEnd listener, which hides the
        // cursor; the visibility call at the end of this method undoes that.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Grows from 30% to full size over 200 ms using ValueAnimator's default
        // accelerate-decelerate timing.
        currentAnimator = ValueAnimator.ofFloat(0.3f, 1.f);
        currentAnimator.setDuration(200);

        // The listener only stores the value; it reaches the node on the next camera update in
        // scalePlacementCursor.
        currentAnimator.addUpdateListener(animation -> {
            updateRequiredScale(animation);
        });
        currentAnimator.start();
        // Runs after cancel and start, so the cursor ends up visible even if a cancelled hide just
        // hid it.
        setVisibility(true);
    }

    /**
     * Animates out the placement cursor, by scaling it to 0.3x original size
     */
    public void animateHide() {
        // Any animator already running is not cancelled here, so an unfinished show may keep
        // writing requiredScale alongside this one.
        currentAnimator = ValueAnimator.ofFloat(1.f, 0.3f);
        currentAnimator.setDuration(200);
        // Linear timing, unlike animateShow, so the shrink runs at a constant rate.
        currentAnimator.setInterpolator(new LinearInterpolator());

        currentAnimator.addUpdateListener(animation -> {
            updateRequiredScale(animation);
        });

        // The cursor is hidden only at the end of the animation, so the shrink stays visible;
        // cancel also leads here.
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(false);
            }
        });
        currentAnimator.start();
    }

    /**
     * Shared by both animators; whichever updated last decides the scale applied on the next
     * camera update.
     */
    private void updateRequiredScale(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        requiredScale = scale;
    }

    @Override
    public void setVisibility(boolean visible) {
        // On show, the parts the occlusion mask does not need are hidden after the super call, so
        // that hiding is the last write.
        if (visible) {
            super.setVisibility(true);
            hideOcclusionNotNeededParts();
        } else {
            super.setVisibility(false);
        }
        // The flag is set for both branches, so it always matches the last call.
        placementCursorInTheScene = visible;
    }

    void hideOcclusionNotNeededParts() {
        // NORMAL keeps only the pegs in the mask, so corners, borders and rectangle are hidden; BP
        // types keep corners and borders and hide only the rectangle.
        switch (placementCursorType) {
            case NORMAL:
                hideCornerAndBorder(currentOcclusionNodeGroup);
                hideRectangle(currentOcclusionNodeGroup);
                break;
            case BP1:
            case BP2:
                hideRectangle(currentOcclusionNodeGroup);
                break;
            default:
        }
    }

    public void hideTapToPlaceBoardAndText(ARAnimationContract arAnimationContract) {
        // find the renderable nodes
        A9VSNode tapToPlaceBoard = currentCursorNodeGroup != null
            ? currentCursorNodeGroup.findNodeWithName("NodeTapToPlace") : null;

        // The occlusion board is hidden and scaled to zero without animation.
        if (currentOcclusionNodeGroup != null) {
            // the occlusion board is hidden at once, without animation
            A9VSNode occlusionTapToPlaceBoard = currentOcclusionNodeGroup.findNodeWithName("NodeTapToPlace");
            EngineUtils.setNodeSubtreeVisibility(occlusionTapToPlaceBoard, false);
            ARNodeTransformHelper.scaleNode(occlusionTapToPlaceBoard, 0f, 0f, 0f);
        }

        // Does nothing more when the cursor group or board is missing or invalid.
        if (tapToPlaceBoard != null && tapToPlaceBoard.isValid()) {
            // cancel current animator
            if (currentAnimator != null) {
                // This also stops any show or hide animation, freezing requiredScale at its
                // current value; a cancelled hide will still set the cursor invisible through its
                // end listener.
                currentAnimator.cancel();
            }

            // Shrinks the board from 1 to 0.3 over 200 ms through the supplied animation contract;
            // the returned animator becomes currentAnimator, so a later show, hide or destroyRig
            // cancels it.
            currentAnimator = arAnimationContract.startScaleAnimation(tapToPlaceBoard, 1, 0.3f, 200, new ARAnimationContract.Callback() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationComplete() {
                    // Once shrunk, the board is hidden and scaled to zero, so it stays out of view
                    // even if its visibility is turned back on.
                    EngineUtils.setNodeSubtreeVisibility(tapToPlaceBoard, false);
                    ARNodeTransformHelper.scaleNode(tapToPlaceBoard, 0f, 0f, 0f);
                }

                @Override
                public boolean animationTrigger(float progress) {
                    return false;
                }
            });
        }
    }

    /**
     * True after setVisibility(true) and until a setVisibility(false), including the period while
     * a hide animation is still shrinking the cursor.
     */
    public boolean isPlacementCursorInTheScene() {
        return placementCursorInTheScene;
    }

    /**
     * Set the flag to update the position of the placement cursor based on the camera
     * @param updatePositionOfPlacementCursor
     */
    public void setUpdatePositionOfPlacementCursor(boolean updatePositionOfPlacementCursor) {
        // Read on each onCameraPoseUpdated call; turning it off freezes the cursor's position and
        // its board's facing and distance scale.
        this.updatePositionOfPlacementCursor = updatePositionOfPlacementCursor;
    }
}
