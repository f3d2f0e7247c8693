package com.amazon.mas.client;

public enum BuildType {
    /**
     * Comes from the signature alone; the LocalBuild flag never changes a release build.
     */
    RELEASE,
    DEBUG,
    /**
     * Local build, flagged by the "LocalBuild" meta-data entry.
     */
    DEVELOPER,
    /**
     * The build type could not be determined from the code signature.
     */
    UNKNOWN
}
