package com.a9.cameralibrary;

import android.graphics.PointF;

import java.util.List;

/**
 * Stand-in for the A9 camera library's point translator, which maps points between the engine's
 * frame, the camera preview and the screen layout. With no camera there is no preview to map to:
 * the three share one coordinate space and points keep their values.
 */
public class PointTranslatorService {

    private static PointTranslatorService sInstance;

    public static synchronized PointTranslatorService getInstance() {
        if (sInstance == null) {
            sInstance = new PointTranslatorService();
        }
        return sInstance;
    }

    public void fromFseToCamera(PointF point) {
    }

    public void fromFseToCamera(List<PointF> points) {
    }

    public void fromLayoutToCamera(PointF point) {
    }
}
