package com.valrorel.android.engine.library.events;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;

/**
 * Stand-in for the flow state engine: told the objects the engine recognised.
 */
public interface FlowObjectDecodeListener {
    void onDecode(List<FlowObjectInfo> objects, ResultMetadata resultMetadata);
}
