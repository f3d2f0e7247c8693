/*
 * Acts as a minimal MDCSClient that does nothing with the data itself. Each callback writes a log
 * line and bumps a counter metric, and onTopicData accepts any non-null data.
 */
package com.amazon.mShop.mdcs.testClient;

import androidx.annotation.Keep;

import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ClientTopicData;
import com.amazon.mShop.mdcs.utils.MetricsHelper;
import com.amazon.mShop.mdcs.utils.ObjectCreator;
import com.amazon.mShop.util.DebugUtil;

/**
 * Test client for testing purpose only.
 */
@Keep
public class TestClient implements MDCSClient {
    private static final String TAG = "MDCS" + TestClient.class.getSimpleName();

    private final ObjectCreator mObjectCreator = ObjectCreator.getInstance();
    /**
     * Initializers run in source order, so mObjectCreator is set before this line uses it.
     */
    private final MetricsHelper metricsHelper = mObjectCreator.buildMetricsHelper();

    private static final String METRIC_ON_CONNECTED     = "testClient_onConnected";
    private static final String METRIC_ON_ERROR         = "testClient_onError";
    /**
     * The %d takes the topic ID, e.g. topic 3 gives "testClient_onTopicData/3", so each topic gets
     * its own counter.
     */
    private static final String METRIC_TOPIC_DATA_FORMAT = "testClient_onTopicData/%d";

    @Override
    public boolean onTopicData(ClientTopicData data) {
        // Null is the only case reported as unhandled. Anything else is logged, counted and
        // returns true.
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
        DebugUtil.Log.i(TAG, "MDCS Test Client onConnect.");
        metricsHelper.recordDgCounterMetric(METRIC_ON_CONNECTED);
    }

    @Override
    public void onError() {
        DebugUtil.Log.i(TAG, "MDCS Test Client onError.");
        metricsHelper.recordDgCounterMetric(METRIC_ON_ERROR);
    }
}
