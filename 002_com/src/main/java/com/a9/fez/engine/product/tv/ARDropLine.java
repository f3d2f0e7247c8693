/*
 * Builds a fixed pool of drop-line capsule instances and shows enough of them to span a requested
 * length. The constructor creates every instance at once, measures one capsule's height, and
 * stacks all of them upward along Y under the tray node, starting hidden. After that, the code
 * only toggles visibility and never moves or recreates an instance. setLength changes how many
 * capsules, counted from the bottom, are visible, and mVisibleCount records that count between
 * calls. resetState re-applies that count to every slot.
 */
package com.a9.fez.engine.product.tv;

import android.util.Log;

import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.MathUtils;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.Point3f;

/**
 * Each capsule is one instance of the drop-line model, and slot i sits i segment lengths above the
 * offset.
 */
class ARDropLine {
    private ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;
    /**
     * Size of the pool, which is the upper bound on visible capsules.
     */
    private int mMaxInstances = 0;
    private A9VSNodeGroup mCapsulesInstances[];
    /**
     * Number of capsules, counted from index 0, that are currently shown. It starts at 0 because
     * every capsule is created hidden.
     */
    private int mVisibleCount = 0;
    /**
     * Vertical spacing between capsules, measured once from the first instance.
     */
    private float mSegmentLength;

    public ARDropLine(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, int maxInstances, A9VSNode trayNode, long dropLineModelId, float offset) {
        try{
            mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
            mMaxInstances = maxInstances;
            mCapsulesInstances = new A9VSNodeGroup[mMaxInstances];

            // A single matrix is reused for every capsule, and setTranslation rewrites its
            // translation on each pass.
            float transformMatrix[] = MathUtils.idendityMatrix.clone();
            float translationVector[] = {0.0f, 0.0f, 0.0f};
            for (int iter = 0; iter < mMaxInstances; ++iter) {
                A9VSNodeGroup instance = mArVirtualWorldJniAbstraction.createInstance(dropLineModelId);
                if (instance == null || instance.isEmpty()) {
                    throw new RuntimeException("Instance allocation failed.");
                }
                mCapsulesInstances[iter] = instance;

                // The height is measured before any capsule is placed, so every slot uses the same
                // spacing.
                if (iter == 0)
                    mSegmentLength = computeCapsuleHeight(mCapsulesInstances[iter]);

                A9VSNode root = mCapsulesInstances[iter].getRootNode();
                if (!root.isValid()) {
                    throw new RuntimeException("capsule Node is not valid.");
                }
                root.setParentNode(trayNode);

                // With a segment of 0.15 and an offset of 0.05, slot 2 is placed at Y = 2 × 0.15 +
                // 0.05 = 0.35.
                translationVector[1] = iter * mSegmentLength + offset;
                MathUtils.setTranslation(transformMatrix, translationVector);
                root.setLocalTransform(transformMatrix);

                EngineUtils.setNodeSubtreeVisibility(root, false);

            }
        } catch(Exception ex) {
            // If allocation or parenting fails partway, the instances already made are released.
            // Slots after the failure stay null, and isValid skips them.
            Log.e("ARDropLine", ex.getMessage());
            destroy();
        }
    }

    /**
     * A slot counts as present only if it is in range, not null and not empty. destroy nulls
     * slots, so later add or remove calls on them do nothing.
     */
    private boolean isValid(int index) {
        return (index < mCapsulesInstances.length) && (mCapsulesInstances[index] != null) && !mCapsulesInstances[index].isEmpty();
    }

    public void destroy() {
        for(int iter = 0; iter < mCapsulesInstances.length; ++iter) {
            if (isValid(iter)) {
                mArVirtualWorldJniAbstraction.removeInstance(mCapsulesInstances[iter]);
                mCapsulesInstances[iter] = null;
            }
        }
    }

    void setLength(float length) {
        // Rounds up, so a partial segment still shows a whole capsule. With a segment of 0.15 and
        // a length of 0.4, this gives ceil(2.67) = 3 capsules, and a negative length is clamped to
        // 0.
        int newVisibleCount = (int) (Math.ceil(length / mSegmentLength));
        newVisibleCount = Math.min(newVisibleCount, mMaxInstances);
        newVisibleCount = Math.max(newVisibleCount, 0);

        // At most one of the two loops runs. When shrinking, capsules are hidden from the top slot
        // downward.
        for (int i = mVisibleCount; i > newVisibleCount; i--) {
            removeInstanceAtIndex(i - 1);
        }

        // When growing, capsules are shown from the old count upward.
        for (int i = mVisibleCount; i < newVisibleCount; i++) {
            addInstanceAtIndex(i);
        }
        mVisibleCount = newVisibleCount;
    }

    private static float computeCapsuleHeight(A9VSNodeGroup capsuleInstance) {
        // The capsule height is the top of the "boundingBox" node's local box plus that node's
        // world Y translation. If the node is invalid or has no box, a fixed constant is returned
        // instead.
        A9VSNode bbNode = capsuleInstance.findNodeWithName("boundingBox");
        if (bbNode.isValid()) {
            Point3f min = new Point3f();
            Point3f max = new Point3f();
            if (bbNode.getLocalAxisAlignedBoundingBox(min, max)) {

                // height is the top of the local bounding box offset by the node's world translation
                Matrix4f mat = new Matrix4f();
                bbNode.getWorldTransform(mat);
                float translation[] = new float[3];
                MathUtils.getTranslation(mat.getData(), translation);
                return max.getY() + translation[1];
            }
        }
        return 0.1494677537679f;// hard-coded fallback
    }

    /**
     * Forces every slot's visibility to match mVisibleCount: slots below it are shown and the rest
     * hidden.
     */
    void resetState() {
        for(int iter = 0; iter < mVisibleCount; ++iter) {
            addInstanceAtIndex(iter);
        }
        for(int iter = mVisibleCount; iter < mMaxInstances; ++iter) {
            removeInstanceAtIndex(iter);
        }
    }

    void addInstanceAtIndex(int index) {
        if (isValid(index)) {
            EngineUtils.setNodeSubtreeVisibility(mCapsulesInstances[index].getRootNode(), true);
        }
    }

    void removeInstanceAtIndex(int index) {
        if (isValid(index)) {
            EngineUtils.setNodeSubtreeVisibility(mCapsulesInstances[index].getRootNode(), false);
        }
    }
}
