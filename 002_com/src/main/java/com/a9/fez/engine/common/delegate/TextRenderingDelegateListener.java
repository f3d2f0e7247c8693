package com.a9.fez.engine.common.delegate;

import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.LengthUnit;

/**
 * Draws the text that the engine shows in the scene (a product's measured length) into an image.
 */
public interface TextRenderingDelegateListener {

    void renderLengthToImage(float length, LengthUnit unit, ImageBuffer buffer);
}
