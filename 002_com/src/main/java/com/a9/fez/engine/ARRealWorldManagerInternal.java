package com.a9.fez.engine;

import com.a9.vs.mobile.library.impl.jni.EngineParameters;

/**
 * The tracking engine's parameters that the real-world manager starts the engine with and edits
 * for the floor or wall modes: one set for the app.
 */
final class ARRealWorldManagerInternal {

    private static final EngineParameters ENGINE_PARAMETERS = new EngineParameters();

    private ARRealWorldManagerInternal() {
    }

    static EngineParameters getEngineParams() {
        return ENGINE_PARAMETERS;
    }
}
