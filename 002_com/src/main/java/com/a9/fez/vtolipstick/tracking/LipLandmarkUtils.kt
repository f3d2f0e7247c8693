/*
 * Builds a fixed set of lip landmarks from hard-coded coordinates: fourteen points for the outer
 * lip contour and six for the inner contour. Each point goes into its own VectorOfPoint2f, and
 * both vectors are attached to one LipLandmarks that is returned. The function keeps no state and
 * takes no input, so every call yields the same coordinates.
 */
package com.a9.fez.vtolipstick.tracking

import com.a9.vs.mobile.library.impl.jni.LipLandmarks
import com.a9.vs.mobile.library.impl.jni.Point2f
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f

class LipLandmarkUtils {

    companion object {
        @JvmStatic
        fun getUVSpaceLandmarks() : LipLandmarks {
            val landmarks = LipLandmarks()

            // The outer points run from the smallest x through smaller y values to the largest x,
            // then back through larger y values, which closes the ring in order.
            val outerLips = VectorOfPoint2f()
            // The outer ring is mirrored about x = 1024: this point and the ninth point (1234,
            // 1286) are each 210 from that axis and share the same y.
            var point = Point2f().apply { x = 814.0F; y = 1286.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 863.0F; y = 1229.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 910.0F; y = 1202.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 983.0F; y = 1181.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1024.0F; y = 1179.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1065.0F; y = 1181.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1138.0F; y = 1202.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1185.0F; y = 1229.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1234.0F; y = 1286.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1187.0F; y = 1368.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1099.0F; y = 1406.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 1024.0F; y = 1410.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 948.0F; y = 1406.0F; }
            outerLips.add(point)
            point = Point2f().apply { x = 861.0F; y = 1369.0F; }
            outerLips.add(point)

            // The inner ring uses the same mirror axis; for example, 937 and 1111 each lie 87 from
            // 1024 at y = 1238.
            val innerLips = VectorOfPoint2f()
            point = Point2f().apply { x = 937.0F; y = 1238.0F; }
            innerLips.add(point)
            point = Point2f().apply { x = 1024.0F; y = 1227.0F; }
            innerLips.add(point)
            point = Point2f().apply { x = 1111.0F; y = 1238.0F; }
            innerLips.add(point)
            point = Point2f().apply { x = 1130.0F; y = 1310.0F; }
            innerLips.add(point)
            point = Point2f().apply { x = 1024.0F; y = 1321.0F; }
            innerLips.add(point)
            point = Point2f().apply { x = 918.0F; y = 1310.0F; }
            innerLips.add(point)

            // The points are added in contour order, so consumers that read the vectors by index
            // get this ring order.
            landmarks.outerLips = outerLips
            landmarks.innerLips = innerLips
            return landmarks
        }
    }

}
