// Stand-in for ARCore's Pose (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** A rigid transformation: a translation, then a rotation given as a unit quaternion. */
public class Pose {
    private final float[] mTranslation;
    private final float[] mRotation;

    public Pose(float[] translation, float[] rotation) {
        mTranslation = translation.clone();
        mRotation = rotation.clone();
    }

    public static Pose makeTranslation(float tx, float ty, float tz) {
        return new Pose(new float[] {tx, ty, tz}, new float[] {0, 0, 0, 1});
    }

    public float[] getTranslation() {
        return mTranslation.clone();
    }

    /** The vector turned by the pose's rotation. */
    public float[] rotateVector(float[] vector) {
        return rotate(mRotation, vector);
    }

    /** The pose that undoes this one. */
    public Pose inverse() {
        float[] q = {-mRotation[0], -mRotation[1], -mRotation[2], mRotation[3]};
        float[] t = rotate(q, mTranslation);
        return new Pose(new float[] {-t[0], -t[1], -t[2]}, q);
    }

    /** Writes the pose as a column-major 4x4 matrix at the given offset. */
    public void toMatrix(float[] dest, int offset) {
        float x = mRotation[0], y = mRotation[1], z = mRotation[2], w = mRotation[3];
        float[] m = {
            1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
            2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
            2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
            mTranslation[0], mTranslation[1], mTranslation[2], 1};
        System.arraycopy(m, 0, dest, offset, 16);
    }

    private static float[] rotate(float[] q, float[] v) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        float cx = y * v[2] - z * v[1] + w * v[0];
        float cy = z * v[0] - x * v[2] + w * v[1];
        float cz = x * v[1] - y * v[0] + w * v[2];
        return new float[] {
            v[0] + 2 * (y * cz - z * cy), v[1] + 2 * (z * cx - x * cz), v[2] + 2 * (x * cy - y * cx)};
    }
}
