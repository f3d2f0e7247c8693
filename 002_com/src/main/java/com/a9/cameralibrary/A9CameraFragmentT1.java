package com.a9.cameralibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.a9.cameralibrary.util.FileUtils;

/**
 * Stand-in for the A9 camera library's camera fragment (a device-level camera preview, not
 * served by any package registry). This machine has no camera: the fragment keeps its pause,
 * focus and listener state, but never opens a camera, so no preview frame ever reaches the
 * registered listener; each resume reports CAMERA_UNAVAILABLE to it instead. Its view is a
 * plain black area where the preview would show.
 */
public class A9CameraFragmentT1 extends Fragment {

    private FragmentCameraFrameListener mFrameListener;
    private final FragmentA9CameraPreview.CameraFlashController mFlashController =
            new FragmentA9CameraPreview.CameraFlashController();
    private boolean mCameraPaused;
    private boolean mPeriodicFocusOn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mCameraPaused) {
            resumeCamera();
        }
    }

    public void registerCameraFrameListener(FragmentCameraFrameListener listener) {
        mFrameListener = listener;
    }

    public void unregisterCameraFrameListener() {
        mFrameListener = null;
    }

    public FragmentA9CameraPreview.CameraFlashController getFlashController() {
        return mFlashController;
    }

    public void pauseCamera() {
        mCameraPaused = true;
        mFlashController.torchOff();
    }

    public void resumeCamera() {
        mCameraPaused = false;
        if (mFrameListener != null) {
            mFrameListener.onCameraError(CameraErrorReason.CAMERA_UNAVAILABLE, "No camera on this device");
        }
    }

    /**
     * Takes a picture of the preview. With no camera there is no picture, so none is written and
     * the listener is not told.
     */
    public void takePicture(FileUtils.WriteImageTask.WriteImageTaskListener listener, boolean flipImage,
            String imageFileName) {
    }

    public CameraOpenMode getCameraOpenMode() {
        return CameraOpenMode.FIRST_BACK_FACING;
    }

    public boolean isCameraPaused() {
        return mCameraPaused;
    }

    public void setPeriodicFocus(boolean periodicFocusOn) {
        mPeriodicFocusOn = periodicFocusOn;
    }

    public boolean isPeriodicFocusOn() {
        return mPeriodicFocusOn;
    }

    /**
     * Follows a pinch on the preview. With no camera there is no zoom to apply; the listener only
     * keeps the pinch's total scale.
     */
    public static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mScale = 1f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScale *= detector.getScaleFactor();
            return true;
        }

        public float getScale() {
            return mScale;
        }
    }
}
