package com.a9.cameralibrary;

public interface CameraZoomProvider {
    boolean isZoomEnabled();
    void onZoomBegin();
    void onZoomEnd();
}
