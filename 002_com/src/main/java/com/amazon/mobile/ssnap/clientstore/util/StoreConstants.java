/*
 * Groups string constants in an interface, whose fields are implicitly public static final: an OS
 * value, one weblab key under Weblab, and six store names under FileStore.
 */
package com.amazon.mobile.ssnap.clientstore.util;

public interface StoreConstants {

    /**
     * Android OS constant.
     */
    String OS = "android";

    interface Weblab {

        String STAGED_DEPLOYMENTS = "SSNAP_STAGED_DEPLOYMENTS_156823";
    }

    interface FileStore {

        String FEATURE_INTEG_FILE_STORE = "FeatureIntegFileStore";

        String BUNDLE_FILE_STORE = "BundleFileStore";

        String MANIFEST_FILE_STORE = "ManifestFileStore";

        String CERTIFICATE_STORE = "CertificateStore";

        String SIGNATURE_STORE = "SignatureStore";

        String PERMISSION_FILE_STORE = "PermissionFileStore";

    }




}
