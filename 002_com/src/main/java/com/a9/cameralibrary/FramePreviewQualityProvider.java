package com.a9.cameralibrary;

public interface FramePreviewQualityProvider {
    boolean needsFullResPreviewFrames();
}
