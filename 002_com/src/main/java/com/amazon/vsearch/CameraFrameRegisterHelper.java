/*
 * Passes the camera search modes' frame, flash, orientation and open-mode requests through to the
 * one camera fragment it was built with. This way a mode reaches the camera without holding the
 * fragment.
 */
package com.amazon.vsearch;

import com.a9.cameralibrary.A9CameraFragmentT1;
import com.a9.cameralibrary.CameraOpenMode;
import com.a9.cameralibrary.FragmentA9CameraPreview;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.amazon.vsearch.modes.listeners.CameraFrameProvider;

/**
 * Registers the showing mode with the screen's camera fragment, so the frames reach one mode at
 * a time.
 */
public class CameraFrameRegisterHelper implements CameraFrameProvider {

    private final A9CameraFragmentT1 mCameraFragment;

    public CameraFrameRegisterHelper(A9CameraFragmentT1 cameraFragment) {
        mCameraFragment = cameraFragment;
    }

    @Override
    public void registerCameraFrameListener(FragmentCameraFrameListener listener) {
        mCameraFragment.registerCameraFrameListener(listener);
    }

    @Override
    public void unregisterCameraFrameListener() {
        // Takes no listener, so it clears whatever listener the fragment holds at the time.
        mCameraFragment.unregisterCameraFrameListener();
    }

    @Override
    public FragmentA9CameraPreview.CameraFlashController getFlashController() {
        return mCameraFragment.getFlashController();
    }

    @Override
    public int getActivityOrientation() {
        // Reads the orientation from whichever activity the fragment is in when called.
        return A9CameraActivityUtils.getCurrentScreenOrientation(mCameraFragment.getActivity());
    }

    @Override
    public CameraOpenMode getCameraOpenMode() {
        return mCameraFragment.getCameraOpenMode();
    }
}
