package com.a9.cameralibrary;

public interface CameraPreviewCallback {
    void cameraPreviewResumed();
}
