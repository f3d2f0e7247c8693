package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the tracking engine's parameters, held in Java.
 */
public class EngineParameters {

    private final PlaneManagerParameters mPlaneManagerParameters = new PlaneManagerParameters();

    public PlaneManagerParameters getPlaneManagerParameters() {
        return mPlaneManagerParameters;
    }
}
