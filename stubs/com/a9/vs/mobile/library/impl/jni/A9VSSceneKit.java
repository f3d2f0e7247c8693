/*
 * Only the no-argument constructor runs in Java, and it keeps no state, so an instance can be
 * created without the native library. Every other member, overloads included, is a native
 * declaration with no Java fallback, so nothing here loads a model, renders or returns a value by
 * itself.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the scene renderer. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class A9VSSceneKit {
    public A9VSSceneKit() {
    }

    public native void addNodesToSceneWithView(String view, VectorOfNodes nodes);

    public native A9VSNodeGroup createInstance(long modelId);

    public native A9VSNodeGroup createInstance(long modelId, RenderableSettings settings);

    public native A9VSNode createNodeWithBoundingBox(String name);

    public native A9VSNode createNodeWithBoundingBox(String name, float lengthX, float lengthY, float lengthZ);

    public native A9VSNode createNodeWithMesh(String name, A9VSVertexBuffer vertices, A9VSIndexBuffer indices);

    public native boolean createOffScreenView(String name, String type, String mode, ViewSetting setting);

    public native A9VSNode createPolygon(ByteArray vertices, ByteArray colors, VectorOfFloat indices, String material);

    public native A9VSNode createQuad(ByteArray positions, ByteArray indices, String material);

    public native A9VSNode createQuad(ByteArray positions, ImageBuffer image, String material);

    public native A9VSNode createQuad(ByteArray positions, VectorOfMaterialTextureSettings textures, String material);

    public native boolean createScreenSpaceRenderable(String material, String node, VectorOfMaterialParameterSettings parameters, VectorOfMaterialTextureSettings textures);

    public native boolean createTexture(String name, ByteArray image);

    public native boolean createTexture(String name, ImageBuffer image);

    public native boolean createTexture(String name, ImageBuffer image, TextureParameterSetting settings);

    public native boolean destroyOffScreenView(String name);

    public native boolean destroyScreenSpaceRenderable(String name);

    public native boolean destroyTexture(String name);

    public native void getCollisions(VectorOfNodePairs collisions);

    public native PhysicsWorld getPhysicsWorld();

    public native boolean hitTest(Point2f point, VectorOfHitTestResults results, long mask);

    public native boolean initFromSurfaceAndContext(Object surface, long height);

    public native boolean isNodeInsideCameraFrustum(A9VSNode node);

    public native boolean loadIBL(ByteArray cubemap);

    public native boolean loadMaterialLibrary(ByteArray library);

    public native long loadModel(ByteArray model, String name);

    public native long loadModel(ByteArray model, String name, int priority);

    public native long loadModel(ByteArray model, String name, int priority, boolean highlightSupports, boolean sortOnlyFromCenter);

    public native void removeInstance(A9VSNodeGroup group);

    public native boolean removeModel(long modelId);

    public native void removeNode(A9VSNode node);

    public native void removeNodesFromSceneWithView(String view, VectorOfNodes nodes);

    public native boolean render();

    public native boolean render(VectorOfString preRenderViews, VectorOfString postRenderViews);

    public native void setCameraPoseMatrix(float[] pose);

    public native void setCameraProjectionMatrix(float[] projection, float width, float height);

    public native boolean setModelPoseMode(A9VSNodeGroup group, long modelId, PoseMode mode);

    public native void setScreenSpaceRenderableMaterialParameters(String view, int index, VectorOfMaterialParameterSettings parameters);

    public native void setShadows(boolean shadows);

    public native boolean setViewport(long x, long y, long width, long height);

    public native boolean setupCameraStream(int format, int width, int height, VectorOfFloat intrinsics);

    public native int shutdown();

    public native boolean syncPhysicsTransform();

    public native boolean updateDisplayUVs(VectorOfFloat uvs);

    public native boolean updateTextureImage(String name, ImageBuffer image, boolean mipMaps);
}
