package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the credit card reader. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class FenbeRixFacade {
    public FenbeRixFacade(CreditCardProcessProperty property) {
    }

    public native void generateReportAndClear(MapOfStringToUInt counts, MapOfStringToDouble latencies);

    public native void getCreditCardImage(ByteArray image);

    public native void getOptimalSize(int width, int height, CardRegion region);

    public native boolean loadDateModel(String path);

    public native boolean loadNumberModel(String path);

    public native void process(byte[] frame, int height, int width, ImageFormat format, int left, int top, int roiWidth, int roiHeight, boolean flag);

    public native void setDelegate(FenbeRixDelegateBase delegate);

    public native void setOrientation(Orientation orientation);

    public native void start();

    public native void stop();

    public native void triggerDataUploadCallback();
}
