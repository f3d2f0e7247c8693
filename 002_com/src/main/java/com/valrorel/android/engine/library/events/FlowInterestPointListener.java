package com.valrorel.android.engine.library.events;

import android.graphics.PointF;

import java.util.List;

/**
 * Stand-in for the flow state engine: told the points of interest the engine follows.
 */
public interface FlowInterestPointListener {
    void onReceiveInterestPoints(List<PointF> points);
}
