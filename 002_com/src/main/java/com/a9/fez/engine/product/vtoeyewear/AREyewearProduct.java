/*
 * Places a loaded eyewear model on a tracked face by sweeping it into the face mesh with the
 * physics world. setModel, reached through the face-taking addArProduct, creates a face-mesh node
 * and parents the glasses to it. It then lifts the glasses above a face vertex, moves them along
 * the face-minus-frame vector up to the first contact reported by getDynamicCollision, and removes
 * both physics objects again. After that, a box node sized from the glasses' "boundingBox" is
 * parented to the face node. updateFacePosition then refreshes the face node's transform and mesh
 * and re-places that box. faceNode, boxNode, boundingBoxNode and eyewearNodeGroup are shared
 * across these steps, and replaceASINModel reuses the same face node.
 */
package com.a9.fez.engine.product.vtoeyewear;

import android.content.Context;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.MathUtils;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.a9.fez.engine.product.ARProductContract;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.RenderFilesRepository;
import com.a9.vs.mobile.library.impl.jni.A9VSIndexBuffer;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.A9VSVertexBuffer;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.PhysicsInfo;
import com.a9.vs.mobile.library.impl.jni.PhysicsWorld;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.TheseusVector3f;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.google.ar.core.AugmentedFace;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;

import javax.crypto.spec.SecretKeySpec;

/**
 * Eyewear product for creating and managing physics system for eyewear, updating its position based on face position
 * and collisions.
 */

public class AREyewearProduct implements ARProductContract, ARAnimationContract.Callback {

    private static final String TAG = AREyewearProduct.class.getName();
    /**
     * Indices of the translation components within the native 4x4 matrix data, used to read and
     * shift positions.
     */
    private final int XPOS = (int) A9VSMobile.getKMat4XPos();
    private final int YPOS = (int) A9VSMobile.getKMat4YPos();
    private final int ZPOS = (int) A9VSMobile.getKMat4ZPos();
    /**
     * Passed unchanged to getDynamicCollision, along with maxDuration, as the sweep's step and
     * duration.
     */
    private final float collisionTimeStep = 0.03f;
    private final float maxDuration = 2.0f;
    private final Context context;
    private final ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction;
    private final ARProductManager arProductManager;
    private final RenderFilesRepository renderFilesRepository;
    private final ARProduct product;
    private A9VSNode eyewearRootNode;
    private long eyewearNodeId;
    private A9VSNodeGroup eyewearNodeGroup;
    private A9VSNode faceNode;
    private A9VSNode boxNode;
    private A9VSNode boundingBoxNode;
    private A9VSNode frameNode;
    private PhysicsWorld physicsWorld;
    private String asin;

    public AREyewearProduct(Context context, ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction,
                            ARProductManager arProductManager, RenderFilesRepository renderFilesRepository, ARProduct product) {
        this.context = context;
        this.arVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
        this.arProductManager = arProductManager;
        this.renderFilesRepository = renderFilesRepository;
        this.product = product;
    }

    /**
     * Returns null if the metadata cannot be read or loadModel returns 0. The glasses stay hidden
     * while they are parented, positioned and collision-fitted, and are shown only at the end.
     */
    private A9VSNode setModel(SecretKeySpec md5KeySpec, String asin, AugmentedFace face) {
        ByteArray metaData = EngineUtils.getModelMetadataByteArray(md5KeySpec, asin, context);
        if (metaData == null) {
            ARLog.e(TAG, "meta data could not be read, returning");
            return null;
        }
        eyewearNodeId = arVirtualWorldJniAbstraction.loadModel(metaData, "scene.json", 1);
        if (eyewearNodeId == 0) {
            ARLog.e(TAG, "Model load failed, returning");
            return null;
        }

        eyewearNodeGroup = arVirtualWorldJniAbstraction.createInstance(eyewearNodeId);
        EngineUtils.setNodeSubtreeVisibility(eyewearNodeGroup.getRootNode(), false);
        boundingBoxNode = eyewearNodeGroup.findNodeWithName("boundingBox");

        createFaceNode(face);
        setFaceNodeToInitialPosition(face);

        setInitialGlassesDelta(face);


        hideGlassesLegs();
        EngineUtils.setNodeSubtreeVisibility(eyewearNodeGroup.getRootNode(), true);
        return eyewearNodeGroup.getRootNode();
    }

    /**
     * The face mesh gets "noColorWrite.filamat" unless the arFaceMaskVisualize feature swaps in a
     * visible test material. The box node uses the same category bitmask of 1.
     */
    private void createFaceNode(AugmentedFace face) {
        faceNode = arVirtualWorldJniAbstraction.createNodeWithMesh("faceNode", face);
        if (ARFeatures.isFeatureEnabled("arFaceMaskVisualize")) {
            faceNode.setMaterial(0, "testMesh.filamat");
        } else {
            faceNode.setMaterial(0, "noColorWrite.filamat");
        }
        faceNode.setCategoryBitMask((short) 1);
    }

    /**
     * covers the legs of the glasses so they do not show wilder rotations
     */
    public void hideGlassesLegs() {
        // The box must be created before it is moved, because moveBoxNodeToGlassesLeg writes into
        // the boxNode field.
        boxNode = createBoxToCoverGlassesLegs();
        moveBoxNodeToGlassesLeg();

    }

    /**
     * moves the box node over the leg of the glasses
     */
    public void moveBoxNodeToGlassesLeg() {
        Matrix4f matrix4f = new Matrix4f();
        Point3f min = new Point3f();
        Point3f max = new Point3f();
        boundingBoxNode.getLocalAxisAlignedBoundingBox(min, max);
        // This is the bounding box's full Z extent despite the name. The box is placed 0.55 of
        // that extent back along Z from the bounding box's world transform. For example, an extent
        // of 0.14 gives a delta of −0.077.
        float leftEarLoc = Math.abs(min.getZ() - max.getZ());
        boundingBoxNode.getWorldTransform(matrix4f);
        float[] delta = new float[]{0f, 0f, -(leftEarLoc * 0.55f)};
        float[] data = matrix4f.getData();
        MathUtils.MVAdd(data, delta);
        boxNode.setWorldTransform(data);
    }

    /**
     * creates the node that covers the glasses leg so large rotations don't show
     *
     * @return the created box node
     */
    public A9VSNode createBoxToCoverGlassesLegs() {
        Point3f min = new Point3f();
        Point3f max = new Point3f();
        boundingBoxNode.getLocalAxisAlignedBoundingBox(min, max);
        // The box is sized from the glasses' local bounds: depth as is, width doubled and height
        // tripled. For example, bounds of 0.14 × 0.05 × 0.15 give 0.15, 0.28 and 0.15.
        float depth = Math.abs(min.getZ() - max.getZ());
        float width = Math.abs(min.getX() - max.getX());
        float height = Math.abs(min.getY() - max.getY());

        // The mesh data for a cube with sides of 1 meter
        float[] cubeVertices = EngineUtils.getOneMeterCubeMeshVertices();
        cubeVertices = EngineUtils.resizeCube(cubeVertices, depth, width * 2, height * 3);

        A9VSNode box = arVirtualWorldJniAbstraction.createBoxNodeWithMesh("hideGlassesLegBoxNode", cubeVertices);

        // Parenting to the face node keeps the box attached as the face moves.
        box.setParentNode(faceNode);
        box.setMaterial(0, "noColorWrite.filamat");
        box.setCategoryBitMask((short) 1);
        box.setPriority(2);
        return box;
    }

    /**
     * Add the eyewear product to the physics world to calculate the best eyewear position.
     */
    protected void setInitialGlassesDelta(AugmentedFace face) {
        // The glasses must be parented to the face node before setGlassesAboveFace, because that
        // method writes a local transform relative to the face.
        eyewearNodeGroup.getRootNode().setParentNode(faceNode);
        setGlassesAboveFace(EngineUtils.getVertexBufferFromFace(face));
        frameNode = eyewearNodeGroup.findNodeWithName("Frame");
        A9VSVertexBuffer vb = new A9VSVertexBuffer();
        A9VSIndexBuffer ib = new A9VSIndexBuffer();
        // If the "Frame" node has no mesh, the glasses keep their raised starting position and the
        // physics world is not touched.
        if (!frameNode.getMesh(0, vb, ib)) {
            return;
        }

        addFrameAndFaceToPhysicsWorld(frameNode, vb, ib, face);
        TheseusVector3f vel = getVelocity();


        // Objects are keyed by the nodes' hashCode values, which must match those used when they
        // were added and when they are later removed.
        float fractionOfTimeStep = physicsWorld.getDynamicCollision(faceNode.hashCode(),
                                                                    frameNode.hashCode(), vel, collisionTimeStep, maxDuration);


        setFrameToCorrectPosition(fractionOfTimeStep, vel);


        // Both objects are removed after the single query, so a later replaceASINModel can add
        // them again under the same keys.
        removeNodesFromPhysicsWorld();
    }

    private void setFrameToCorrectPosition(float fractionOfTimeStep, TheseusVector3f vel) {

        // A result of -1 leaves the glasses where setGlassesAboveFace put them. Otherwise they
        // move by the velocity times the fraction. For example, a velocity of (0, −0.02, −0.09)
        // with a fraction of 0.5 shifts them by (0, −0.01, −0.045).
        if (fractionOfTimeStep != -1f) {
            Matrix4f frameMat = new Matrix4f();
            frameNode.getWorldTransform(frameMat);
            float[] frameMatrixData = frameMat.getData();
            frameMatrixData[XPOS] += vel.get(0, 0) * fractionOfTimeStep;
            frameMatrixData[YPOS] += vel.get(1, 0) * fractionOfTimeStep;
            frameMatrixData[ZPOS] += vel.get(2, 0) * fractionOfTimeStep;
            // The root node takes the Frame node's world transform with the shifted translation.
            eyewearNodeGroup.getRootNode().setWorldTransform(frameMatrixData);
        }
    }

    /**
     * Only translations are compared, so the sweep direction points from the frame's position
     * toward the face node's origin.
     */
    private TheseusVector3f getVelocity() {
        Matrix4f faceMat = new Matrix4f();
        faceNode.getWorldTransform(faceMat);
        float[] faceData = faceMat.getData();
        Matrix4f frameMat = new Matrix4f();
        frameNode.getWorldTransform(frameMat);
        float[] frameData = frameMat.getData();

        return EngineUtils.createTheseusVector3f(faceData[XPOS] - frameData[XPOS],
                                                 faceData[YPOS] - frameData[YPOS], faceData[ZPOS] - frameData[ZPOS]);
    }

    private void removeNodesFromPhysicsWorld() {
        faceNode.detachPhysicsObject();
        frameNode.detachPhysicsObject();
        physicsWorld.removeObject(faceNode.hashCode());
        physicsWorld.removeObject(frameNode.hashCode());
    }

    private void addFrameAndFaceToPhysicsWorld(A9VSNode frameNode, A9VSVertexBuffer frameVb,
                                               A9VSIndexBuffer frameIb, AugmentedFace face) {
        // The face's triangle mesh and the glasses' Frame triangle mesh are registered, and then
        // syncPhysicsTransform runs so the collision query sees both nodes' current transforms.
        physicsWorld = arVirtualWorldJniAbstraction.getPhysicsWorld();
        PhysicsInfo newGlassesmeshInfo = A9VSMobile
                .createPhysicsInfoWithTriangleMesh(frameVb, frameIb);
        physicsWorld.addObject(newGlassesmeshInfo, frameNode.hashCode());
        frameNode.attachPhysicsObject(frameNode.hashCode());

        A9VSIndexBuffer faceIb = EngineUtils.getIndexBufferFromFace(face);

        PhysicsInfo faceMeshInfo = A9VSMobile.createPhysicsInfoWithTriangleMesh(
                EngineUtils.getVertexBufferFromFace(face), faceIb);
        physicsWorld.addObject(faceMeshInfo, faceNode.hashCode());
        faceNode.attachPhysicsObject(faceNode.hashCode());
        arVirtualWorldJniAbstraction.syncPhysicsTransform();
    }

    /**
     * set the glasses above the face so we can calculate the glasses position correctly
     */
    private void setGlassesAboveFace(A9VSVertexBuffer vertexBuffer) {
        // Takes the floats at indices 18 to 20 of the face position buffer as an anchor point. The
        // offset raises it by 0.02 in Y and 0.09 in Z, so an anchor at (0, 0.01, 0.05) becomes (0,
        // 0.03, 0.14).
        float[] faceNoseTick = new float[]{vertexBuffer.getPositionBuffer().getData()[18], vertexBuffer.getPositionBuffer().getData()[19], vertexBuffer.getPositionBuffer().getData()[20]};
        float[] delta = new float[]{0f, 0.02f, 0.09f};

        float[] trans = new float[]{faceNoseTick[0] + delta[0], faceNoseTick[1] + delta[1],
                faceNoseTick[2] + delta[2]};


        float[] transformMatrix = MathUtils.idendityMatrix.clone();

        MathUtils.setTranslation(transformMatrix, trans);

        eyewearNodeGroup.getRootNode().setLocalTransform(transformMatrix);
    }


    /**
     * sets the face node to its initial position derived from the face center pose
     */
    public void setFaceNodeToInitialPosition(AugmentedFace face) {
        float[] initialFaceTransform = new float[16];
        Pose faceInitialCenterPose = face.getCenterPose();
        // ARCore's Pose.toMatrix writes a column-major 4x4 matrix into the 16-float array.
        faceInitialCenterPose.toMatrix(initialFaceTransform, 0);

        faceNode.setWorldTransform(initialFaceTransform);
    }

    /**
     * The new model is loaded first, so if that fails the old glasses stay in place. The face node
     * is kept and only repositioned, while the old instance, model and box are released and
     * rebuilt.
     */
    public void replaceASINModel(SecretKeySpec md5KeySpec, String newAsin, AugmentedFace face) {
        ByteArray metaData = EngineUtils.getModelMetadataByteArray(md5KeySpec, newAsin, context);
        if (metaData == null) {
            ARLog.e(TAG, "meta data could not be read, returning");
            return;
        }
        long newEyewearNodeId = arVirtualWorldJniAbstraction.loadModel(metaData, "scene.json", 1);
        if (newEyewearNodeId == 0) {
            ARLog.e(TAG, "Model load failed, returning");
            return;
        }
        arVirtualWorldJniAbstraction.removeInstance(eyewearNodeGroup);
        arVirtualWorldJniAbstraction.removeModel(eyewearNodeId);

        arVirtualWorldJniAbstraction.removeNode(boxNode);
        eyewearNodeId = newEyewearNodeId;
        eyewearNodeGroup = arVirtualWorldJniAbstraction.createInstance(eyewearNodeId);
        EngineUtils.setNodeSubtreeVisibility(eyewearNodeGroup.getRootNode(), false);

        boundingBoxNode = eyewearNodeGroup.findNodeWithName("boundingBox");


        setFaceNodeToInitialPosition(face);
        setInitialGlassesDelta(face);
        hideGlassesLegs();

        EngineUtils.setNodeSubtreeVisibility(eyewearNodeGroup.getRootNode(), true);
    }

    @Override
    public void replaceASINModel(SecretKeySpec md5KeySpec, String newAsin) {

    }

    public void hideFaceNode() {
        EngineUtils.setNodeSubtreeVisibility(faceNode, false);
    }

    @Override
    public boolean deleteArProduct(boolean autoPositioningEnabled) {


        // Returns whatever removeModel reports. The instance and both helper nodes are removed
        // before it regardless of that result.
        arVirtualWorldJniAbstraction.removeInstance(eyewearNodeGroup);
        arVirtualWorldJniAbstraction.removeNode(faceNode);
        arVirtualWorldJniAbstraction.removeNode(boxNode);

        return arVirtualWorldJniAbstraction.removeModel(eyewearNodeId);
    }

    @Override
    public void configureRigPlacement(float[] translation, float[] rotation, boolean isOccluding) {

    }

    @Override
    public A9VSNode addArProduct(SecretKeySpec md5KeySpec, String keyASIN, ARAnimationContract rigAnimation) {
        return null;
    }

    @Override
    public A9VSNodeGroup getNodeGroup() {


        return eyewearNodeGroup;
    }

    /**
     * asin is recorded even when setModel fails. The method returns null on failure or if the root
     * node is invalid.
     */
    public A9VSNode addArProduct(SecretKeySpec md5KeySpec, String keyASIN, ARAnimationContract rigAnimation, AugmentedFace face) {
        asin = keyASIN;
        eyewearRootNode = setModel(md5KeySpec, keyASIN, face);
        if (eyewearRootNode == null || !eyewearRootNode.isValid()) return null;
        return eyewearRootNode;
    }

    /**
     * Runs per face update. It shows the face mask, applies the mirrored pose, replaces the mesh
     * vertices and re-places the leg box.
     */
    public void updateFacePosition(AugmentedFace face) {

        EngineUtils.setNodeSubtreeVisibility(faceNode, true);
        float[] initialFaceTransform = new float[16];
        Pose faceInitialCenterPose = face.getCenterPose();
        faceInitialCenterPose.toMatrix(initialFaceTransform, 0);

        // negate the x component of every column
        for (int i = 0; i < initialFaceTransform.length; i += 4)
            initialFaceTransform[i] *= -1;

        faceNode.setWorldTransform(initialFaceTransform);
        A9VSVertexBuffer vb = EngineUtils.getVertexBufferFromFace(face);
        faceNode.updateRenderableVertex(vb);

        moveBoxNodeToGlassesLeg();
    }

    @Override
    public String getAsin() {
        return null;
    }

    @Override
    public void setIsModelSelected(boolean selected) {

    }

    @Override
    public boolean getIsModelSelected() {
        return false;
    }

    @Override
    public void selectModel() {

    }

    @Override
    public void unSelectModel() {
    }

    @Override
    public void stopAnimations(){
    }

    @Override
    public void setHighlight(boolean flag) {

    }

    @Override
    public void cameraTrackingStateChanged(boolean tracking) {

    }

    @Override
    public void notifyAction(ARGestureResponsorInterface.ActionEvent type, ARRealWorldManager worldManager, ARCoreManager.CameraMatrices cameraMatrices) {

    }

    @Override
    public void onNextFrame(Frame frame, VectorOfNodePairs pairs) {

    }

    @Override
    public boolean animationTrigger(float timeElapsed) {
        return false;
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationComplete() {

    }

    @Override
    public void unregisterGesture(ARGestureHandler gestureHandler) {

    }

    @Override
    public void registerGesture(ARGestureHandler gestureHandler) {

    }
}
