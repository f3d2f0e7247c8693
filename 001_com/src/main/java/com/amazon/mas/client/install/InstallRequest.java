/*
 * Holds one immutable APK install, package install or uninstall request, built from an Android
 * Intent's extras with Builder values taking priority. The constructor reads each extra and lets
 * every builder value that is set override it. It then checks that the type and the field that
 * type needs are present. Finally it keeps either the caller's intent or a new one built by
 * createIntent from the merged values. BaseInstaller and InstallResult copy that intent into
 * broadcasts, so the original extras travel with the outcome. fromIntent is the shortcut when only
 * an intent is available.
 */
package com.amazon.mas.client.install;

import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.mas.util.StringUtils;

import java.io.File;

/**
 * Represents an install request performed by the
 * {@link com.amazon.mas.client.install.Installer}.
 */
public class InstallRequest {

    /**
     * These are the exact strings stored in the install_type extra, which valueOf in the
     * constructor turns back into the enum.
     */
    public static final String INSTALL_TYPE_APK = InstallType.INSTALL_APK.name();
    public static final String INSTALL_TYPE_PACKAGE = InstallType.INSTALL_PACKAGE.name();
    public static final String INSTALL_TYPE_UNINSTALL = InstallType.UNINSTALL.name();

    private final File fileLocation;
    private final String packageName;
    private final String expectedApkSignature;
    private final String expectedApkChecksum;
    private final Intent intent;
    /**
     * -1 means no request id, both as the intent default and as the builder default.
     */
    private final long requestId;
    private final boolean installForAllUsers;
    private final InstallType installType;

    public enum InstallType {
        INSTALL_APK, INSTALL_PACKAGE, UNINSTALL
    }

    protected InstallRequest(final Builder builder) {
        Intent intent = builder.intent;
        // A missing intent becomes an empty one, so every extra reads as null, -1 or false and
        // only builder values count.
        if (null == intent) {
            intent = new Intent();
        }

        String installFileLocation = intent.getStringExtra("com.amazon.mas.client.install.file_location");
        File fileLocation = null;
        if (installFileLocation != null) {
            fileLocation = new File(installFileLocation);
        }

        String packageName = intent.getStringExtra("com.amazon.mas.client.install.package_name");
        String installTypeName = intent.getStringExtra("com.amazon.mas.client.install.install_type");
        InstallType installType = null;
        if (!StringUtils.isEmpty(installTypeName)){
            // valueOf throws IllegalArgumentException for any name that is not exactly one of the
            // three constants. An empty or absent name leaves the type null for the builder to
            // supply.
            installType = InstallType.valueOf(installTypeName);
        }

        long requestId = intent.getLongExtra("com.amazon.mas.client.install.request_id", -1);

        // Builder values override extras. For example, an intent saying INSTALL_APK combined with
        // a builder saying UNINSTALL yields an UNINSTALL, which then requires a package name.
        if (null != builder.installType) {
            installType = builder.installType;
        }

        if (null != builder.fileLocation) {
            fileLocation = builder.fileLocation;
        }

        if (null != builder.packageName) {
            packageName = builder.packageName;
        }

        // Because -1 is the unset marker, a builder value of -1 never replaces an id taken from
        // the intent.
        if (-1 != builder.requestId) {
            requestId = builder.requestId;
        }

        String expectedApkSignature = intent.getStringExtra("com.amazon.mas.client.install.expected_apk_signature");
        String expectedApkChecksum = intent.getStringExtra("com.amazon.mas.client.install.expected_apk_checksum");

        // Only the intent supplies this flag, since the Builder has no field for it.
        this.installForAllUsers = intent.getBooleanExtra(
                "com.amazon.mas.client.install.install_for_all_users", false); // default
                                                                                // to false
        this.fileLocation = fileLocation;
        this.requestId = requestId;
        this.packageName = packageName;
        this.expectedApkSignature = expectedApkSignature;
        this.expectedApkChecksum = expectedApkChecksum;
        this.installType = installType;

        // The type is checked first. INSTALL_APK then needs a file location, while INSTALL_PACKAGE
        // and UNINSTALL need a package name.
        Assert.notNull("installType", installType);
        if (InstallType.INSTALL_APK.equals(installType)) {
            Assert.notNull("fileLocation", fileLocation);
        } else {
            Assert.notNull("packageName", packageName);
        }

        // A caller's intent is kept as given, with its action and all extras. Only a request built
        // purely from the builder gets a synthesized intent.
        if (null == builder.intent) {
            this.intent = createIntent();
        } else {
            this.intent = builder.intent;
        }
    }

    /**
     * Runs only when no intent was supplied, so the expected signature and checksum were read from
     * an empty intent, are null, and have nothing to write.
     */
    private Intent createIntent() {
        final Intent intent = new Intent();
        intent.putExtra("com.amazon.mas.client.install.install_type", installType.name());

        if (fileLocation != null) {
            intent.putExtra("com.amazon.mas.client.install.file_location", fileLocation.getAbsolutePath());
        }

        if (-1 != requestId) {
            intent.putExtra("com.amazon.mas.client.install.request_id", requestId);
        }

        if (packageName != null) {
            intent.putExtra("com.amazon.mas.client.install.package_name", packageName);
        }

        intent.putExtra("com.amazon.mas.client.install.install_for_all_users", installForAllUsers);

        return intent;
    }

    /**
     * Unset fields stay null or -1, the same values the constructor treats as absent. create
     * applies all the constructor's checks.
     */
    public static class Builder {
        private File fileLocation;
        private String packageName;
        private Intent intent;
        private long requestId = -1;
        private InstallType installType;

        public Builder withInstallType(final InstallType installType) {
            this.installType = installType;
            return this;
        }

        public Builder withFileLocation(final File fileLocation) {
            this.fileLocation = fileLocation;
            return this;
        }

        public Builder withPackageName(final String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder withIntent(final Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder withRequestId(final long requestId) {
            this.requestId = requestId;
            return this;
        }

        public InstallRequest create() {
            return new InstallRequest(this);
        }
    }

    public File getFileLocation() {
        return fileLocation;
    }

    public Intent getIntent() {
        return intent;
    }

    public long getRequestId() {
        return requestId;
    }

    public InstallType getInstallType() {
        return installType;
    }

    public boolean isUninstall() {
        return InstallType.UNINSTALL.equals(installType);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @return the expected APK signature from the request intent, or null if absent.
     */
    public String getExpectedApkSignature() {
        return expectedApkSignature;
    }

    /**
     * @return the expected APK checksum from the request intent, or null if absent.
     */
    public String getExpectedApkChecksum() {
        return expectedApkChecksum;
    }

    /**
     * Autoboxes the primitive flag, so the result is never null.
     */
    public Boolean shouldInstallForAllUsers() {
        return installForAllUsers;
    }

    /**
     * Convenience factory method for an InstallRequest from an Intent
     */
    public static InstallRequest fromIntent(Intent intent) {
        // Every field comes from the intent's extras, and the same type and field checks apply.
        return new Builder().withIntent(intent).create();
    }
}
