package aapi.client.impl;

import java.time.Instant;

/**
 * The String fields are compile-time constants, so users copy them in. BUILD_DATE_TIME is parsed
 * when the class is initialized.
 */
public final class BuildMetadata {

    /** The APIC package name. */
    public static final String PACKAGE_NAME = "AmazonAPIAndroidClient";

    /** The APIC version. */
    public static final String PACKAGE_VERSION = "0.1";

    /** The version of Brazil that built this package. */
    public static final String BRAZIL_VERSION = "0.1.26494.0";

    /** The point-in-time in which this client was built. */
    public static final Instant BUILD_DATE_TIME = Instant.parse("2023-05-16T22:01:59.398425Z");

    /** The Commit ID that corresponds to the code in the repository. */
    public static final String COMMIT_ID = "f8ec2cfc3ef3c4651b2de6c8f6aa706be86066ec";

    /** Private constructor. */
    private BuildMetadata() {}
}
