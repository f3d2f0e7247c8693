/*
 * Static helpers that read and edit 4x4 matrices stored as float[16] in column-major order, where
 * entries 12 to 14 hold the translation, and that change three-element vectors in place.
 */
package com.a9.fez.engine;

import com.a9.vs.mobile.library.impl.jni.TheseusVector4f;

public class MathUtils {
    /**
     * One shared array, so any write into it is seen by every other reader.
     */
    public static float[] idendityMatrix =
            {
                    1, 0, 0, 0,
                    0, 1, 0, 0,
                    0, 0, 1, 0,
                    0, 0, 0, 1
            };

    /**
     * Only the translation slots change; the upper 3x3 stays as it was.
     */
    public static void setTranslation(float[] mvMatrix, float[] pos)
    {
        mvMatrix[12] = pos[0];
        mvMatrix[13] = pos[1];
        mvMatrix[14] = pos[2];
    }

    public static void getTranslation(float[] mvMatrix, float[] pos)
    {
        pos[0] = mvMatrix[12];
        pos[1] = mvMatrix[13];
        pos[2] = mvMatrix[14];
    }

    public static void Vec3Subtract(final float[] a, final float[] b)
    {
        for (int i = 0; i < 3; ++i)
        {
            a[i] = a[i] - b[i];
        }
    }

    /**
     * Scale i is the length of entries i, i+4 and i+8, row i of the upper 3x3; a matrix with
     * diagonal 2, 3, 4 and no rotation gives 2, 3, 4.
     */
    public static void getScale(float[] mvMatrix, float[] scale)
    {
        for (int i = 0; i < 3; i++)
        {
            scale[i] = (float) Math.sqrt(mvMatrix[i+0] *  mvMatrix[i+0]+
                    mvMatrix[i+4] *  mvMatrix[i+4]+
                    mvMatrix[i+8] *  mvMatrix[i+8]);
        }
    }

    public static void VSubtract(final float[] vecA, final float[] vecB)
    {
        for(int i = 0; i < 3 ; ++i)
        {
            vecA[i] -= vecB[i];
        }
    }

    public static float Vec3Length(final float[] vec)
    {
        return (float)Math.sqrt(
                (vec[0] * vec[0])
                        + (vec[1] * vec[1])
                        + (vec[2] * vec[2]));
    }

    /**
     * A zero vector is left unchanged rather than divided by zero.
     */
    public static void Vec3Normalize(final float[] vec)
    {
        final double squaredLen = vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2];
        if (squaredLen > 0.0)
        {
            final double len = Math.sqrt(squaredLen);
            vec[0] = (float)(vec[0] / len);
            vec[1] = (float)(vec[1] / len);
            vec[2] = (float)(vec[2] / len);
        }
    }

    public static void MVAdd(float[] mMVMatrix, float[] pos)
    {
        mMVMatrix[12] += pos[0];
        mMVMatrix[13] += pos[1];
        mMVMatrix[14] += pos[2];
    }

    /**
     * Rescales the same triples getScale reads to length newScale[i]: (3, 4, 0) has length 5, so a
     * new scale of 10 gives ratio 2 and (6, 8, 0). A zero-length triple stays as it is.
     */
    public static void setScale(float[] mvMatrix, float[] newScale)
    {
        for (int i = 0; i < 3; i++)
        {
            final float x = mvMatrix[i+0];
            final float y = mvMatrix[i+4];
            final float z = mvMatrix[i+8];
            final double squaredLen = x * x + y * y + z * z;
            final double length = Math.sqrt(squaredLen);
            if (length > 0)
            {
                final float ratio = newScale[i] / (float)length;
                mvMatrix[i+0] *= ratio;
                mvMatrix[i+4] *= ratio;
                mvMatrix[i+8] *= ratio;
            }
        }
    }

    public static TheseusVector4f createTheseusVector4f(float x, float y, float z, float w) {
        float[] data = new float[]{x, y, z, w};
        TheseusVector4f vec = new TheseusVector4f();
        vec.setData(data);
        return vec;
    }
}
