/*
 * Gives the engine one Java entry point to the native A9VSSceneKit passed in at construction. Most
 * methods log a line and return the native result unchanged. A few add their own logic.
 * renderWithOffScreenViews supplies the shared pre and post view-name lists.
 * addNodeToSceneWithView and removeNodeFromMainScene wrap a single node in a vector. Two loadModel
 * overloads return 0 when the "negativeTest" feature is on. Texture and mesh helpers build
 * parameter or buffer objects through TextureParameterSetting and EngineUtils before the native
 * call.
 */
package com.a9.fez.engine;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.vs.mobile.library.impl.jni.A9VSIndexBuffer;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.A9VSSceneKit;
import com.a9.vs.mobile.library.impl.jni.A9VSVertexBuffer;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.PhysicsWorld;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.PoseMode;
import com.a9.vs.mobile.library.impl.jni.RenderableSettings;
import com.a9.vs.mobile.library.impl.jni.TextureParameterSetting;
import com.a9.vs.mobile.library.impl.jni.VectorOfFloat;
import com.a9.vs.mobile.library.impl.jni.VectorOfHitTestResults;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialParameterSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialTextureSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodes;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.a9.vs.mobile.library.impl.jni.ViewSetting;
import com.google.ar.core.AugmentedFace;

/**
 * Thin wrapper around the native scene kit that logs and forwards calls.
 */
public class ARVirtualWorldJniAbstraction {


    /**
     * Every method calls through this reference without a null check, so the scene kit given to
     * the constructor must be non-null.
     */
    A9VSSceneKit a9VSSceneKit;
    /**
     * Public and mutable, so callers fill these with view names; both lists are passed to the
     * native render on each renderWithOffScreenViews call.
     */
    public VectorOfString preRenderViews;
    public VectorOfString postRenderViews;

    public ARVirtualWorldJniAbstraction(A9VSSceneKit a9VSSceneKit) {
        this.a9VSSceneKit = a9VSSceneKit;
        preRenderViews = new VectorOfString();
        postRenderViews = new VectorOfString();
    }

    /**
     * Positions and sizes are passed to native as longs; the boolean result is returned as is.
     */
    public boolean setViewport(long posX, long posY, long width, long height)
    {
        ARLog.d("ARVirtualWorldJniAbs", "JNI setViewport called!");
        return a9VSSceneKit.setViewport(posX, posY, width, height);
    }
    public boolean setupCameraStream(int format, int width, int height,
                                                   VectorOfFloat imageIntrinsics) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI setupCameraStream called!");
        return a9VSSceneKit.setupCameraStream(format, width, height, imageIntrinsics);
    }


    /**
     * ARStaticSceneManager.loadEngineMaterials turns a false result here into an exception.
     */
    public boolean loadMaterialLibrary(ByteArray tarBlob) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI loadMaterialLibrary called!");
        return a9VSSceneKit.loadMaterialLibrary(tarBlob);
    }

    public boolean loadIBL(ByteArray cubemapImg) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI loadIBL called!");
        return a9VSSceneKit.loadIBL(cubemapImg);
    }

    /**
     * Returns the native int status unchanged, with a high-level log rather than a debug one.
     */
    public int shutdown() {
        ARLog.high("ARVirtualWorldJniAbs", "JNI shutdown called!");
        return a9VSSceneKit.shutdown();
    }


    /**
     * Forwards display UV coordinates to native and returns its boolean unchanged.
     */
    public boolean updateDisplayUVs(VectorOfFloat uvs) {
        ARLog.high("ARVirtualWorldJniAbs", "JNI updateDisplayUVs called!");
        return a9VSSceneKit.updateDisplayUVs(uvs);
    }


    /**
     * The drawable width and height travel with the matrix in the same native call.
     */
    public void setCameraProjectionMatrix(float[] mProjMat, float drawableWidth, float drawableHeight)
    {
        ARLog.high("ARVirtualWorldJniAbs", "JNI setCameraProjectionMatrix called!");
        a9VSSceneKit.setCameraProjectionMatrix(mProjMat, drawableWidth, drawableHeight);
    }

    public void setCameraPoseMatrix(float[] mPoseMat) {
        ARLog.high("ARVirtualWorldJniAbs", "JNI setCameraPoseMatrix called!");
        a9VSSceneKit.setCameraPoseMatrix(mPoseMat);
    }
    /**
     * Renders without the off-screen view lists; renderWithOffScreenViews is the variant that
     * includes them.
     */
    public boolean render() {
        return a9VSSceneKit.render();
    }

    public boolean renderWithOffScreenViews() {
        // The lists are public fields and can be nulled by callers; replacing them with empty
        // vectors keeps the native render from receiving null.
        if (preRenderViews == null) {
            preRenderViews = new VectorOfString();
        }
        if (postRenderViews == null) {
            postRenderViews = new VectorOfString();
        }

        boolean res;
        res = a9VSSceneKit.render(preRenderViews, postRenderViews);
        return res;
    }

    public boolean addNodeToSceneWithView(String viewName, A9VSNode getNode) {
        // Returns false without touching native for a null node, a null view name or a node whose
        // isValid() is false. True means only that the node passed these checks and was handed to
        // native.
        if (getNode == null || viewName == null || !getNode.isValid()) {
            return false;
        }
        VectorOfNodes vectorOfNodes = new VectorOfNodes();
        vectorOfNodes.add(getNode);
        a9VSSceneKit.addNodesToSceneWithView(viewName, vectorOfNodes);
        return true;
    }

    /**
     * Unlike the other two overloads, this one does not consult the "negativeTest" feature.
     */
    public long loadModel(ByteArray arrayByte, String modelURL) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI loadModel called!");
        return a9VSSceneKit.loadModel(arrayByte, modelURL);
    }

    public long loadModel(ByteArray fileBuffer, String asin, int vsRenderPriority) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI loadModel called!");
        // With the feature on, no model is loaded and 0 is returned as the id.
        if (ARFeatures.isFeatureEnabled("negativeTest")) {
            return 0L;
        }
        long loadModelId = a9VSSceneKit.loadModel(fileBuffer, asin, vsRenderPriority);
        return loadModelId;
    }

    /**
     * Same flag check as above; otherwise the highlight and sorting options go straight to native.
     */
    public long loadModel(ByteArray fileBuffer, String asin, int vsRenderPriority, boolean highlightSupports, boolean sortOnlyFromCenter) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI loadModel with highlight option and wiredBox called!");
        if (ARFeatures.isFeatureEnabled("negativeTest")) {
            return 0L;
        }else {
            long loadModelId = a9VSSceneKit.loadModel(fileBuffer, asin, vsRenderPriority, highlightSupports, sortOnlyFromCenter);
            return loadModelId;
        }
    }

    public boolean removeModel(long modelID) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI removeModel called!");
        boolean loadmodelId = a9VSSceneKit.removeModel(modelID);
        return loadmodelId;
    }

    /**
     * Makes a node group from a loaded model id; createInstanceWithShadow adds RenderableSettings
     * and skips the log line.
     */
    public A9VSNodeGroup createInstance(long modelID) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI createInstance called!");
        return a9VSSceneKit.createInstance(modelID);
    }

    public A9VSNodeGroup createInstanceWithShadow(long modelID,
                                                             RenderableSettings settings) {

        return a9VSSceneKit.createInstance(modelID, settings);
    }

    /**
     * Sized overload; the single-argument one below leaves the box dimensions to native.
     */
    public A9VSNode createNodeWithBox(String modelNodeName, float lengthX, float lengthY,
                                                    float lengthZ) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI createNodeWithBox called!");
        return a9VSSceneKit.createNodeWithBoundingBox(modelNodeName, lengthX, lengthY, lengthZ);
    }

    public A9VSNode createNodeWithBox(String modelNodeName) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI createNodeWithBox called!");
        return a9VSSceneKit.createNodeWithBoundingBox(modelNodeName);
    }

    public void removeInstance(A9VSNodeGroup nodeGroup) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI removeInstance called!");
        a9VSSceneKit.removeInstance(nodeGroup);
    }

    public void removeNode(A9VSNode value) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI removeNode called!");
        a9VSSceneKit.removeNode(value);
    }

    public void setScreenSpaceRenderableMaterialParameters(String viewName, int instanceIndex,
                                                         VectorOfMaterialParameterSettings vectorParams) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI setScreenSpaceRenderableMaterialParameters called!");
        a9VSSceneKit.setScreenSpaceRenderableMaterialParameters(viewName, instanceIndex, vectorParams);
    }

    /**
     * Hit results are written into the caller's vector; the boolean result and model id pass
     * through unchanged.
     */
    public boolean modelHitTest(Point2f tapPoint, VectorOfHitTestResults vectorOfHitTestResults, long modelId) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI dumpArcorePlaneInfo called!");
        boolean res = a9VSSceneKit.hitTest(tapPoint, vectorOfHitTestResults, modelId);
        return res;
    }

    /**
     * The surface object is passed through untyped; native decides what it accepts.
     */
    public boolean initFromSurfaceAndContext(Object value, long surfaceHeight) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI initFromSurfaceAndContext called!");
        boolean res = a9VSSceneKit.initFromSurfaceAndContext(value, surfaceHeight);
        return res;
    }

    public boolean isNodeInsideCameraFrustum(A9VSNode node) {
        ARLog.high("ARVirtualWorldJniAbs", "JNI isNodeInsideCameraFrustum called!");
        return a9VSSceneKit.isNodeInsideCameraFrustum(node);
    }

    /**
     * Three createQuad overloads share positions and a material name and differ only in how the
     * second input is given: index bytes, an ImageBuffer, or texture settings.
     */
    public A9VSNode createQuad(ByteArray floatsPositionsArrayBytes,
                                                      ByteArray byteArrayIndices, String materialNameBinary) {
        return a9VSSceneKit.createQuad(floatsPositionsArrayBytes, byteArrayIndices, materialNameBinary);
    }

    public A9VSNode createQuad(ByteArray floatsPositionsArrayBytes,
                                                      ImageBuffer imageBuffer, String materialName) {
        return a9VSSceneKit.createQuad(floatsPositionsArrayBytes, imageBuffer, materialName);
    }

    public A9VSNode createQuad(
           ByteArray floatsPositionsArrayBytes,
           VectorOfMaterialTextureSettings vectorOfMaterialTextureSettings,
           String materialNameBinary
   ) {
        ARLog.high("ARVirtualWorldJniAbs", "JNI createQuad (floornask) called!");
        return a9VSSceneKit.createQuad(floatsPositionsArrayBytes, vectorOfMaterialTextureSettings, materialNameBinary);
    }

    /**
     * Forwards the node and both pose-mode arguments; the boolean result is returned unchanged.
     */
    public boolean setModelPoseMode(A9VSNodeGroup node, long posMode, PoseMode newMode) {
        return a9VSSceneKit.setModelPoseMode(node, posMode, newMode);
    }

    /**
     * Fills the caller's vector with colliding node pairs; nothing is returned.
     */
    public void getCollisions(VectorOfNodePairs vectorOfCollisionPairs) {
        a9VSSceneKit.getCollisions(vectorOfCollisionPairs);
    }

    /**
     * Polygon indices go as floats in a VectorOfFloat, unlike the byte arrays for vertices and
     * colors.
     */
    public A9VSNode createPolygon(
            ByteArray polygonVertices,
            ByteArray polygonColorArray,
            VectorOfFloat polygonIndicesArray,
            String polygonIDBinary
    ) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI createPolygon called!");
        return a9VSSceneKit.createPolygon(polygonVertices, polygonColorArray, polygonIndicesArray, polygonIDBinary);
    }

    public void setShadowsToScene(boolean value) {
        a9VSSceneKit.setShadows(value);
    }

    /**
     * Creates an off-screen view by name; destroyOffscreenView removes it by the same name.
     */
    public boolean createOffscreenView(String viewName, String type, String modeString, ViewSetting setting) {
        return a9VSSceneKit.createOffScreenView(viewName, type, modeString, setting);
    }

    public boolean destroyOffscreenView(String viewName) {
        return a9VSSceneKit.destroyOffScreenView(viewName);
    }

    public boolean destroyScreenSpaceRenderable(String value0) {
        return a9VSSceneKit.destroyScreenSpaceRenderable(value0);
    }

    /**
     * Native returns a boolean for creation; destroyScreenSpaceRenderable removes it by name.
     */
    public boolean createScreenSpaceRenderable(String materialName, String nodeName,
                                               VectorOfMaterialParameterSettings parametersSettings,
                                               VectorOfMaterialTextureSettings textureSettings) {
        return a9VSSceneKit.createScreenSpaceRenderable(materialName, nodeName, parametersSettings, textureSettings);
    }

    public void createTexture(String materialMaskName, ByteArray maskImageArray) {
        a9VSSceneKit.createTexture(materialMaskName, maskImageArray);
    }

    /**
     * Always targets the view named "mainView" and, unlike addNodeToSceneWithView, does no null or
     * validity check on the node.
     */
    public void removeNodeFromMainScene(A9VSNode node) {
        VectorOfNodes removedNodes = new VectorOfNodes();
        removedNodes.add(node);
        a9VSSceneKit.removeNodesFromSceneWithView("mainView", removedNodes);
    }
    /**
     * Builds settings with DEFAULT usage and the given mip flag, leaving other fields at their
     * defaults; the overload below takes a prebuilt setting instead.
     */
    public boolean createTexture(String textNodeName, ImageBuffer treatedPixels, boolean addMipMaps) {
        ARLog.d("ARVirtualWorldJniAbs", "JNI createTexture with mips called!");
        TextureParameterSetting settings = new TextureParameterSetting();
        settings.setUsage(TextureParameterSetting.TextureUsage.DEFAULT);
        settings.setGenerateMipMaps(addMipMaps);

        return a9VSSceneKit.createTexture(textNodeName, treatedPixels, settings);
    }

    public boolean createTexture(String textNodeName, ImageBuffer treatedPixels, TextureParameterSetting settings) {
        ARLog.high("ARVirtualWorldJniAbs", "JNI createTexture called!");
        return a9VSSceneKit.createTexture(textNodeName, treatedPixels, settings);
    }

    /**
     * No settings object is passed, so native chooses the texture parameters.
     */
    public boolean createTexture(String name, ImageBuffer pixels) {
        ARLog.high("ARVirtualWorldJniAbs", "JNI createTexture called!");
        return a9VSSceneKit.createTexture(name, pixels);
    }

    /**
     * Removes a texture by the name given at creation; the boolean result is returned unchanged.
     */
    public boolean destroyTexture(String name) {
        ARLog.high("ARVirtualWorldJniAbs", "JNI destroyTexture called!");
        return a9VSSceneKit.destroyTexture(name);
    }

    /**
     * Logs after the native call, unlike the other wrappers; the mip flag goes straight to native.
     */
    public boolean updateTextureImage(String textNodeName, ImageBuffer img, boolean addMipMaps) {
        boolean res = a9VSSceneKit.updateTextureImage(textNodeName, img, addMipMaps);
        ARLog.high("ARVirtualWorldJniAbs", "JNI updateTextureImage called!");
        return res;
    }

    public A9VSNode createNodeWithMesh(String textNodeName,
                                                  AugmentedFace cache) {
        // Vertex and index buffers are both derived from the same face mesh, so they describe one
        // consistent mesh.
        A9VSVertexBuffer vertices = EngineUtils.getVertexBufferFromFace(cache);
        A9VSIndexBuffer indices = EngineUtils.getIndexBufferFromFace(cache);
        return a9VSSceneKit.createNodeWithMesh(textNodeName, vertices, indices);
    }

    /**
     * Only positions come from the caller; UVs, normals and indices are the fixed cube arrays from
     * EngineUtils, so points are paired with that fixed cube layout.
     */
    public A9VSNode createBoxNodeWithMesh(String textNodeName,
                                                     float[] points) {

        float[] textCoords = EngineUtils.getCubeUVs();
        float[] normals = EngineUtils.getCubeNormals();
        short[] indArray = EngineUtils.getCubeIndices();

        A9VSVertexBuffer vertices = EngineUtils.getVertexBufferFromArrays(points, normals, textCoords);
        A9VSIndexBuffer indices = EngineUtils.getIndexBufferFromArray(indArray);
        return a9VSSceneKit.createNodeWithMesh(textNodeName, vertices, indices);
    }

    /**
     * Native syncs its physics transforms and returns a boolean; getPhysicsWorld returns the
     * native physics world object.
     */
    public boolean syncPhysicsTransform() {
        return a9VSSceneKit.syncPhysicsTransform();
    }

    public PhysicsWorld getPhysicsWorld() {
        return a9VSSceneKit.getPhysicsWorld();
    }
}
