package com.amazon.potterar.models;

/**
 * Where a foot stands in the world and how large it is, as the native foot tracker fills it in.
 * Every field starts at -1.
 */
public class FootPositionScale {
    private float x = -1;
    private float y = -1;
    private float z = -1;
    private float scale = -1;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getScale() {
        return scale;
    }

    /** True until the native side has filled in a position. */
    public boolean isNotYetInitialized() {
        return x == -1 && y == -1 && z == -1 && scale == -1;
    }
}
