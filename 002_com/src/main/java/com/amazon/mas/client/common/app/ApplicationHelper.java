package com.amazon.mas.client.common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.inject.Inject;

/**
 * Helper class to get information about the Application.
 */
public final class ApplicationHelper {

    /**
     * Holder for the injected dependencies of this helper class.
     */
    static class InjectionWrapper {
        /**
         * The application version provider.
         */
        @Inject
        ApplicationVersionProvider applicationVersionProvider;
    }

    /** The log. */
    private static final Logger LOG = Logger.getLogger(ApplicationHelper.class);

    /** The injection wrapper. */
    private static InjectionWrapper injectionWrapper = new InjectionWrapper();

    /** Matches a version with its alphabetic prefix, e.g. "prefix-1.2". */
    private static final Pattern PATTERN_VERSION_EXTRACT = Pattern.compile("([a-zA-Z]+\\-[0-9]+\\.[0-9]+)");

    /** Matches a prefixed version, capturing only the numeric part. */
    private static final Pattern PATTERN_VERSION_EXTRACT_NO_PREFIX = Pattern.compile("[a-zA-Z]+\\-([0-9]+\\.[0-9]+)");

    /** Matches a content id entry name, capturing the id. */
    private static final Pattern CONTENT_ID_PATTERN = Pattern.compile("com\\.amazon\\.content\\.id\\.(.*)$");

    /** Matches a content id entry inside META-INF. */
    private static final Pattern META_INF_CONTENT_ID_PATTERN = Pattern.compile("META-INF/"
            + CONTENT_ID_PATTERN.pattern());

    /**
     * Private constructor to hide implicit public constructor.
     */
    private ApplicationHelper() {}

    /**
     * The kind of key that signed a package, and the build type it stands for.
     */
    public enum SignatureType {
        /** Signed with the SDK's debug key. */
        DEBUG(BuildType.DEBUG),
        /** Signed with any other key. */
        RELEASE(BuildType.RELEASE),
        /** No signature to read. */
        UNKNOWN(BuildType.UNKNOWN);

        private final BuildType buildType;

        SignatureType(final BuildType buildType) {
            this.buildType = buildType;
        }

        public BuildType getBuildType() {
            return buildType;
        }
    }

    /** The subject of the certificate that the SDK's debug key makes. */
    private static final String DEBUG_CERTIFICATE_SUBJECT = "CN=Android Debug";

    /**
     * Tells a debug-signed package from a release-signed one by the subject of its certificates.
     *
     * @param signatures the package's signatures, may be null
     * @return DEBUG if a certificate is the debug key's, UNKNOWN if none can be read, else RELEASE
     */
    public static SignatureType getSignatureType(final Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return SignatureType.UNKNOWN;
        }
        try {
            final CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (final Signature signature : signatures) {
                final X509Certificate certificate = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                if (certificate.getSubjectX500Principal().getName().contains(DEBUG_CERTIFICATE_SUBJECT)) {
                    return SignatureType.DEBUG;
                }
            }
        } catch (final CertificateException e) {
            LOG.e("Could not read the package's certificates", e);
            return SignatureType.UNKNOWN;
        }
        return SignatureType.RELEASE;
    }

    /**
     * @return the part of this package's version name that names its release, e.g. "prefix-1.2" of
     *         "prefix-1.2.3", or the whole version name where it has no such part
     */
    public static String getSuitableVersionNameOfCurrentPackage(final Context context) {
        final String versionName = getVersionName(context);
        final Matcher matcher = PATTERN_VERSION_EXTRACT.matcher(versionName);
        return matcher.find() ? matcher.group(1) : versionName;
    }

    /**
     * @return the User-Agent of this client: its package name and version number, e.g.
     *         "com.example/1.2" for the version name "prefix-1.2.3"
     */
    public static String getUserAgentHeaderValue(final Context context) {
        final String versionName = getVersionName(context);
        final Matcher matcher = PATTERN_VERSION_EXTRACT_NO_PREFIX.matcher(versionName);
        return context.getPackageName() + "/" + (matcher.find() ? matcher.group(1) : versionName);
    }

    private static String getVersionName(final Context context) {
        try {
            final String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            LOG.e("Could not read this package's version", e);
            return "";
        }
    }

    /**
     * @return the APK file of the package, installed for this user or another one, or null if
     *         the package is not installed
     */
    public static File getApplicationApkInstalledForAnyUser(final Context context, final String packageName) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return info.sourceDir == null ? null : new File(info.sourceDir);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the Amazon content id of the installed package, or null if it is not installed or
     *         carries none
     */
    public static String getAmazonContentId(final Context context, final String packageName) {
        final File apk = getApplicationApkInstalledForAnyUser(context, packageName);
        return apk == null ? null : getAmazonContentId(apk);
    }

    /**
     * Reads the content id that the store puts in an APK as the name of an entry
     * "META-INF/com.amazon.content.id.ID".
     *
     * @return the id, or null if the file is no readable APK or carries none
     */
    public static String getAmazonContentId(final File apk) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final String name = entries.nextElement().getName();
                if (META_INF_CONTENT_ID_PATTERN.matcher(name).matches()) {
                    final Matcher matcher = CONTENT_ID_PATTERN.matcher(name);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            }
        } catch (final IOException e) {
            LOG.e("Could not read " + apk, e);
        }
        return null;
    }
}
