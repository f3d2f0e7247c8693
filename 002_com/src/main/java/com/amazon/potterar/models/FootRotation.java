/*
 * Holds a foot rotation as four floats, each starting at -1 and returned as an x, y, z, w array;
 * all four still being -1 marks it unset.
 */
package com.amazon.potterar.models;

public class FootRotation {
    private float x = -1;
    private float y = -1;
    private float z = -1;
    private float w = -1;

    @Override
    public String toString() {
        return String.format("FootRotation{x=%f, y=%f, z=%f w=%f}",
                x,
                y,
                z,
                w);
    }

    /**
     * The flag is not read, so both overloads return the same four values.
     */
    public float[] getRotation(boolean useQuaternion) {
        return new float[]{x, y, z, w};
    }

    public float[] getRotation() {
        return getRotation(true);
    }

    /** True until the native side has filled in a rotation. */
    public boolean isNotYetInitialized() {
        return x == -1 && y == -1 && z == -1 && w == -1;
    }
}
