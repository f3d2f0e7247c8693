/*
 * Converts a point into the engine's axes and a pose matrix there and back. The point must come
 * out with y and z swapped and the new y negated, and the pose must return within 1e-5.
 */
package com.a9.fez.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.opengl.Matrix;

import com.a9.vs.mobile.library.impl.jni.Point3f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealWorldToVirtualWorldConverterTest {

    @Test
    public void pointsTurnIntoTheEngineAxesAndPosesComeBackUnchanged() {
        // (1, 2, 3) becomes (1, -3, 2): x is kept, the engine's y is minus the real z, and the
        // engine's z is the real y.
        Point3f point = RealWorldToVirtualWorldConverter.convertPointToFezPoint(new Point3f(1, 2, 3));
        assertEquals(1, point.getX(), 1e-6);
        assertEquals(-3, point.getY(), 1e-6);
        assertEquals(2, point.getZ(), 1e-6);

        // A 30° turn about the y axis followed by a translation gives a pose with both rotation
        // and translation terms set.
        float[] pose = new float[16];
        Matrix.setRotateM(pose, 0, 30, 0, 1, 0);
        Matrix.translateM(pose, 0, 0.5f, 1f, -2f);
        // A new 16-float array is passed as the output buffer for each conversion, and the result
        // is read from the return value.
        float[] engine = RealWorldToVirtualWorldConverter.convertCommonMatrixToFez(new float[16], pose);
        float[] back = RealWorldToVirtualWorldConverter.convertFezMatrixToCommon(new float[16], engine);
        assertArrayEquals(pose, back, 1e-5f);
    }
}
