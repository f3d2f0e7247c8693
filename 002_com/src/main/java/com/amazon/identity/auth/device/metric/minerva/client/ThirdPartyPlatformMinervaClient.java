package com.amazon.identity.auth.device.metric.minerva.client;

import android.content.Context;

import com.amazon.identity.auth.device.metric.MetricsHelper;
import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.AmazonMinervaClientBuilder;

/**
 * Class used to generate a singleton Minerva client instance
 * After the Minerva client instance is initialized by
 * using the {@link ThirdPartyPlatformMinervaClient#initializeThirdPartyInstance(Context context)}
 * method, your code can obtain a {@link AmazonMinerva} instance
 * by using the {@link ThirdPartyPlatformMinervaClient#getInstance()} method
 */
public final class ThirdPartyPlatformMinervaClient {

    /**
     * Device type reported to Minerva
     */
    private static final String DEVICE_TYPE_ID = "YOUR_DEVICE_TYPE_ID";

    /**
     * Set once by initializeThirdPartyInstance; getInstance may return null until then.
     */
    private static volatile AmazonMinerva sMinervaClientInstance = null;

    /**
     * Method used to get the Minerva client instance
     *
     * @return {@link AmazonMinerva}
     */
    public static AmazonMinerva getInstance() {
        // Asks MetricsHelper to inject an instance, then returns the field as it stands, which can
        // still be null; recordEvent checks for that.
        if (sMinervaClientInstance == null) {
            MetricsHelper.injectMinervaInstance();
        }
        return sMinervaClientInstance;
    }

    /**
     * Method used to initialize the Minerva client instance
     * This method should be called internally before using the
     * {@link ThirdPartyPlatformMinervaClient#getInstance()}
     *
     * @param applicationContext context used to build the client
     */
    public static synchronized void initializeThirdPartyInstance(final Context applicationContext) {
        // Only the first call builds the client; later calls and their contexts are ignored.
        if (sMinervaClientInstance == null) {
            // The device type is given to the client here rather than added as a predefined field
            // on each event, unlike the FireOS variant.
            sMinervaClientInstance = AmazonMinervaClientBuilder.standard(applicationContext)
                    .withRegion("us-east-1")
                    .withDeviceType(DEVICE_TYPE_ID)
                    .withOAuthProvider(new MinervaOAuthProvider())
                    .withChildProfileVerifier(new MinervaChildProfileVerifier())
                    .withUserControlVerifier(new MinervaUserControlVerifier())
                    .build();
        }
    }
}
