package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the gift card reader. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class GiftCardReaderFacade {
    public GiftCardReaderFacade(ProcessProperty property) {
    }

    public native void generateReportAndClear(MapOfStringToUInt counts, MapOfStringToDouble latencies);

    public native boolean loadModel(String path);

    public native void pause();

    public native void resume();

    public native void process(byte[] frame, int width, int height, int left, int top, int roiWidth, int roiHeight, boolean flag);

    public native void setDelegate(GiftCardReaderDelegateBase delegate);

    public native void setGiftCardProcessWindow(int width, int height, int left, int top, int roiWidth, int roiHeight, boolean flag);

    public native void start();

    public native void stop();

    public native void triggerBestGiftCardImageDelegateCallback();
}
