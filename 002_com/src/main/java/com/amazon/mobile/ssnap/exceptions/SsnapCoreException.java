package com.amazon.mobile.ssnap.exceptions;

import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;

import java.util.Locale;

/** Exception thrown when SSNAP internal components throw unhandled exceptions */
public class SsnapCoreException extends RuntimeException {

    public SsnapCoreException(final Feature feature, final Exception cause) {
        super(getExceptionMessage(feature), cause);
    }

    /** Generate a featureName-version exception message to ensure crash logs can be attributed to the feature exhibiting the crash */
    private static String getExceptionMessage(final Feature feature) {
        // Example: feature "foo" with package version 1.2 gives "SSNAP-FEATURE-foo-1.2 crashed".
        // The feature and its manifest must not be null.
        final String exceptionMessage = String.format(Locale.US, "SSNAP-FEATURE-%s-%s crashed", feature.getFeatureName(), feature.getManifest().getPackageVersion());
        return exceptionMessage;
    }

}
