package com.a9.fez.ml.floormask;

import android.media.Image;

import java.util.List;

/** Between the AR engine and the floor mask model: the frames asked about and the masks that come back. */
public interface ARFloorMaskContract {

    /** Takes camera frames to find the floor in. */
    interface FloorMaskRequest {
        void predictFloorMask(Image image);

        void close();
    }

    /** Receives the mask: one class index per cell, the classes that count as floor, and its size. */
    interface FloorMaskResponse {
        void onFloorMaskSuccess(byte[] floorMask, List<Short> inclusionList, int width, int height);

        void onFloorMaskFailure();
    }
}
