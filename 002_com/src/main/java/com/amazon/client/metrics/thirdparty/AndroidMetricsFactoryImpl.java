package com.amazon.client.metrics.thirdparty;

import android.content.Context;
import android.util.Log;

/**
 * The app's metrics factory. The metrics service that would collect the events is not part of this
 * program, so each recorded event is written to the platform log, with its priority and channel, and
 * cleared.
 */
public final class AndroidMetricsFactoryImpl extends AbstractMetricsFactoryImpl {

    private static final String TAG = "Metrics";
    private static AndroidMetricsFactoryImpl sInstance;

    private AndroidMetricsFactoryImpl() {
    }

    /**
     * @return the one factory of the process, whichever context asks for it.
     */
    public static synchronized MetricsFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidMetricsFactoryImpl();
        }
        return sInstance;
    }

    @Override
    public void record(MetricEvent event, Priority priority, Channel channel) {
        if (event == null) {
            return;
        }
        Log.i(TAG, priority + " " + channel + " " + event);
        event.clear();
    }
}
