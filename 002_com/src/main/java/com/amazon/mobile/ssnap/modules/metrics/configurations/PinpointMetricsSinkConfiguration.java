/*
 * Wraps a string configuration map for a Pinpoint sink and exposes typed getters over it. validate
 * checks that the identity pool, region and app ID keys are present and that the region name
 * resolves to an AWS Regions value. The sequence number namespace and the
 * include-default-attributes flag are optional. toString joins these values, with underscores,
 * into one label.
 */
package com.amazon.mobile.ssnap.modules.metrics.configurations;

import com.amazon.mobile.ssnap.modules.metrics.components.InvalidConfigurationException;
import com.amazon.mobile.ssnap.modules.metrics.components.MetricsSinkConfiguration;
import com.amazonaws.regions.Regions;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PinpointMetricsSinkConfiguration extends MetricsSinkConfiguration {
    public static final String IDENTITY_POOL_ID_KEY = "IdentityPoolId";
    public static final String AWS_REGION_KEY = "RegionType";
    public static final String APP_ID_KEY = "AppId";
    public static final String SEQUENCE_NUMBER_NAMESPACE = "ClientMetricSeqNumberNamespace";

    /**
     * Built with an instance initializer, so the set is an anonymous HashSet subclass; its
     * iteration order is unspecified, so when several keys are missing, which one validate reports
     * is not fixed.
     */
    public static final Set<String> REQUIRED_KEYS = new HashSet<String>() {{
        add(IDENTITY_POOL_ID_KEY);
        add(AWS_REGION_KEY);
        add(APP_ID_KEY);
    }};

    public PinpointMetricsSinkConfiguration(Map<String, String> configuration) {
        super(configuration);
    }

    @Override
    public void validate() throws InvalidConfigurationException {
        for (String key : REQUIRED_KEYS) {
            if (!super.getConfiguration().containsKey(key)) {
                throw new InvalidConfigurationException(String.format("Missing required configuration %s", key));
            }
        }

        // Verify region is valid
        try {
            // Presence alone does not prove the region is usable; any exception from
            // Regions.fromName, such as one for an unrecognised name, is rewrapped with its
            // message.
            getAwsRegion();
        } catch (Exception e) {
            throw new InvalidConfigurationException(String.format("Incorrect AWS Region: %s", e.getMessage()));
        }
    }

    public Regions getAwsRegion() {
        return Regions.fromName(super.getConfiguration().get(AWS_REGION_KEY));
    }

    public String getAppId() {
        return super.getConfiguration().get(APP_ID_KEY);
    }

    public String getIdentityPoolId() {
        return super.getConfiguration().get(IDENTITY_POOL_ID_KEY);
    }

    public String getClientMetricsSequenceNumberNamespace() {
        return super.getConfiguration().get(SEQUENCE_NUMBER_NAMESPACE);
    }

    public String getAwsRegionString() {
        return super.getConfiguration().get(AWS_REGION_KEY);
    }

    @Override
    public String toString() {
        // Needs a region name that Regions.fromName accepts, since getAwsRegion is called again
        // here. Example: region us-east-1, pool P, app A and namespace N, with the flag absent
        // (default true), give us-east-1_P_A_N_withDefaultAttributes.
        return getIncludeDefaultAttributes() ?
                String.format(Locale.US, "%s_%s_%s_%s_withDefaultAttributes",
                                getAwsRegion().getName(),
                                getIdentityPoolId(),
                                getAppId(),
                                getClientMetricsSequenceNumberNamespace()) :
                String.format(Locale.US, "%s_%s_%s_%s_withoutDefaultAttributes",
                                getAwsRegion().getName(),
                                getIdentityPoolId(),
                                getAppId(),
                                getClientMetricsSequenceNumberNamespace()
                );
    }
}
