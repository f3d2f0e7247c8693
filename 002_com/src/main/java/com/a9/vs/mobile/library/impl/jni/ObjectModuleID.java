package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the visual search engine's native bindings: the engine module that handled a
 * frame.
 */
public enum ObjectModuleID {
    BARCODE,
    TEXT,
    IMAGE_MATCH,
    LOGO,
    CATEGORY,
    QR_CODE,
    DATA_MATRIX
}
