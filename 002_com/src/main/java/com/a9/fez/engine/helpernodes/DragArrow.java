/*
 * Builds a helper node holding four arrow quads that sit just outside a product's footprint, one
 * on each side. The constructor makes a root with createNodeWithBox and creates every quad from
 * the same shader streams. It sets each quad's scale first, then parents, rotates and places it.
 * Placement must come after scaling because each placement step reads the quad's local transform
 * back and writes it again with a new translation. The left/right offsets come from the product's
 * width and the front/back offsets from its depth.
 */
package com.a9.fez.engine.helpernodes;

import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.MathUtils;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;

public class DragArrow extends BaseHelperNode
{
    public DragArrow(ARVirtualWorldJniAbstraction jniAbstraction, ByteArray dragArrowFragSharderStream, ByteArray dragArrowVertShaderStream, float productDepth, float productWidth)
    {
        rootNode = jniAbstraction.createNodeWithBox("furnitureDragArrowRootNode");
        A9VSNode leftArrow = createDragArrowQuad(jniAbstraction, dragArrowFragSharderStream, dragArrowVertShaderStream);
        scaleArrow(leftArrow);
        A9VSNode rightArrow = createDragArrowQuad(jniAbstraction, dragArrowFragSharderStream, dragArrowVertShaderStream);
        scaleArrow(rightArrow);
        A9VSNode frontArrow = createDragArrowQuad(jniAbstraction, dragArrowFragSharderStream, dragArrowVertShaderStream);
        scaleArrow(frontArrow);
        A9VSNode backArrow = createDragArrowQuad(jniAbstraction, dragArrowFragSharderStream, dragArrowVertShaderStream);
        scaleArrow(backArrow);

        // The front arrow gets a negative Z offset and the back arrow a positive one, while left
        // takes negative X; with depth 1.0, front sits at z = -0.8 and back at z = 0.8.
        setDragArrowPosFrontBack(frontArrow, false, productDepth);
        setDragArrowPosFrontBack(backArrow, true, productDepth);
        setDragArrowPosLeftRight(leftArrow, true, productWidth);
        setDragArrowPosLeftRight(rightArrow, false, productWidth);
    }

    private A9VSNode createDragArrowQuad(ARVirtualWorldJniAbstraction jniAbstraction, ByteArray dragArrowFragSharderStream, ByteArray dragArrowVertShaderStream)
    {
        A9VSNode dragArrow = jniAbstraction.createQuad(dragArrowFragSharderStream, dragArrowVertShaderStream, "furnitureDragArrow");
        return dragArrow;
    }

    /**
     * Both sides first turn a quarter around -X; left and right differ only in the sign of the Z
     * axis of the second quarter turn. Each rotation is written with setWorldTransform before the
     * next one is queried from the node.
     */
    private void setDragArrowPosLeftRight(A9VSNode dragArrow, boolean left, float width){
        dragArrow.setParentNode(getRootNode());
        Matrix4f rotate = new Matrix4f();
        if(left){
            dragArrow.queryRotationBy((float)Math.PI/2, new float[]{-1.0f, 0.0f, 0.0f}, rotate);
            dragArrow.setWorldTransform(rotate.getData());
            Matrix4f rotate1 = new Matrix4f();
            dragArrow.queryRotationBy((float)Math.PI/2, new float[]{0.0f, 0.0f, 1.0f}, rotate1);
            dragArrow.setWorldTransform(rotate1.getData());
        }
        else{
            dragArrow.queryRotationBy((float)Math.PI/2, new float[]{-1.0f, 0.0f, 0.0f}, rotate);
            dragArrow.setWorldTransform(rotate.getData());
            Matrix4f rotate1 = new Matrix4f();
            dragArrow.queryRotationBy((float)Math.PI/2, new float[]{0.0f, 0.0f, -1.0f}, rotate1);
            dragArrow.setWorldTransform(rotate1.getData());
        }

        Matrix4f icon = new Matrix4f();
        dragArrow.getLocalTransform(icon);
        float[] arrowPosition = icon.getData();

        // a little offset from the product
        float offset = 0.3f;
        // The offset is half the width plus the 0.3 margin on X. For example, width 2.0 puts left
        // at x = -1.3 and right at x = 1.3. Y and Z stay 0.
        MathUtils.setTranslation(arrowPosition, new float[]{left==true? -(width/2+offset) : (width/2+offset), 0, 0});
        dragArrow.setLocalTransform(arrowPosition);
    }

    private void setDragArrowPosFrontBack(A9VSNode dragArrow, boolean back, float depth){
        dragArrow.setParentNode(getRootNode());
        Matrix4f rotate = new Matrix4f();
        if(back){
            dragArrow.queryRotationBy((float)Math.PI/2, new float[]{1.0f, 0.0f, 0.0f}, rotate);
        }
        else{
            // The front arrow uses a half turn about the (0, 1, -1) axis, unlike the quarter turn
            // about +X used for the back arrow.
            dragArrow.queryRotationBy((float)Math.PI, new float[]{0.0f, 1.0f, -1.0f}, rotate);
        }
        dragArrow.setWorldTransform(rotate.getData());

        Matrix4f icon = new Matrix4f();
        dragArrow.getLocalTransform(icon);
        float[] arrowPosition = icon.getData();

        // a little offset from the product
        float offset = 0.3f;
        MathUtils.setTranslation(arrowPosition, new float[]{0.0f, 0.0f, back? (depth/2+offset) : -(depth/2+offset)});
        dragArrow.setLocalTransform(arrowPosition);
    }

    /**
     * Reads the quad's world transform, sets its scale to 0.3 on every axis, and stores the result
     * as the local transform. This runs while the quad does not yet have this root as its parent.
     */
    private void scaleArrow(A9VSNode dragArrow)
    {
        Matrix4f icon = new Matrix4f();
        dragArrow.getWorldTransform(icon);
        float[] data = icon.getData();
        float[] scale = {0.3f, 0.3f, 0.3f};
        MathUtils.setScale(data, scale);
        dragArrow.setLocalTransform(data);
    }
}
