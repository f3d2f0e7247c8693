/*
 * Wraps per-frame camera queries for the engine. getCameraMatrices fills projection, pose and view
 * matrices, mirroring the projection for a front-facing camera. getRigPoseTranslation places a
 * point a given distance ahead of the camera at the camera's height, and reportCameraTrackingState
 * turns the camera's tracking state into calls on the UI contract. The only state is the
 * front-camera flag fixed at construction.
 */
package com.a9.fez.engine;

import com.a9.fez.base.BaseAREngineContract;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;

public class ARCoreManager {
    private final boolean isUsingFrontFacingCamera;

    public ARCoreManager(boolean isUsingFrontFacingCamera) {
        this.isUsingFrontFacingCamera = isUsingFrontFacingCamera;
    }

    /**
     * Holder for one frame's column-major 4x4 matrices plus the clip distances used to build the
     * projection.
     */
    public class CameraMatrices {
        int offset = 0;
        float nearDistance = 0.01f;
        /**
         * Near and far clip planes in ARCore world units (metres); geometry closer than 0.01 or
         * beyond 12 is clipped.
         */
        float farDistance = 12f;
        public float[] projectionMatrix = new float[16];
        public float[] poseMatrix = new float[16];
        public float[] viewMatrix = new float[16];
    }

    public CameraMatrices getCameraMatrices(Frame frame) {
        // A new holder is allocated on each call, so callers may keep it across frames.
        CameraMatrices result = new CameraMatrices();
        Camera camera = frame.getCamera();

        camera.getProjectionMatrix(result.projectionMatrix, result.offset, result.nearDistance, result.farDistance);
        if (isUsingFrontFacingCamera) {
            // for a front-facing (selfie) camera in AR, we need to mirror
            for (int i = 0; i < 4; i++) {
                // In column-major order, indices 0 to 3 form the first column, so negating them
                // flips clip-space x for every point and mirrors the image horizontally.
                result.projectionMatrix[i] *= -1;
            }
        }
        camera.getDisplayOrientedPose().toMatrix(result.poseMatrix, 0);
        camera.getViewMatrix(result.viewMatrix, 0);

        return result;
    }

    /**
     * Example: camera at (1, 1.5, 0) looking forward and down along -Z with rigDistance 2 gives
     * forward (0, 0, -1) after dropping Y and normalizing, so the result is (1, 1.5, -2).
     */
    public float[] getRigPoseTranslation(Camera camera, float rigDistance) {
        Pose rigPose = Pose.makeTranslation(0, 0, 0);

		/*
		 * Project the rig position forward from the camera, along the horizontal view direction,
		 * at the given distance.
		 */
        Pose cameraRotation = camera.getPose();
        float[] forwardVector = cameraRotation
                .rotateVector(new float[] { 0, 0, -1 });
        forwardVector[1] = 0; // remove the pitch
        float forwardVecLength = MathUtils.Vec3Length(forwardVector);
        // Below 0.01 the horizontal part is too short to normalize; the camera's up axis then lies
        // nearly flat and gives the heading instead.
        if (forwardVecLength < 0.01) {
            // We are looking directly up or down - fallback to use Y axis
            forwardVector = cameraRotation
                    .rotateVector(new float[] { 0,1,0 });
            forwardVector[1] = 0; // remove the pitch
            forwardVecLength = MathUtils.Vec3Length(forwardVector);
        }
        forwardVector[0] /= forwardVecLength;
        forwardVector[1] /= forwardVecLength;
        forwardVector[2] /= forwardVecLength;

        for (int i = 0; i < 3; i++)
            forwardVector[i] *= rigDistance;

        // The scaled offset is added to the camera position, so the result is a world-space point.
        float[] pose = cameraRotation.getTranslation();
        for (int i = 0; i < 3; i++)
            pose[i] += forwardVector[i];
        return pose;
    }

    private void handleARCoreTrackingFailure(Camera camera, BaseAREngineContract.Ui mArChange) {
        // Only these three failure reasons produce a callback; any other reason leaves the UI
        // unchanged.
        if(camera.getTrackingFailureReason() == TrackingFailureReason.INSUFFICIENT_LIGHT){
            mArChange.onLowLightDetected();
        }
        else if(camera.getTrackingFailureReason() == TrackingFailureReason.EXCESSIVE_MOTION){
            mArChange.onExcessiveMotionDetected();
        }
        else if(camera.getTrackingFailureReason() == TrackingFailureReason.INSUFFICIENT_FEATURES){
            mArChange.onInSufficientFeaturesDetected();
        }
    }

    private void handleARCoreTrackingSuccess(BaseAREngineContract.Ui mArChange) {
        // All three warnings are cleared on every tracked frame, whichever of them was raised
        // before.
        mArChange.onLowLightNotDetected();
        mArChange.onExcessiveMotionNotDetected();
        mArChange.onInSufficientFeaturesNotDetected();
    }

    public boolean reportCameraTrackingState(Camera camera, BaseAREngineContract.Ui mArChange) {
        // PAUSED and STOPPED count as failure and return false; every other state clears the
        // warnings and returns true.
        if(camera.getTrackingState() == TrackingState.PAUSED || camera.getTrackingState() == TrackingState.STOPPED){
            handleARCoreTrackingFailure(camera, mArChange);
            return false;
        }
        else {
            handleARCoreTrackingSuccess(mArChange);
        }
        return true;
    }


}
