/*
 * Pmet sink configuration that requires Program and Source keys; validate checks only that both
 * keys are present, not their values, and toString builds a hyphen-joined label from them plus the
 * default-attributes flag.
 */
package com.amazon.mobile.ssnap.modules.metrics.configurations;

import com.amazon.mobile.ssnap.modules.metrics.components.InvalidConfigurationException;
import com.amazon.mobile.ssnap.modules.metrics.components.MetricsSinkConfiguration;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PmetMetricsSinkConfiguration extends MetricsSinkConfiguration {
    public static final String PROGRAM_KEY = "Program";
    public static final String SOURCE_KEY = "Source";

    public static final Set<String> REQUIRED_KEYS = new HashSet<String>() {{
        add(PROGRAM_KEY);
        add(SOURCE_KEY);
    }};

    public PmetMetricsSinkConfiguration(Map<String, String> configuration) {
        super(configuration);
    }

    @Override
    public void validate() throws InvalidConfigurationException {
        for (String key : REQUIRED_KEYS) {
            if (!super.getConfiguration().containsKey(key)) {
                throw new InvalidConfigurationException(String.format("Missing required configuration %s", key));
            }
        }
    }

    public String getProgram() {
        return super.getConfiguration().get(PROGRAM_KEY);
    }

    public String getSource() {
        return super.getConfiguration().get(SOURCE_KEY);
    }

    @Override
    public String toString() {
        // Example: Program P, Source S and IncludeDefaultAttributes set to false give
        // P-S-withoutDefaultAttributes; when that key is absent the flag defaults to true and the
        // suffix is withDefaultAttributes.
        return getIncludeDefaultAttributes() ?
                String.format(Locale.US, "%s-%s-withDefaultAttributes", getProgram(), getSource()) :
                String.format(Locale.US, "%s-%s-withoutDefaultAttributes", getProgram(), getSource());
    }
}
