package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a node of the rendered scene. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class A9VSNode {
    public A9VSNode(A9VSNode other) {
    }

    public native void attachPhysicsObject(int id);

    public native void detachPhysicsObject();

    public native short getCategoryBitMask();

    public native void setCategoryBitMask(short mask);

    public native VectorOfNodes getChildNodes();

    public native boolean getLocalAxisAlignedBoundingBox(Point3f min, Point3f max);

    public native boolean getLocalTransform(Matrix4f transform);

    public native boolean getWorldTransform(Matrix4f transform);

    public native boolean getMesh(int index, A9VSVertexBuffer vertices, A9VSIndexBuffer indices);

    public native boolean getMesh(int index, A9VSVertexBuffer vertices, A9VSIndexBuffer indices, short attributes);

    public native String getName();

    public native A9VSNode getParentNode();

    public native void setParentNode(A9VSNode parent);

    public native boolean isSame(A9VSNode other);

    public native boolean isValid();

    public native boolean queryRotationBy(float angle, float[] axis, Matrix4f rotation);

    public native void setDepthCulling(boolean culling);

    public native void setDrawInFront(boolean inFront);

    public native boolean setGeometryFromPolygon(VectorOfFloat polygon);

    public native void setLocalTransform(float[] transform);

    public native void setWorldTransform(float[] transform);

    public native void setLookAt(float[] eye, float[] target, float[] up);

    public native boolean setMaterial(int index, String material);

    public native boolean setMaterial(int index, String material, VectorOfMaterialParameterSettings parameters, VectorOfMaterialTextureSettings textures);

    public native boolean setMaterialParameters(int index, VectorOfMaterialParameterSettings parameters);

    public native void setOpacity(float opacity);

    public native void setPriority(long priority);

    public native void setRenderableSettings(RenderableSettings settings);

    public native boolean updateRenderableMesh(A9VSVertexBuffer vertices, A9VSIndexBuffer indices);

    public native boolean updateRenderableVertex(A9VSVertexBuffer vertices);

    public native void setupPhysics(int group, int mask, PhysicsType type);
}
