package com.amazon.mobile.ssnap.exceptions;

import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.internal.core.Core;

import java.util.Locale;

/**
 * Thrown when a feature could not be started in its core, and the core knows no better reason.
 */
public class SsnapFeatureStartException extends RuntimeException {

    public SsnapFeatureStartException(final String message) {
        super(message);
    }

    public SsnapFeatureStartException(final String message, final Core core, final Feature feature) {
        this(message, core, feature == null ? null : feature.getFeatureName());
    }

    public SsnapFeatureStartException(final String message, final Core core, final String featureName) {
        super(String.format(Locale.US, "%s: feature %s in core %s", message, featureName,
                core == null ? null : core.getCoreUuid()));
    }
}
