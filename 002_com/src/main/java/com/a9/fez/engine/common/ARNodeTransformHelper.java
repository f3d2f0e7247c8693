package com.a9.fez.engine.common;

import android.opengl.Matrix;

import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;

/**
 * Scales and moves a scene node within its parent, on top of the local transform it has.
 */
public final class ARNodeTransformHelper {

    private ARNodeTransformHelper() {
    }

    public static void scaleNode(A9VSNode node, float x, float y, float z) {
        float[] transform = getLocalTransform(node);
        Matrix.scaleM(transform, 0, x, y, z);
        node.setLocalTransform(transform);
    }

    public static void translateNode(A9VSNode node, float x, float y, float z) {
        float[] transform = getLocalTransform(node);
        Matrix.translateM(transform, 0, x, y, z);
        node.setLocalTransform(transform);
    }

    private static float[] getLocalTransform(A9VSNode node) {
        Matrix4f local = new Matrix4f();
        node.getLocalTransform(local);
        return local.getData();
    }
}
