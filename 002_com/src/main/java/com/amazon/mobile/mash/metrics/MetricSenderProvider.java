package com.amazon.mobile.mash.metrics;

import android.content.Context;

import com.amazon.mobile.mash.util.CreationException;
import com.amazon.mobile.mash.util.ReflectionUtil;

/**
 * Utility class to make it easy to obtain a properly configured {@link MetricSender} instance.
 */
public class MetricSenderProvider {

    /**
     * This method looks for a metric-sender meta-data, and instantiates the class. If the meta-data
     * is not found, or the class is not found, or anything else happens, this method throws.
     */
    public MetricSender get(final Context context) {
        try {
            // The configured class must implement MetricSender, or the cast throws
            // ClassCastException, which is not wrapped below.
            return (MetricSender) ReflectionUtil.newInstanceFromMetaData(context,
                    "com.amazon.mobile.smash.metric-sender");
        } catch (CreationException cfe) {
            // Creation failures are rethrown as this unchecked exception, with the original cause
            // attached.
            throw new MetricConfigurationException("Failed to initialize sender", cfe);
        }
    }

}
