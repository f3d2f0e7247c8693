/*
 * Moves matrices, points and directions between a common frame and a Fez frame with two fixed
 * matrices in android.opengl's column-major layout. commonToFezCM sends (x, y, z) to (x, -z, y)
 * and fezToCommonCM sends it to (x, z, -y), so each undoes the other. The two matrix converters
 * are likewise inverses, with a Fez matrix held transposed relative to its common form.
 */
package com.a9.fez.engine;

import android.opengl.Matrix;

import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.VectorOfVector3f;

public class RealWorldToVirtualWorldConverter {
    public static float[] commonToFezCM = {
            1, 0, 0, 0,
            0, 0, 1, 0,
            0, -1, 0, 0,
            0, 0, 0, 1
    };

    public static float[] fezToCommonCM = {
            1, 0, 0, 0,
            0, 0, -1, 0,
            0, 1, 0, 0,
            0, 0, 0, 1
    };

    private static float[] tmp = new float[16];

    /**
     * Computes fezToCommonCM * transpose(inMatrix) * commonToFezCM; multiplyMM is undefined when
     * the result overlaps an input, so the second product reads from a copy of outMatrix.
     */
    public static float[] convertFezMatrixToCommon(float[] outMatrix, float[] inMatrix) {
        float[] transposed = new float[16];
        Matrix.transposeM(transposed, 0, inMatrix, 0);
        Matrix.multiplyMM(outMatrix, 0, fezToCommonCM, 0, transposed, 0);
        Matrix.multiplyMM(outMatrix, 0, outMatrix.clone(), 0, commonToFezCM, 0);
        return outMatrix;
    }

    /**
     * Computes transpose(commonToFezCM * inMatrix * fezToCommonCM), the exact reverse of
     * convertFezMatrixToCommon; the copies keep each result apart from its inputs.
     */
    public static float[] convertCommonMatrixToFez(float[] outMatrix, float[] inMatrix) {
        // M3 = convert(A*B) = convert(M1) * convert(M2)
        Matrix.multiplyMM(outMatrix, 0, commonToFezCM, 0, inMatrix, 0);
        Matrix.multiplyMM(outMatrix, 0, outMatrix.clone(), 0, fezToCommonCM, 0);
        Matrix.transposeM(outMatrix, 0, outMatrix.clone(), 0);
        return outMatrix;
    }

    public static Point3f convertPointToFezPoint(Point3f inPoint) {

        float X = inPoint.getX();
        float Y = inPoint.getY();
        float Z = inPoint.getZ();
        // A w of 1 lets a translation column apply; (1, 2, 3) becomes (1, -3, 2).
        float W = (float) 1.0;

        float tmpPoint[] = {X, Y, Z, W};

        Matrix.multiplyMV(tmpPoint,
                0,
                commonToFezCM,
                0,
                tmpPoint,
                0);

        Point3f outPoint = new Point3f(
                tmpPoint[0],
                tmpPoint[1],
                tmpPoint[2]
        );
        return outPoint;
    }

    public static Point3f convertVectorToFezVector(Point3f inVector) {
        float X = inVector.getX();
        float Y = inVector.getY();
        float Z = inVector.getZ();
        // A w of 0 leaves out any translation, so only the direction turns; (0, 1, 0) becomes (0,
        // 0, 1).
        float W = (float) 0.0;

        float tmpVector[] = {X, Y, Z, W};

        Matrix.multiplyMV(tmpVector,
                0,
                commonToFezCM,
                0,
                tmpVector,
                0);

        Point3f outVector = new Point3f(
                tmpVector[0],
                tmpVector[1],
                tmpVector[2]
        );

        return outVector;
    }

    public static VectorOfVector3f convertVectorOfVector3fToFezVectorOfVector3f(VectorOfVector3f vectorOfVector3f) {

        // An empty input is returned as the same object; otherwise a new list is built and the
        // input is left unchanged.
        if(vectorOfVector3f.isEmpty()){
            return vectorOfVector3f;
        }

        VectorOfVector3f outVector = new VectorOfVector3f();

        for(int i=0; i<vectorOfVector3f.size(); i++){
            Point3f tmpPoint = vectorOfVector3f.get(i);
            outVector.add( convertPointToFezPoint(tmpPoint) );
        }

        return outVector;
    }
    public static void getTranslation(float[] mvMatrix, float[] pos) {
            pos[0] = mvMatrix[12];
            pos[1] = mvMatrix[13];
            pos[2] = mvMatrix[14];
        }

    public static float[] idendityMatrix =
            {
                    1, 0, 0, 0,
                    0, 1, 0, 0,
                    0, 0, 1, 0,
                    0, 0, 0, 1
            };

}
