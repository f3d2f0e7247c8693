package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): two nodes that collide, held in Java.
 */
public class NodePair {
    private A9VSNode mFirst;
    private A9VSNode mSecond;

    public A9VSNode getFirst() {
        return mFirst;
    }

    public void setFirst(A9VSNode value) {
        mFirst = value;
    }

    public A9VSNode getSecond() {
        return mSecond;
    }

    public void setSecond(A9VSNode value) {
        mSecond = value;
    }
}
