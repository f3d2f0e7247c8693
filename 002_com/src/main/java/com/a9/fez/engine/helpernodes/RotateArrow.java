/*
 * Builds a helper node with two arrow quads placed in front of and behind a product along Z. The
 * constructor makes a root with createNodeWithBox, then creates and scales each quad before
 * parenting, rotating and positioning it. A tilt below 0.1 marks the product as flat, which
 * changes how far out the arrows sit.
 */
package com.a9.fez.engine.helpernodes;

import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.MathUtils;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;

public class RotateArrow extends BaseHelperNode
{

    public RotateArrow(ARVirtualWorldJniAbstraction jniAbstraction, ByteArray rotateArrowFragSharderStream, ByteArray rotateArrowVertShaderStream, float productDepth, float productTilt)
    {
        rootNode = jniAbstraction.createNodeWithBox("furnitureRotationArrowRootNode");

        boolean objectIsFlat = productTilt < 0.1f;

        A9VSNode leftArrow = createRotateArrowQuad(jniAbstraction, rotateArrowFragSharderStream, rotateArrowVertShaderStream);
        scaleArrow(leftArrow);
        A9VSNode rightArrow = createRotateArrowQuad(jniAbstraction, rotateArrowFragSharderStream, rotateArrowVertShaderStream);
        scaleArrow(rightArrow);

        // The quad held in leftArrow goes to positive Z, and rightArrow goes to negative Z.
        setRotateArrowPos(leftArrow, true, productDepth, objectIsFlat);
        setRotateArrowPos(rightArrow, false, productDepth, objectIsFlat);
    }

    private A9VSNode createRotateArrowQuad(ARVirtualWorldJniAbstraction jniAbstraction, ByteArray rotateArrowFragSharderStream, ByteArray rotateArrowVertShaderStream)
    {
        A9VSNode rotateArrow = jniAbstraction.createQuad(rotateArrowFragSharderStream, rotateArrowVertShaderStream, "furnitureRotationArrow");
        return rotateArrow;
    }

    private void setRotateArrowPos(A9VSNode rotateArrow, boolean front, float depth, boolean objectFlat){
        rotateArrow.setParentNode(getRootNode());
        Matrix4f rotate = new Matrix4f();
        if(front){
            rotateArrow.queryRotationBy((float)Math.PI/2, new float[]{1.0f, 0.0f, 0.0f}, rotate);
        }
        else{
            rotateArrow.queryRotationBy((float)Math.PI, new float[]{0.0f, 1.0f, -1.0f}, rotate);
        }
        rotateArrow.setWorldTransform(rotate.getData());

        Matrix4f icon = new Matrix4f();
        rotateArrow.getLocalTransform(icon);
        float[] arrowPosition = icon.getData();

        // a little offset from the product
        float offset = 0.3f;
        // Flat products deeper than 1.04 keep the arrows 0.2 from the center; otherwise they sit
        // half the depth plus 0.3 out. For example, depth 2.0 flat gives 0.2, depth 2.0 not flat
        // gives 1.3, and depth 1.0 gives 0.8 either way.
        float frontBackOffset = (objectFlat && depth > 1.04f) ? 0.2f : (depth/2+offset);
        // A Y of 0.05 lifts the arrows slightly above the root's plane.
        MathUtils.setTranslation(arrowPosition, new float[]{0.0f, 0.05f, front? frontBackOffset : -frontBackOffset});
        rotateArrow.setLocalTransform(arrowPosition);
    }

    /**
     * Works like the drag arrows' scaling but uses 0.6 on every axis, and it is applied before the
     * quad is parented.
     */
    private void scaleArrow(A9VSNode rotateArrow)
    {
        Matrix4f icon = new Matrix4f();
        rotateArrow.getWorldTransform(icon);
        float[] data = icon.getData();
        float[] scale = {0.6f, 0.6f, 0.6f};
        MathUtils.setScale(data, scale);
        rotateArrow.setLocalTransform(data);
    }
}
