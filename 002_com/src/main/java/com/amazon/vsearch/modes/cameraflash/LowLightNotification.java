package com.amazon.vsearch.modes.cameraflash;

public interface LowLightNotification {
    void cancel();
    boolean isShowing();
}
