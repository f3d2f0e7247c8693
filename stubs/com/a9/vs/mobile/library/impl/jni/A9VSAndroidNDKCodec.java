package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the native video codec. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class A9VSAndroidNDKCodec {
    public native void destroy();

    public native boolean open(String path);

    public native boolean seekToFrame(int frame, boolean exact);

    public native void registerSampleDecryptionDelegate(SampleDecryptionDelegate delegate);

    public static native A9VSAndroidNDKCodec fromSurface(android.view.Surface surface);
}
