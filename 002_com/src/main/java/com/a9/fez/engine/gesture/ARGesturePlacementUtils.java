/*
 * Moves a proposed placement point toward or away from the camera so it meets projected-distance
 * and screen-space limits. Each strategy checks its input shapes: a 3-float point, a 3-float
 * direction of length at least 0.001, and a 16-float transform. It copies these and the camera
 * matrices into native vector and matrix wrappers, then asks the constraint classes whether the
 * point is compatible and, if not, for a corrected point. Invalid input gives null. Otherwise the
 * result is the corrected coordinates, or the caller's own point array when no constraint applies
 * or the correction comes back invalid.
 */
package com.a9.fez.engine.gesture;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.MathUtils;
import com.a9.vs.mobile.library.impl.jni.AlignedBox3f;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.ProjectedDistanceConstraint;
import com.a9.vs.mobile.library.impl.jni.ScreenSpaceBoundingBoxScreenBorderConstraint;
import com.a9.vs.mobile.library.impl.jni.ScreenSpaceBoundingBoxSizeConstraint;
import com.a9.vs.mobile.library.impl.jni.TheseusMatrix4f;
import com.a9.vs.mobile.library.impl.jni.TheseusVector3f;
import com.a9.vs.mobile.library.impl.jni.TheseusVector3fReturnValue;

public class ARGesturePlacementUtils {
    
    /**
     * Only the length is checked; NaN or infinite coordinates pass.
     */
    private static boolean isValidPoint(float[] point) {
        if (point.length != 3) {
            return false;
        }
        return true;
    }

    /**
     * Rejects near-zero directions: {0.0005, 0, 0} has length 0.0005, which is under 0.001, so it
     * returns false.
     */
    private static boolean isValidDirection(float[] direction) {
        if (direction.length != 3) {
            return false;
        }

        float magnitude = MathUtils.Vec3Length(direction);

        return !(magnitude<0.001f);
    }

    private static boolean isValidMatrix(float[] matrix) {
        if (matrix.length != 16) {
            return false;
        }
        return true;
    }

    /**
     * Checks only the TOOFAR limit: a point beyond maxDistance is replaced by the point
     * executeConstraint computes, using the transform; any other point is returned unchanged.
     */
    public static float[] PlacementAdjustmentAutoplaceV3Strategy(float[] point, float[] transform, float[] direction, ARCoreManager.CameraMatrices cameraMatrices, float maxDistance) {

        if (!isValidPoint(point) || !isValidMatrix(transform) || !isValidDirection(direction)) {
            ARLog.e("ARGesturePlacementUtils", "Invalid input");
            return null;
        }

        // cameraMatrices and its view matrix are not validated here; the view matrix is passed
        // straight to the native wrapper.
        float[] viewMatrix = cameraMatrices.viewMatrix;

        TheseusVector3f vec_point = new TheseusVector3f();
        TheseusVector3f vec_direction = new TheseusVector3f();
        TheseusMatrix4f vec_viewMatrix = new TheseusMatrix4f();
        TheseusMatrix4f vec_transform = new TheseusMatrix4f();
        vec_point.setData(point);
        vec_direction.setData(direction);
        vec_viewMatrix.setData(viewMatrix);
        vec_transform.setData(transform);

        // Stays null when the point is already compatible or the correction is invalid, which
        // selects the fallback below.
        float[] dirPoint = null;
        if (!ProjectedDistanceConstraint.isCompatible(ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOFAR, maxDistance, vec_point, vec_direction, vec_viewMatrix)) {
            TheseusVector3fReturnValue pv = ProjectedDistanceConstraint.executeConstraint(ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOFAR, maxDistance, vec_point, vec_direction, vec_viewMatrix, vec_transform);
            if (pv.getValid()) {
                dirPoint = pv.getData().getData();
            }
        }

        // The fallback returns the same array that was passed in, not a copy, so writing into the
        // result changes the caller's point.
        if (dirPoint == null) {
            dirPoint = point;
        }
        return dirPoint;
    }

    /**
     * Runs up to three tiers in order, and at most one of them adjusts the point. Too far past
     * maxMaxDistance, or past minMaxDistance while too small on screen, pulls it back to
     * minMaxDistance; too close and failing the border check pushes it out to minDistance.
     */
    public static float[] PlacementAdjustmentLegacyStrategy(float[] point, float[] transform, float[] direction, AlignedBox3f boundingBox, ARCoreManager.CameraMatrices cameraMatrices, PlacementAdjustmentLegacyStrategyParam param) {
        if (!isValidPoint(point) || !isValidMatrix(transform) || !isValidDirection(direction) || boundingBox.isEmpty()) {
            ARLog.e("ARGesturePlacementUtils", "Invalid input");
            return null;
        }

        float[] viewMatrix = cameraMatrices.viewMatrix;
        float[] projectionMatrix = cameraMatrices.projectionMatrix;

        TheseusVector3f vec_point = new TheseusVector3f();
        TheseusVector3f vec_direction = new TheseusVector3f();
        TheseusMatrix4f vec_viewMatrix = new TheseusMatrix4f();
        TheseusMatrix4f vec_projectionMatrix = new TheseusMatrix4f();
        TheseusMatrix4f vec_transform = new TheseusMatrix4f();
        vec_point.setData(point);
        vec_direction.setData(direction);
        vec_viewMatrix.setData(viewMatrix);
        vec_projectionMatrix.setData(projectionMatrix);
        vec_transform.setData(transform);

        float[] dirPoint = null;
        // Tier 1 tests against maxMaxDistance but corrects to minMaxDistance. Example: with minMax
        // 3 and maxMax 5, a point at 6 is pulled in to 3, while a point at 4 falls through to tier
        // 2.
        if (!ProjectedDistanceConstraint.isCompatible(
                ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOFAR,
                param.maxMaxDistance,
                vec_point,
                vec_direction,
                vec_viewMatrix)) {
                TheseusVector3fReturnValue pv = ProjectedDistanceConstraint.executeConstraint(
                        ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOFAR,
                        param.minMaxDistance,
                        vec_point, vec_direction,
                        vec_viewMatrix,
                        vec_transform);
                if (pv.getValid()) {
                    dirPoint = pv.getData().getData();
                }
        } else if (!ProjectedDistanceConstraint.isCompatible(
                ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOFAR,
                param.minMaxDistance, vec_point, vec_direction,
                vec_viewMatrix)) {
                // Tier 2 covers points past minMaxDistance but within maxMaxDistance. They are
                // pulled back to minMaxDistance only if the object's projected box is smaller than
                // screenBoundingboxMinRatio; a box that is large enough keeps its point.
                Point2f point2f = new Point2f(param.screenBoundingboxMinRatio[0], param.screenBoundingboxMinRatio[1]);
                if (!ScreenSpaceBoundingBoxSizeConstraint.isCompatible(
                        ScreenSpaceBoundingBoxSizeConstraint.ScreenSpaceBoundingBoxSizeConstraintType.TOOSMALL,
                        point2f,
                        vec_point,
                        boundingBox,
                        vec_projectionMatrix,
                        vec_viewMatrix,
                        vec_transform)) {
                    TheseusVector3fReturnValue pv = ProjectedDistanceConstraint.executeConstraint(
                            ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOFAR,
                            param.minMaxDistance,
                            vec_point, vec_direction,
                            vec_viewMatrix, vec_transform);
                    if (pv.getValid()) {
                        dirPoint = pv.getData().getData();
                    }
                }
        } else if (!ProjectedDistanceConstraint.isCompatible(
                        ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOCLOSE,
                        param.minDistance,
                        vec_point, vec_direction,
                        vec_viewMatrix) &&
                !ScreenSpaceBoundingBoxScreenBorderConstraint.isCompatible(
                        new Point2f(param.screenBorderRatio[0], param.screenBorderRatio[1]), vec_point, boundingBox,
                        vec_projectionMatrix, vec_viewMatrix,
                        vec_transform)) {
                TheseusVector3fReturnValue pv = ProjectedDistanceConstraint.executeConstraint(
                        ProjectedDistanceConstraint.ProjectedDistanceConstraintType.TOOCLOSE,
                        param.minDistance,
                        vec_point, vec_direction,
                        vec_viewMatrix, vec_transform);
                if (pv.getValid()) {
                    dirPoint = pv.getData().getData();
                }
        }

        // Taken when no tier fired or the native result was invalid; the input point is returned
        // as-is.
        if (dirPoint == null) {
            dirPoint = point;
        }
        return dirPoint;
    }
}
