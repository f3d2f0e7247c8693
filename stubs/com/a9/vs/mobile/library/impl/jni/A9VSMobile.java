package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the engine's global functions and constants. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class A9VSMobile {
    public static native PhysicsInfo createPhysicsInfoWithTriangleMesh(A9VSVertexBuffer vertices, A9VSIndexBuffer indices);

    public static native int getALL_COLLIDE_MASK();

    public static native int getBBOX_ASSET_COLLIDE_GROUP();

    public static native int getBBOX_ASSET_COLLIDE_MASK();

    public static native long getKMat4XPos();

    public static native long getKMat4YPos();

    public static native long getKMat4ZPos();

    public static native int getMESH_INDEX_BUFFER();

    public static native int getMESH_NORMAL_ATTRIBUTE();

    public static native int getMESH_POSITION_ATTRIBUTE();

    public static native int getMESH_UV0_ATTRIBUTE();

    public static native void morphImage(LipLandmarks from, LipLandmarks to, VectorOfImageBuffer images, VectorOfImageBuffer morphed);

    private static final double CM_PER_INCH = 2.54;

    /** Converts a length between units. */
    public static double convert(double length, LengthUnit from, LengthUnit to) {
        if (from == to) {
            return length;
        }
        return from == LengthUnit.IN ? length * CM_PER_INCH : length / CM_PER_INCH;
    }
}
