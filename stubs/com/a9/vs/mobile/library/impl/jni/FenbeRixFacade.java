package com.a9.vs.mobile.library.impl.jni;

import java.io.File;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the credit card reader. Its session is held in Java, so that a reader
 * screen can open: it takes its delegate and models, and starts and stops. It reads no card: the
 * frame calls go to that library and fail with an UnsatisfiedLinkError, as on a device without it
 * (the camera stand-in sends no frames), so there is nothing to report or upload.
 */
public class FenbeRixFacade {
    private FenbeRixDelegateBase mDelegate;

    public FenbeRixFacade(CreditCardProcessProperty property) {
    }

    /** The counts and latencies of the frames read since the last report: none, so the maps stay empty. */
    public void generateReportAndClear(MapOfStringToUInt counts, MapOfStringToDouble latencies) {
    }

    public native void getCreditCardImage(ByteArray image);

    public native void getOptimalSize(int width, int height, CardRegion region);

    /** @return whether the model file is there to load */
    public boolean loadDateModel(String path) {
        return new File(path).isFile();
    }

    /** @return whether the model file is there to load */
    public boolean loadNumberModel(String path) {
        return new File(path).isFile();
    }

    public native void process(byte[] frame, int height, int width, ImageFormat format, int left, int top, int roiWidth, int roiHeight, boolean flag);

    public void setDelegate(FenbeRixDelegateBase delegate) {
        mDelegate = delegate;
    }

    public native void setOrientation(Orientation orientation);

    /** Starts a session; the frames it gets are read through the library. */
    public void start() {
    }

    public void stop() {
    }

    /** Hands the delegate the card images kept for upload: none, as no card was read. */
    public void triggerDataUploadCallback() {
        if (mDelegate != null) {
            mDelegate.uploadImages(new VectorOfCreditCardUploadImage());
        }
    }
}
