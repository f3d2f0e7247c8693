/*
 * Copies a vector of native points into PointF objects and averages them into a centroid, then
 * passes each to PointTranslatorService's fromFseToCamera once, on the first call to its getter.
 * Flags record whether each was passed.
 */
package com.valrorel.android.engine.library.impl;

import android.graphics.PointF;

import com.a9.cameralibrary.PointTranslatorService;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f;

import java.util.ArrayList;
import java.util.List;

public class FlowCameraPoints {
    /**
     * While false, listOfPoints has not yet gone through fromFseToCamera.
     */
    private boolean isListOfPointsTranslated = false;
    private boolean isCentroidTranslated = false;
    private ArrayList<PointF> listOfPoints = new ArrayList<PointF>(4);
    private PointF centroid;

    /**
     * This constructor takes in all its parameters in addition to making all
     * the calculations.
     * @param vIn: List of vertex points.
     */
    public FlowCameraPoints(VectorOfPoint2f vIn) {
        float sumX = 0,sumY = 0;
        for (int i=0; i<vIn.size(); ++i) {
            Point2f p = vIn.get(i);
            listOfPoints.add(new PointF(p.getX(),p.getY()));
            sumX += p.getX();
            sumY += p.getY();
        }
        if(vIn.size()>0) {
            // Multiplying by the reciprocal gives the mean: (0,0),(2,0),(2,4),(0,4) sum to (4,8),
            // times 0.25 gives (2,2).
            sumX *= 1 / ((float) vIn.size());
            sumY *= 1 / ((float) vIn.size());
            centroid = new PointF(sumX, sumY);
        } else {
            //Invalid centroid
            centroid = new PointF(-1, -1);
        }
    }

    public List<PointF> getPoints() {
        if(!isListOfPointsTranslated) {
            //lazy translation
            PointTranslatorService.getInstance().fromFseToCamera(listOfPoints);
            // Later calls return the same list without sending it again.
            isListOfPointsTranslated = true;
        }
        return listOfPoints;
    }

    public PointF getCentroid() {
        if(!isCentroidTranslated) {
            //lazy translation
            PointTranslatorService.getInstance().fromFseToCamera(centroid);
            isCentroidTranslated = true;
        }
        return centroid;
    }
}
