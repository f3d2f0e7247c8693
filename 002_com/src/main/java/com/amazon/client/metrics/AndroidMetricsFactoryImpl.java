package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.transport.OAuthHelper;

/**
 * The app's metrics factory. The metrics service that would collect the events is not part of this
 * program, so each recorded event is written to the platform log, with its priority and channel and the
 * device settings the upload would carry, and cleared.
 */
public final class AndroidMetricsFactoryImpl extends AbstractMetricsFactoryImpl {

    private static final String TAG = "Metrics";
    private static AndroidMetricsFactoryImpl sInstance;

    private static OAuthHelper sOAuthHelper;
    private static String sDeviceType;
    private static String sDeviceId;
    private static String sPreferredMarketplace;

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

    public static synchronized void setOAuthHelper(Context context, OAuthHelper oAuthHelper) {
        sOAuthHelper = oAuthHelper;
    }

    public static synchronized void setDeviceType(Context context, String deviceType) {
        sDeviceType = deviceType;
    }

    public static synchronized void setDeviceId(Context context, String deviceId) {
        sDeviceId = deviceId;
    }

    public static synchronized void setPreferredMarketplace(Context context, String marketplace) {
        sPreferredMarketplace = marketplace;
    }

    @Override
    public void record(MetricEvent event, Priority priority, Channel channel) {
        if (event == null) {
            return;
        }
        synchronized (AndroidMetricsFactoryImpl.class) {
            Log.i(TAG, priority + " " + channel + " deviceType=" + sDeviceType + " deviceId=" + sDeviceId
                    + " marketplace=" + sPreferredMarketplace + " signed=" + (sOAuthHelper != null) + " " + event);
        }
        event.clear();
    }
}
