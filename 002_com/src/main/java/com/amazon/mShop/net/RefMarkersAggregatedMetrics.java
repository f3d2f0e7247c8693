package com.amazon.mShop.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The ref markers of a batch, in the order they were logged.
 */
public class RefMarkersAggregatedMetrics extends AggregatedMetrics {

    private List<String> mRefmarkers = new ArrayList<String>();

    public List<String> getRefmarkers() {
        return mRefmarkers;
    }

    public void setRefmarkers(final List<String> refmarkers) {
        mRefmarkers = refmarkers;
    }

    @Override
    public String toString() {
        return "refmarkers=" + mRefmarkers;
    }
}
