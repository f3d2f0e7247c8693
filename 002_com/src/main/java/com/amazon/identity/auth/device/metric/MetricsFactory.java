package com.amazon.identity.auth.device.metric;

import android.content.Context;

import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * Picks a collector at runtime based on which metrics library classes are present. Static-only.
 */
public final class MetricsFactory {
    private static final String LOG_TAG = "MetricsFactory";

    /**
     * Once set by getMetricsCollectorInstance, it is never reset to null.
     * getNewMetricsCollectorInstance may replace it with a fake.
     */
    private static MetricsCollector sMetricsCollector;
    // Cached for quick checks later on.
    private volatile static Boolean sSupportsThirdPartyDcpMetrics;
    private volatile static Boolean sSupportsFireOSDcpMetrics;

    private MetricsFactory() {
    }

    /**
     * Get a lazy initialized (singleton) metrics collection object. Falls back to a fake collector
     * if instrumentation cannot be found, which likely means those classes are not present on the
     * platform that you're working with.
     *
     * @param context The context for lazy initialization. Note, may be {@code null} if you're
     *                positive that metrics collection instance has already been initialized.
     * @return The metrics collection instance promised above.
     */
    public static synchronized MetricsCollector getMetricsCollectorInstance(final Context context) {
        // A null context is only acceptable when this is already set. Otherwise the result is a
        // cached fake, and it stays cached.
        if (sMetricsCollector == null) {
            synchronized (MetricsFactory.class) {
                if (sMetricsCollector == null) {
                    final boolean usableContext = context != null;

                    // The namespace is the caller's package name. The actor is fixed here, unlike
                    // in getNewMetricsCollectorInstance.
                    if (usableContext && (supportThirdPartyClientMetrics() || supportFireOSClientMetrics())) {
                        sMetricsCollector = getNewCollector(context, context.getPackageName(),
                                "AmazonLWA1PAndroidLib");
                    } else {
                        MAPLog.e(LOG_TAG, "Will not be able to emit metrics");
                        sMetricsCollector = new FakeMetricsCollector();
                    }
                }
            }
        }
        return sMetricsCollector;
    }

    /**
     * Create a new metrics collector. Not usable if either 1. you don't have a context or 2.
     * client.metrics package is not available. Same as {{@link #getMetricsCollectorInstance(Context)}} but
     * without caching. It shouldn't be needed by users.
     * However, the getMetricsCollectorInstance() method does not know which namespace the instance is
     * collecting metrics for. If there are instances of getMetricsCollectorInstance that need to
     * collect metrics using different namespaces, this method should be called.
     * @param context The context for lazy initialization.
     * @return The metrics collection instance promised above.
     */
    public static synchronized MetricsCollector getNewMetricsCollectorInstance(final Context context) {
        return getNewMetricsCollectorInstance(context, "AmazonLWA1PAndroidLib");
    }


    /**
     * Create a new metrics collector. Not usable if either 1. you don't have a context or 2.
     * client.metrics package is not available. Same as {{@link #getMetricsCollectorInstance(Context)}} but
     * without caching. It shouldn't be needed by users.
     * However, the getMetricsCollectorInstance() method does not know which actor is
     * collecting metrics. If there are instances of getMetricsCollectorInstance that need to
     * collect metrics regarding different actor names, this method should be called.
     * @param context The context for lazy initialization.
     * @param actorName The name of the actor we are collecting metrics for. For example, this is
     *                  AmazonLWA1PAndroidLib, when LWA is collecting metrics.
     * @return The new metrics collection instance.
     */
    public static synchronized MetricsCollector getNewMetricsCollectorInstance(final Context context,
            final String actorName) {
        MAPLog.i(LOG_TAG, "Creating new metrics collector instance");

        // The cache is read before probing the libraries, so the fake check below compares against
        // the instance present on entry.
        final MetricsCollector metricsCollector = sMetricsCollector;
        final boolean usableContext = context != null;

        // On success the new collector is not cached, and any cached singleton is left as it is.
        if (usableContext && (supportThirdPartyClientMetrics() || supportFireOSClientMetrics())) {
            return getNewCollector(context, context.getPackageName(), actorName);
        }

        MAPLog.e(LOG_TAG, "Will not be able to emit metrics");

        // If it was already set, then return that. Else, cache the fake one.
        if (metricsCollector instanceof FakeMetricsCollector) {
            return metricsCollector;
        }
        // This replaces any cached real collector with a fake. Later getMetricsCollectorInstance
        // calls will return that fake.
        return sMetricsCollector = new FakeMetricsCollector();

    }

    /**
     * Actually creates a collector instance.
     * It ALWAYS create a new instance, even if one is cached.
     */
    public static synchronized MetricsCollector getNewCollector(final Context context, final String namespace,
                                                         final String actorName) {

        // The metrics libraries may be missing at runtime, so instantiation is guarded by try/catch.
        if (supportThirdPartyClientMetrics()) {
            // The third-party library takes precedence. If its collector fails to build, the
            // FireOS library is not tried, and the result is the fake.
            try {

                MAPLog.i(LOG_TAG,
                    "Using the ThirdPartyPlatformDCPMetricsCollector");
                return new ThirdPartyPlatformDCPMetricsCollector(context, namespace, actorName);

            } catch (Throwable ee) {
                MAPLog.e(LOG_TAG,
                    "Error initializing ThirdPartyPlatformDCPMetricsCollector", ee);
            }
        } else if (supportFireOSClientMetrics()) {
            try {

                MAPLog.i(LOG_TAG,
                    "Using the FireOSPlatformDCPMetricsCollector");
                return new FireOSPlatformDCPMetricsCollector(context, namespace, actorName);

            } catch (Throwable ee) {
                MAPLog.e(LOG_TAG,
                    "Error initializing FireOSPlatformDCPMetricsCollector", ee);
            }
        }

        // Reached when neither library is supported or when the chosen constructor threw. A new
        // fake is returned each time and is not cached.
        MAPLog.i(LOG_TAG, "Using the FakeMetricsCollector");
        return new FakeMetricsCollector();
    }

    /**
     * Supports the 3P metrics lib or not.
     */
    public static boolean supportThirdPartyClientMetrics() {
        // The probe runs reflection, so its result is cached. Two threads racing here may both
        // probe, and both store the same answer.
        if (sSupportsThirdPartyDcpMetrics != null) {
            return sSupportsThirdPartyDcpMetrics;
        }

        Boolean dcmEnabled = false;
        try {
            // Both the factory class and the createConcurrentMetricEvent(String, String) method
            // must exist. An older library that lacks the method counts as unsupported.
            Class.forName("com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl");
            com.amazon.client.metrics.thirdparty.MetricsFactory.class
                .getMethod("createConcurrentMetricEvent", String.class, String.class);
            dcmEnabled = true;
            MAPLog.i(LOG_TAG,
                "ThirdParty DCP metrics is supported");
        } catch (ClassNotFoundException e) {
            MAPLog.w(LOG_TAG,
                "ThirdParty DCP metrics not supported");
        } catch (NoSuchMethodException e) {
            MAPLog.w(LOG_TAG,
                "ThirdParty DCP metrics is too old");
        }

        // Only ClassNotFoundException and NoSuchMethodException give false. Any other throwable
        // propagates and leaves the cache unset.
        sSupportsThirdPartyDcpMetrics = dcmEnabled;
        return dcmEnabled;
    }

    public static boolean supportFireOSClientMetrics() {
        // Same probe and caching rules as supportThirdPartyClientMetrics, but against the FireOS
        // metrics classes.
        if (sSupportsFireOSDcpMetrics != null) {
            return sSupportsFireOSDcpMetrics;
        }

        Boolean dcmEnabled = false;
        try {
            Class.forName("com.amazon.client.metrics.AndroidMetricsFactoryImpl");
            com.amazon.client.metrics.MetricsFactory.class
                .getMethod("createConcurrentMetricEvent", String.class, String.class);
            dcmEnabled = true;
            MAPLog.i(LOG_TAG,
                "FireOS DCP metrics is supported");
        } catch (ClassNotFoundException e) {
            MAPLog.w(LOG_TAG,
                "FireOS DCP metrics not supported");
        } catch (NoSuchMethodException e) {
            MAPLog.w(LOG_TAG,
                "FireOS DCP metrics is too old");
        }

        sSupportsFireOSDcpMetrics = dcmEnabled;
        return dcmEnabled;
    }
}
