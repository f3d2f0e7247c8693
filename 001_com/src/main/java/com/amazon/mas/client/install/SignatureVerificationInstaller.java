/*
 * Checks a downloaded APK against an expected checksum and signing certificate before handing the
 * request to a wrapped installer, and checks the installed package's signature again after a
 * successful install. process runs the pre-install checks, and each outcome takes one of three
 * paths: fail the request on the caller's listener with a result code, forward it with the
 * caller's listener unchanged, or forward it with a SignatureVerificationListener that wraps the
 * caller's listener. That wrapper relays every callback and, once the result code is 1, compares
 * the installed signatures with the expected one and broadcasts a failure intent on mismatch. Both
 * phases share signatureCheck.
 */
package com.amazon.mas.client.install;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.BC1;
import com.amazon.mas.util.InvalidJarSignatureException;
import com.amazon.mas.util.SignatureChecker;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * A decorator for the default {@link Installer} to support pre/post signature verification.
 * 
 * <p>It implements decorator pattern, which essentially wraps decorator around an {@link Installer}, intercepting calls
 * to it for pre-install signature verification, and listens for post-install result and perform optional signature
 * verification.
 * 
 * <p>If there's no signature to verify, then the class essentially does nothing but passes the
 * {@link com.amazon.mas.client.install.InstallRequest} to the decorating
 * {@link com.amazon.mas.client.install.Installer}.
 * 
 * <p>If there's signature to verify, then the class will perform signature verification as follows:
 * <ul>
 * <li>At pre-install signature verification failure, it will fail the install request locally with appropriate error
 * code; <br>
 * <li>At post-install signature verification failure, it will assume the install is successful and send a broadcast
 * if the post-install signature check fails; it does nothing if the install fails.
 * </ul>
 */
public class SignatureVerificationInstaller implements Installer {
    private static final Logger LOG = Logger.getLogger(SignatureVerificationInstaller.class);

    /**
     * These fields are filled by DaggerAndroid.inject only when a request reaches
     * proceedWithInstallRequest; they stay null on every other path and are used only to build the
     * post-install listener.
     */
    @Inject PackageManager packageManager;
    @Inject SecureBroadcastManager secureBroadcastManager;

    private final Installer targetInstaller;

    /**
     * @param targetInstaller
     *            An instance of {@link Installer} to be decorated by this class. Must not be null.
     */
    public SignatureVerificationInstaller(final Installer targetInstaller) {
        this.targetInstaller = targetInstaller;
    }

    @Override
    public void process(final InstallRequest request, final InstallListener listener) {
        preInstallSignatureAndChecksumVerification(request, listener);
    }

    private void preInstallSignatureAndChecksumVerification(final InstallRequest request, final InstallListener listener) {
        final ProfilerScope scope = Profiler.methodScopeStart(getClass(), "preInstallSignatureAndChecksumVerification");
        try {
            // Both expected values come from the request, and either one alone is enough to enable
            // the checks below.
            final String expectedSignature = request.getExpectedApkSignature();
            final String expectedChecksum = request.getExpectedApkChecksum();
            // With neither value to compare, the request goes on with no checks and without the
            // post-install listener.
            if (StringUtils.isBlank(expectedSignature) && StringUtils.isBlank(expectedChecksum)) {
                LOG.d("No expected signature and checksum.");
                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
                return;
            }

            final Intent intent = request.getIntent();
            final String fileLocation = intent.getStringExtra("com.amazon.mas.client.install.file_location");
            // A missing or vanished file is not failed here; the wrapped installer gets the
            // request and decides how to report the problem.
            if (StringUtils.isBlank(fileLocation)) {
                LOG.i("No apk file location. Let target installer handle it.");
                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
                return;
            }
            final File apkFile = new File(fileLocation);
            if (!apkFile.exists()) {
                LOG.i("Apk file does not exist. Let target installer handle it.");
                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
                return;
            }

            // The checksum is checked first, so a mismatch stops before any signature work, and a
            // pass falls through to the signature step below.
            if (!StringUtils.isBlank(expectedChecksum)) {
                LOG.d(String.format("Performing pre-install checksum verification for %s ...", apkFile.getName()));
                try {
                    String actualChecksum = BC1.getBC1ChecksumBase64(apkFile.getAbsolutePath());
                    if (!expectedChecksum.equals(actualChecksum)) {
                        LOG.i("Checksum verification failed. Checksum mismatch.");
                        // A checksum mismatch and an unreadable file both report 20001, so the
                        // code alone does not tell them apart; a badly signed jar reports 20002.
                        failInstallRequest(request, listener, 20001);
                        // Return after failing
                        return;
                    }
                    LOG.d("Checksum verification passed. Checksum match.");
                } catch (InvalidJarSignatureException e) {
                    LOG.i("Apk file is not signed correctly. Failing install.", e);
                    failInstallRequest(request, listener, 20002);
                    // Return since apk is not signed correctly
                    return;
                } catch (IOException e) {
                    // If the file disappeared between the earlier exists check and the read, the
                    // request goes to the wrapped installer, as in the missing-file case above,
                    // rather than being reported as a checksum failure.
                    if (!apkFile.exists()) {
                        LOG.i("Apk file does not exist. Let target installer handle it.", e);
                        proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
                        return;
                    }
                    LOG.i("Cannot compute checksum for apk file. Failing install.", e);
                    failInstallRequest(request, listener, 20001);
                    return;
                }
            } else {
                LOG.d("No expected checksum.");
            }                

            if (!StringUtils.isBlank(expectedSignature)) {
                LOG.d(String.format("Performing pre-install signature verification for %s ...", apkFile.getName()));
                Signature[] signatures = SignatureChecker.collectCertificates(apkFile.getAbsolutePath());
                // Finding no certificates and finding a mismatch both report 20000.
                if (signatures == null) {
                    LOG.i("Cannot locate signatures for apk file.");
                    failInstallRequest(request, listener, 20000);
                    return;
                }
                final boolean match = signatureCheck(expectedSignature, signatures);
                if (match) {
                    LOG.d("Signature verification passed. Signature match.");
                    // Only a request that passed the pre-install signature check gets the
                    // verifying listener, so post-install verification happens only when an
                    // expected signature was present.
                    proceedWithInstallRequest(request, listener);
                } else {
                    LOG.i("Signature verification failed. Signature mismatch.");
                    failInstallRequest(request, listener, 20000);
                }
            } else {
                LOG.d("No expected signature.");
                // A request with only a checksum, once that checksum has passed, ends here with no
                // post-install check, since there is no signature to compare.
                proceedWithInstallRequestWithoutPostSignatureVerification(request, listener);
            }

        } finally {
            // Closes the profiling scope on every path through the method, including each early
            // return.
            Profiler.scopeEnd(scope);
        }
    }

    private void proceedWithInstallRequest(final InstallRequest request, InstallListener listener) {
        LOG.d("Proceeding with install request...");
        // Injection happens here rather than in the constructor; the fields must be set before the
        // next line captures them in the listener.
        DaggerAndroid.inject(this);
        final InstallListener listenerWrapper = new SignatureVerificationListener(listener, this.packageManager, this.secureBroadcastManager);
        this.targetInstaller.process(request, listenerWrapper);
    }
    
    private void proceedWithInstallRequestWithoutPostSignatureVerification(final InstallRequest request, InstallListener listener) {
        LOG.d("Proceeding with install request...");
        // Passes the original listener, so no post-install signature verification is done.
        this.targetInstaller.process(request, listener);
    }
    
    private void failInstallRequest(final InstallRequest request, final InstallListener listener, int resultCode) {
        LOG.i("Failing install request...");
        // The listener sees the request go straight from NOT_STARTED to FAILED, so the wrapped
        // installer never receives the request.
        listener.onStateChange(request, InstallState.NOT_STARTED, InstallState.FAILED);
        listener.onResult(request, new InstallResult(request, resultCode));
    }

    /**
     * Decorates the caller's listener by forwarding every callback unchanged and in the same
     * order; only a successful result also triggers the post-install signature check afterwards.
     */
    private static class SignatureVerificationListener implements InstallListener {

        private final InstallListener targetInstallListener;
        private final PackageManager packageManager;
        private SecureBroadcastManager secureBroadcastManager;

        public SignatureVerificationListener(final InstallListener targetInstallListener, final PackageManager packageManager,
                                             final SecureBroadcastManager secureBroadcastManager) {
            this.targetInstallListener = targetInstallListener;
            this.packageManager = packageManager;
            this.secureBroadcastManager = secureBroadcastManager;
        }

        @Override
        public void onStateChange(InstallRequest request, InstallState oldState, InstallState newState) {
            LOG.d(String.format("State changed. {old: %s, new:%s}", oldState, newState));
            this.targetInstallListener.onStateChange(request, oldState, newState);
        }

        @Override
        public void onResult(InstallRequest request, InstallResult result) {
            LOG.d(String.format("Install result code: %d", result.getResultCode()));
            // The result is forwarded before verification, so the caller already sees the install
            // as successful; a later mismatch is reported only through the broadcast and never
            // changes this result.
            this.targetInstallListener.onResult(request, result);
            // 1 means the install succeeded
            if (1 == result.getResultCode()) {
                LOG.d("Install succeeded.");
                postInstallSignatureVerification(request, result);
            }
        }

        private void postInstallSignatureVerification(final InstallRequest request, final InstallResult result) {
            final ProfilerScope scope = Profiler.methodScopeStart(getClass(), "postInstallSignatureVerification");
            try {
                final String expectedSignature = request.getExpectedApkSignature();
                // Repeats the pre-install blank check on the same request; with nothing expected
                // there is nothing to compare, so no broadcast is sent.
                if (StringUtils.isBlank(expectedSignature)) {
                    LOG.d("No expected signature. Proceed with result.");
                    return;
                }

                final String packageName = result.getPackageName();
                Assert.notNull("packageName", packageName);

                LOG.d(String.format("Perform post-install signature verification for %s ...", packageName));

                try {
                    // GET_SIGNATURES asks for the signatures array to be filled; a null array is
                    // treated like a mismatch and broadcast.
                    final PackageInfo installedPackageInfo = this.packageManager.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);

                    final Signature[] signatures = installedPackageInfo.signatures;
                    if (signatures == null) {
                        LOG.i("Cannot locate signature for installed apk.");
                        broadcastPostInstallVerificationFailure(packageName);
                    } else {
                        final boolean match = signatureCheck(expectedSignature, signatures);
                        if (match) {
                            LOG.d("Signature verification passed. Signature match.");
                        } else {
                            LOG.i("Signature verification failed. Signature mismatch.");
                            broadcastPostInstallVerificationFailure(packageName);
                        }

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package cannot be found right after a successful install, the check
                    // is dropped with only a log line and no broadcast.
                    LOG.i("Unexpected state: The package manager cannot locate " + packageName);
                }
            } finally {
                Profiler.scopeEnd(scope);
            }
        }

        private void broadcastPostInstallVerificationFailure(final String packageName) {
            LOG.i(String.format("Failed post signature verfification. App %s installation has been compromised.", packageName));
            // Broadcast the failure with the affected package name
            Intent postInstallVerificationFailure = new Intent(
                    "com.amazon.mas.client.install.POST_INSTALL_SIGNATURE_VERIFICATION_FAILED");
            // Receivers learn which app is affected from this extra, which is carried on the fixed
            // action above.
            postInstallVerificationFailure.putExtra("com.amazon.mas.client.install.apk_package_name", packageName);
            this.secureBroadcastManager.sendBroadcast(postInstallVerificationFailure);
        }
    }

    /**
     * Parses the expected Base64 certificate once, then returns true as soon as any one of the
     * package's signatures matches, so a package with several signers passes if a single signer
     * matches. An IOException thrown inside the try, or an empty array, yields false, which both
     * callers treat as a mismatch.
     */
    private static boolean signatureCheck(final String expectedSignature, final Signature[] signatures) {
        try {
            final SignatureChecker checker = SignatureChecker.fromBase64String(expectedSignature);
            for (Signature signature : signatures) {
                if (checker.matches(signature)) {
                    return true;
                }
            }

        } catch (IOException e) {
        }
        return false;
    }
}
