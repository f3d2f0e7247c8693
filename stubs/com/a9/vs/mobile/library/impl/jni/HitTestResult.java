package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a node that a ray hit, held in Java.
 */
public class HitTestResult {
    private A9VSNode mNodeHit;

    public A9VSNode getNodeHit() {
        return mNodeHit;
    }

    public void setNodeHit(A9VSNode value) {
        mNodeHit = value;
    }
}
