package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the resolution of an image buffer, held in Java.
 */
public enum ImageDef {
    FULL_RES,
    FULL_RES_COLOR
}
