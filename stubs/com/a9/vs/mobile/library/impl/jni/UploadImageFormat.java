package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the format of a card image to upload, held in Java.
 */
public enum UploadImageFormat {
    UPLOAD_FORMAT_PNG,
    UPLOAD_FORMAT_JPEG
}
