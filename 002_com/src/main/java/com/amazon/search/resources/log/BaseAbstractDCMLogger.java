package com.amazon.search.resources.log;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.searchapp.retailsearch.client.web.ServiceCall;

/**
 * Base of the search loggers that record their metrics through DCM. Subclasses name the program
 * and source of each event; this class creates the events, adds the shared details and records
 * them.
 */
public abstract class BaseAbstractDCMLogger {
    protected static final String TAG = BaseAbstractDCMLogger.class.getSimpleName();

    private static final String APP_VERSION_KEY = "appVersion";
    private static final String DEVICE_TYPE_KEY = "deviceType";
    private static final String MESSAGE_KEY = "message";
    private static final String EXCEPTION_KEY = "exception";
    private static final String SERVICE_CALL_KEY = "serviceCall";

    protected final Context context;
    protected final LogSettings logSettings;
    protected final MetricsFactory metricsFactory;

    public BaseAbstractDCMLogger(Context context, LogSettings logSettings) {
        this.context = context;
        this.logSettings = logSettings;
        this.metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
    }

    /**
     * @return a new event of the program and source, carrying the app version when the settings
     *         give one
     */
    protected MetricEvent getMetricEvent(String programName, String source) {
        return addAppVersionInfo(metricsFactory.createMetricEvent(programName, source));
    }

    /**
     * @return a new event, safe to use from several threads, of the program and source
     */
    protected MetricEvent getConcurrentMetricEvent(String programName, String source) {
        return addAppVersionInfo(metricsFactory.createConcurrentMetricEvent(programName, source));
    }

    /**
     * Adds the app version, when the settings give one.
     */
    protected MetricEvent addAppVersionInfo(MetricEvent event) {
        if (logSettings != null && !TextUtils.isEmpty(logSettings.getAppVersion())) {
            event.addString(APP_VERSION_KEY, logSettings.getAppVersion());
        }
        return event;
    }

    /**
     * Adds whether the device is a tablet (smallest width of 600dp or more) or a phone.
     */
    protected void addDeviceType(MetricEvent event) {
        event.addString(DEVICE_TYPE_KEY,
                context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone");
    }

    /**
     * Adds the message and the throwable's class and message, each only when given.
     */
    protected void addEventInfo(MetricEvent event, String message, Throwable e) {
        if (message != null) {
            event.addString(MESSAGE_KEY, message);
        }
        if (e != null) {
            event.addString(EXCEPTION_KEY, e.getClass().getName() + ": " + e.getMessage());
        }
    }

    /**
     * Adds which service call the event is about, by the call's class.
     */
    protected void addServiceCallInfo(MetricEvent event, ServiceCall<?> call) {
        event.addString(SERVICE_CALL_KEY, call.getClass().getSimpleName());
    }

    /**
     * @return the error counter's name for the throwable: "Error" followed by the throwable's
     *         class, or "Error" alone when there is none
     */
    protected String getErrorMetric(Throwable e) {
        return e == null ? MetricName.Error.name() : MetricName.Error.name() + ":" + e.getClass().getSimpleName();
    }

    /**
     * Adds the count to the named counter of the event and records the event.
     */
    protected void recordCounter(MetricEvent event, String counterName, double count) {
        event.addCounter(counterName, count);
        metricsFactory.record(event);
    }
}
