package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the pixel format of a frame, held in Java.
 */
public enum ImageFormat {
    UNKNOWN_FORMAT,
    GRAY,
    RGBA,
    YUV420_NV21
}
