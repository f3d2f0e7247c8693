/*
 * Builds the ARSceneData for one ARCore frame by converting ARCore's column-major pose and
 * projection matrices into Fez world and camera conventions and attaching the image, plane marker,
 * lighting estimate and validity flags. getSceneData calls the conversion helpers, which share the
 * fixed axis-change matrices declared at the top. multiplyMatrix composes column-major float[16]
 * arrays, and convertArrayToMatrix4D copies a result into a Matrix4d. No state is kept between
 * calls beyond those constant matrices.
 */
package com.a9.fez.arcore;

import android.content.res.Configuration;

import com.a9.fez.ui.ARViewHolderFragment;
import com.a9.vs.mobile.library.impl.jni.ARSceneData;
import com.a9.vs.mobile.library.impl.jni.CameraCalibrationParams;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.LightingIntensity;
import com.a9.vs.mobile.library.impl.jni.LightingParameters;
import com.a9.vs.mobile.library.impl.jni.LightingTemperature;
import com.a9.vs.mobile.library.impl.jni.Matrix4d;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.google.ar.core.Frame;
import com.google.ar.core.LightEstimate;

/**
 * All matrices should be given as column-major float[16]
 */
public class ARSceneDataHelper {
    /**
     * Column-major axis change that keeps X and flips Y and Z; applied on the right of the camera
     * pose in portrait.
     */
    private static float[] pFezCamToARCoreCam_portrait = {1,0,0,0,
            0,-1,0,0,
            0,0,-1,0,
            0,0,0,1};
    private static float[] pFezCamToARCoreCam_portrait_upside_down = {-1,0,0,0,
            0,1,0,0,
            0,0,-1,0,
            0,0,0,1};
    /**
     * Column 0 is (0,-1,0) and column 1 is (-1,0,0), so camera X maps to -Y, Y to -X and Z to -Z;
     * the landscape-right matrix below maps X to Y, Y to X and Z to -Z.
     */
    private static float[] pFezCamToARCoreCam_landscape_left = {0,-1,0,0,
            -1,0,0,0,
            0,0,-1,0,
            0,0,0,1};
    private static float[] pFezCamToARCoreCam_landscape_right = {0,1,0,0,
            1,0,0,0,
            0,0,-1,0,
            0,0,0,1};

    //ARCore world space: Y indicates "up", -Z indicates "forward", +X is "right"
    private static float[] pARCoreWorldToFezWorld = {1,0,0,0,
            0,0,1,0,
            0,-1,0,0,
            0,0,0,1};
    /**
     * Its columns send ARCore X to X, Y to -Z and Z to Y, so ARCore up becomes Fez -Z; the matrix
     * above instead sends up to +Z and ARCore forward (-Z) to Fez +Y.
     */
    private static float[] pARCoreWorldToFezWorldEnhanced = {1,0,0,0,
            0,0,-1,0,
            0,1,0,0,
            0,0,0,1};

    public static ARSceneData getSceneData(Frame arCoreFrame, ImageBuffer imageBuffer, boolean planeHudIsValid, boolean is_plane_hud_vertical, Matrix4f pPlaneHud2ARCoreWorld, int cameraOrientation, boolean adaptArIntensity, boolean showingPose) {
        ARSceneData sceneData = new ARSceneData();
        sceneData.setIsPlaneHudVertical(is_plane_hud_vertical);
        sceneData.setImage(imageBuffer);


        // Set true here but cleared again at the end when showingPose is false.
        sceneData.setCameraPoseIsValid(true);
        float[] cameraPose = new float[16];
        arCoreFrame.getCamera().getPose().toMatrix(cameraPose, 0);
        Matrix4d pCamToWorld = convertCameraPoseToWorld(cameraPose, cameraOrientation);
        sceneData.setPCam2World(pCamToWorld);

        sceneData.setPlaneHudIsValid(planeHudIsValid);
        Matrix4d pPlaneHud2FezWorld = convertModelPoseToWorldEnhanced(pPlaneHud2ARCoreWorld.getData());
        sceneData.setPPlaneHud2World(pPlaneHud2FezWorld);

        float[] projectionMatrix = new float[16];
        // The near and far planes of 0.1 and 10000 only affect the depth terms, which the
        // calibration conversion does not read.
        arCoreFrame.getCamera().getProjectionMatrix(projectionMatrix, 0, 0.1f, 10000);
        CameraCalibrationParams calibrationParams = convertProjectionMatrixToCalibration(projectionMatrix);
        sceneData.setProjParams(calibrationParams);

        LightingParameters lightingParameters = new LightingParameters();
        LightingIntensity lightingIntensity = new LightingIntensity();
        LightingTemperature lightingTemperature = new LightingTemperature();
        // Colour temperature is always reported as invalid; only intensity may carry a value.
        lightingTemperature.setType(LightingTemperature.Type.INVALID);
        // Intensity is passed on only when ARCore's estimate is VALID and adaptation is enabled;
        // otherwise it is marked INVALID.
        if (arCoreFrame.getLightEstimate().getState().equals(LightEstimate.State.VALID) && adaptArIntensity) {
            lightingIntensity.setValue(arCoreFrame.getLightEstimate().getPixelIntensity());
            lightingIntensity.setType(LightingIntensity.Type.NORMALIZED);
        } else {
            lightingIntensity.setType(LightingIntensity.Type.INVALID);
        }
        lightingParameters.setIntensity(lightingIntensity);
        lightingParameters.setTemperature(lightingTemperature);
        sceneData.setLightingParameters(lightingParameters);

        // Both poses are still computed and stored; only their validity flags are cleared.
        if(!showingPose) {
            sceneData.setCameraPoseIsValid(false);
            sceneData.setPlaneHudIsValid(false);
        }

        return sceneData;
    }

    /**
     * Reads the column-major scale terms [0] and [5] and offset terms [8] and [9], taking Fx from
     * the Y scale [5], Fy from the X scale [0], Cx from [9] and Cy from [8]. Halving maps offsets
     * from -1..1 to 0..1, e.g. [9] = 0 gives Cx = 0.5, and [5] = 2.4 gives Fx = 1.2.
     */
    public static CameraCalibrationParams convertProjectionMatrixToCalibration(float[] projectionMatrix) {
        CameraCalibrationParams calibrationParams = new CameraCalibrationParams();
        calibrationParams.setFx(0.5 * projectionMatrix[5]);
        calibrationParams.setFy(0.5 * projectionMatrix[0]);
        calibrationParams.setCx(0.5 * (projectionMatrix[9] + 1));
        calibrationParams.setCy(0.5 * (projectionMatrix[8] + 1));

        return calibrationParams;
    }

    public static Matrix4d convertModelPoseToWorldEnhanced(float[] pModelPose) {
        // The axis change sits on the left, so the model pose acts first and its result is
        // re-expressed in Fez world axes.
        float[] pOutPoseMatrix = ARSceneDataHelper.multiplyMatrix(pARCoreWorldToFezWorldEnhanced, pModelPose);

        float[] ret = new float[16];
        // Index i*4+j takes pOutPoseMatrix[j*4+i], a transpose; since convertArrayToMatrix4D reads
        // column-major, the returned Matrix4d holds the transpose of the product, whereas
        // convertCameraPoseToWorld returns the product itself.
        ret[0] = pOutPoseMatrix[0];
        ret[1] = pOutPoseMatrix[4];
        ret[2] = pOutPoseMatrix[8];
        ret[3] = pOutPoseMatrix[12];
        ret[4] = pOutPoseMatrix[1];
        ret[5] = pOutPoseMatrix[5];
        ret[6] = pOutPoseMatrix[9];
        ret[7] = pOutPoseMatrix[13];
        ret[8] = pOutPoseMatrix[2];
        ret[9] = pOutPoseMatrix[6];
        ret[10] = pOutPoseMatrix[10];
        ret[11] = pOutPoseMatrix[14];
        ret[12] = pOutPoseMatrix[3];
        ret[13] = pOutPoseMatrix[7];
        ret[14] = pOutPoseMatrix[11];
        ret[15] = pOutPoseMatrix[15];
        return convertArrayToMatrix4D(ret);
    }

    public static Matrix4d convertCameraPoseToWorld(float[] pPoseMatrix, int orientation) {
        float[] pResult = ARSceneDataHelper.multiplyMatrix(pARCoreWorldToFezWorld, pPoseMatrix);

        float[] fezCamToARCoreCameraRotationMatrix = null;
        // Landscape picks left or right from the device orientation string, with any value other
        // than LandscapeRight taken as left; portrait uses the Y/Z flip. Any other orientation
        // leaves the matrix null, and the multiply below then throws a NullPointerException.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            String deviceOriantation = ARViewHolderFragment.getDeviceOrientation();
            if (deviceOriantation.equals("LandscapeRight")) {
                fezCamToARCoreCameraRotationMatrix = pFezCamToARCoreCam_landscape_right;
            } else {
                fezCamToARCoreCameraRotationMatrix = pFezCamToARCoreCam_landscape_left;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fezCamToARCoreCameraRotationMatrix = pFezCamToARCoreCam_portrait;
        }
        // Right-multiplying changes the camera's own axes, so the full result is worldChange ×
        // pose × cameraAxisChange.
        pResult = ARSceneDataHelper.multiplyMatrix(pResult, fezCamToARCoreCameraRotationMatrix);

        return convertArrayToMatrix4D(pResult);
    }

    private static Matrix4d convertArrayToMatrix4D(float[] pFloats) {
        Matrix4d result = new Matrix4d();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // Column-major read at index row + 4*col, so pFloats[12..14] land in column 3, the
                // translation.
                result.set(row, col, pFloats[row + col * 4]);
            }
        }
        return result;
    }

    /**
     * Returns the column-major product pA × pB, so when applied to a vector pB acts first; both
     * inputs need 16 elements and neither is modified.
     */
    public static float[] multiplyMatrix(float[] pA, float[] pB) {
        float[] result = new float[16];
        for (int i = 0; i < 4; i++) {                    // columns of pA and rows of pB
            for (int j = 0; j < 4; j++) {                // rows of pA
                for (int k = 0; k < 4; k++) {            // columns of pB
                    // result starts zeroed, so each cell sums A(j,i)·B(i,k) over i; e.g. row 0,
                    // column 0 is pA[0]pB[0] + pA[4]pB[1] + pA[8]pB[2] + pA[12]pB[3].
                    result[j + 4 * k] += pA[j + 4 * i] * pB[i + 4 * k];
                }
            }
        }
        return result;
    }
}
