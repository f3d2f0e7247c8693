package com.amazon.identity.auth.device.metric.minerva.client;

import android.content.Context;

import com.amazon.identity.auth.device.metric.MetricsHelper;
import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.AmazonMinervaClientBuilder;

/**
 * Class used to generate a singleton Minerva client instance
 * After the Minerva client instance is initialized by
 * using the {@link FireOSPlatformMinervaClient#initializeFireOSInstance(Context context)}
 * method, your code can obtain a {@link AmazonMinerva} instance
 * by using the {@link FireOSPlatformMinervaClient#getInstance()} method
 */
public final class FireOSPlatformMinervaClient {

    /**
     * Shared by every caller; built once by initializeFireOSInstance and never replaced.
     */
    private static AmazonMinerva sMinervaClientInstance = null;

    /**
     * Method used to get the Minerva client instance
     *
     * @return {@link AmazonMinerva}
     */
    public static synchronized AmazonMinerva getInstance() {
        // Asks MetricsHelper to inject an instance, then returns the field as it stands, which can
        // still be null; recordEvent skips recording in that case.
        if (sMinervaClientInstance == null) {
            MetricsHelper.injectMinervaInstance();
        }
        return sMinervaClientInstance;
    }

    /**
     * Method used to initialize the Minerva client instance
     * This method should be called internally before using the
     * {@link FireOSPlatformMinervaClient#getInstance()}
     *
     * @param applicationContext context used to build the client
     */
    public static synchronized void initializeFireOSInstance(final Context applicationContext) {
        // Only the first call builds the client; later calls and their contexts are ignored.
        if (sMinervaClientInstance == null) {
            // The region is fixed to us-east-1.
            sMinervaClientInstance = AmazonMinervaClientBuilder.standard(applicationContext)
                    .withRegion("us-east-1")
                    .build();
        }
    }
}
