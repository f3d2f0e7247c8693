/*
 * Mirrors TestClient as a second minimal MDCSClient whose callbacks only log and count. It uses
 * its own tag and "testClient2_" metric names so its counts stay separate from the first client's.
 */
package com.amazon.mShop.mdcs.testClient;

import androidx.annotation.Keep;

import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ClientTopicData;
import com.amazon.mShop.mdcs.utils.MetricsHelper;
import com.amazon.mShop.mdcs.utils.ObjectCreator;
import com.amazon.mShop.util.DebugUtil;

/**
 * Test client is just for testing. It is a copy version of TestClient with its own tag and metric names.
 */
@Keep
public class TestClient2 implements MDCSClient {
    private static final String TAG = "MDCS" + TestClient2.class.getSimpleName();

    private final ObjectCreator mObjectCreator = ObjectCreator.getInstance();
    /**
     * Initializers run in source order, so mObjectCreator is already set when buildMetricsHelper
     * is called here.
     */
    private final MetricsHelper metricsHelper = mObjectCreator.buildMetricsHelper();

    private static final String METRIC_ON_CONNECTED     = "testClient2_onConnected";
    private static final String METRIC_ON_ERROR         = "testClient2_onError";
    /**
     * Topic 3 becomes "testClient2_onTopicData/3", giving one counter per topic under this
     * client's prefix.
     */
    private static final String METRIC_TOPIC_DATA_FORMAT = "testClient2_onTopicData/%d";

    @Override
    public boolean onTopicData(ClientTopicData data) {
        // Null data returns false without recording a metric. Any other data is logged, counted
        // and returns true.
        if (data == null) {
            DebugUtil.Log.e(TAG, "Receive null topic data");
            return false;
        }

        DebugUtil.Log.i(TAG, String.format("Receive topic data with topicId %d, topicRequestId %s",
                        data.getTopicId(), data.getTopicRequestId()));

        metricsHelper.recordDgCounterMetric(String.format(METRIC_TOPIC_DATA_FORMAT, data.getTopicId()));

        return true;
    }

    @Override
    public void onConnected() {
        // The log text matches TestClient's, so only the tag tells the two clients apart in logs.
        DebugUtil.Log.i(TAG, "MDCS Test Client onConnect.");
        metricsHelper.recordDgCounterMetric(METRIC_ON_CONNECTED);
    }

    @Override
    public void onError() {
        DebugUtil.Log.i(TAG, "MDCS Test Client onError.");
        metricsHelper.recordDgCounterMetric(METRIC_ON_ERROR);
    }
}
