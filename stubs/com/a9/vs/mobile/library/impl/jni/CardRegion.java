package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a region of a card in the frame, held in Java.
 */
public class CardRegion {
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    public int getLeft() {
        return mLeft;
    }

    public void setLeft(int value) {
        mLeft = value;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int value) {
        mTop = value;
    }

    public int getRight() {
        return mRight;
    }

    public void setRight(int value) {
        mRight = value;
    }

    public int getBottom() {
        return mBottom;
    }

    public void setBottom(int value) {
        mBottom = value;
    }
}
