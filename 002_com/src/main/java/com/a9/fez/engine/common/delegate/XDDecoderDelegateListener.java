package com.a9.fez.engine.common.delegate;

import com.a9.vs.mobile.library.impl.jni.FrameResult;
import com.a9.vs.mobile.library.impl.jni.VectorOfFrameRange;

/**
 * A product video's decoder, as the engine drives it: opened on a file, asked for frame ranges,
 * read frame by frame as textures, shut down.
 */
public interface XDDecoderDelegateListener {

    boolean init(String videoFilePath);

    void requestFrames(VectorOfFrameRange requestedRanges, VectorOfFrameRange decodedRanges, VectorOfFrameRange pendingRanges);

    boolean getNextTexture(FrameResult result);

    void shutdown();
}
