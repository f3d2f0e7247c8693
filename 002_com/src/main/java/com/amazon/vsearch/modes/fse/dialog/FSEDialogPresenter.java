package com.amazon.vsearch.modes.fse.dialog;

import android.content.Context;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.amazon.vsearch.modes.cameraflash.CameraFlashPresenter;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.events.FlowMessageListener;

/**
 * Receives the engine's messages for a mode. A dark scene raises the low light notification of the
 * camera flash; the other messages need no prompt while a mode scans.
 */
public class FSEDialogPresenter implements FlowMessageListener {
    private final CameraFlashPresenter mCameraFlashPresenter;

    /**
     * @param flashPresenter may be null when the mode has not set up the camera flash yet.
     */
    public FSEDialogPresenter(Context context, CameraFlashPresenter flashPresenter) {
        mCameraFlashPresenter = flashPresenter;
    }

    @Override
    public void onReceiveDarkScene() {
        if (mCameraFlashPresenter != null) {
            mCameraFlashPresenter.onLowLightSignalReceived();
        }
    }

    @Override
    public void onReceiveScannerBoring() {
    }

    @Override
    public void onProcessFrame(ObjectModuleID module, long frameID, int frameResult) {
    }

    @Override
    public void onShowDebugMessage(String debugMessage) {
    }

    @Override
    public void onReceiveFrame() {
    }

    @Override
    public void onError(FlowErrorEvent errorEvent) {
    }

    @Override
    public void onEngineReady() {
    }
}
