/*
 * Holds permission names as string constants in a nested permission class, read as
 * Manifest.permission fields; neither class has state or methods.
 */
package com.amazon.mShop.android.lib;

public final class Manifest {
    public static final class permission {
        public static final String AUTH_SDK = "com.amazon.identity.auth.device.perm.AUTH_SDK";
        public static final String CAN_CALL_MAP_INFORMATION_PROVIDER = "com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";
        public static final String CONTENT_PROVIDER_ACCESS = "com.amazon.CONTENT_PROVIDER_ACCESS";
        /**
         * Named after the final segment of its permission string.
         */
        public static final String changed = "com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
    }
}
