package com.amazon.mobile.mash.util;

/**
 * Holds one value that a callee hands back to its caller.
 */
public final class Holder<T> {
    private T mValue;

    public T get() {
        return mValue;
    }

    public void set(T value) {
        mValue = value;
    }
}
