package com.a9.cameralibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the A9 camera library's base camera fragment, which a reader fragment extends to
 * receive preview frames (a device-level camera, not served by any package registry). It builds on
 * the camera stand-in {@link A9CameraFragmentT1}: the subclass's frame listener is registered on
 * creation, and with no camera on this machine each resume reports CAMERA_UNAVAILABLE to it. Its
 * view is a black container that the subclass may lay its overlays on.
 */
public abstract class A9CameraFragment extends A9CameraFragmentT1 {

    private FragmentA9CameraPreview mCameraPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCameraFrameListener(getCameraFrameListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    /** @return the orientation that the hosting activity asked for */
    public int getActivityOrientation() {
        return getActivity().getRequestedOrientation();
    }

    /** @return the camera preview, made on the first call */
    protected FragmentA9CameraPreview newCameraPreview() {
        if (mCameraPreview == null) {
            mCameraPreview = new FragmentA9CameraPreview();
        }
        return mCameraPreview;
    }

    public abstract int getCameraViewWidth();

    public abstract int getCameraViewHeight();

    protected abstract int getCameraFrameMinHeight();

    protected abstract int getCameraFrameMaxHeight();

    protected abstract void onZoomBegin();

    protected abstract void onZoomEnd();

    protected abstract FragmentCameraFrameListener getCameraFrameListener();

    public abstract boolean isZoomEnabled();
}
