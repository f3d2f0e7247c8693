package com.valrorel.android.engine.library.events;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;

/**
 * Stand-in for the flow state engine: told the engine's state as it processes frames.
 */
public interface FlowMessageListener {
    void onReceiveScannerBoring();

    void onProcessFrame(ObjectModuleID module, long frameID, int frameResult);

    void onShowDebugMessage(String debugMessage);

    void onReceiveDarkScene();

    void onReceiveFrame();

    void onError(FlowErrorEvent errorEvent);

    void onEngineReady();
}
