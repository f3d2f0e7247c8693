package com.amazon.client.metrics.nexus;

/**
 * Contains string constants used in the AndroidManifest.xml.
 *
 */
public final class Manifest {
    /**
     * Manifest permissions
     */
    public static final class permission {

        /**
         * Permission required for an application to trigger upload.
         *
         */
        public static final String TRIGGER_UPLOAD = "com.amazon.client.metrics.nexus.permission.TRIGGER_UPLOAD";

        /**
         * Permission required for an application to cancel scheduled upload.
         *
         */
        public static final String CANCEL_SCHEDULED_UPLOAD = "com.amazon.client.metrics.nexus.permission.CANCEL_SCHEDULED_UPLOAD";
    }
}
