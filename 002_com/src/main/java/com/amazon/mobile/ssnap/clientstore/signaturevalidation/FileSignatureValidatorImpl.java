/*
 * Checks that the bytes of a downloaded, cached or about-to-be-stored file match a signature made
 * with a key whose certificate sits at a given location. A fresh check fetches the certificate,
 * disk first and then the network, and validates the content. Only after that does it write the
 * signature and the certificate location, as two lines, into the signature store under the file's
 * URI. A later check of the cached file reads those lines back and uses the cached certificate.
 * Every check is skipped in a debug build whose developer hooks turn validation off.
 */
package com.amazon.mobile.ssnap.clientstore.signaturevalidation;

import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileVersion;
import com.amazon.mobile.ssnap.clientstore.metrics.ClientStoreMetric;
import com.amazon.mobile.ssnap.internal.security.SecureContentValidator;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SignatureException;

import okhttp3.Headers;

/**
 * Checks the files of the client store against the signature that came with them. A download
 * carries its Base64 signature and the location of the signing certificate in its headers; the
 * certificate is fetched through the certificate store, and the signature, once it checks out, is
 * kept in the signature store so that the cached file can be checked again later. Debug builds
 * whose developer turned signature validation off accept every file.
 */
public class FileSignatureValidatorImpl implements FileSignatureValidator {

    static final String SIGNATURE_HEADER = "x-amz-meta-ssnap-signature";
    static final String CERTIFICATE_HEADER = "x-amz-meta-ssnap-certificate";

    private final SecureContentValidator mSecureContentValidator;
    private final FileStore mCertificateStore;
    /**
     * Holds, for each file URI, its signature and its certificate URI separated by one newline, as
     * written by validate.
     */
    private final FileStore mSignatureStore;
    private final SsnapMetricsHelper mSsnapMetricsHelper;
    private final DeveloperHooks mDeveloperHooks;

    public FileSignatureValidatorImpl(final SecureContentValidator secureContentValidator,
                                      final FileStore certificateStore,
                                      final FileStore signatureStore,
                                      final SsnapMetricsHelper ssnapMetricsHelper,
                                      final DeveloperHooks developerHooks) {
        mSecureContentValidator = secureContentValidator;
        mCertificateStore = certificateStore;
        mSignatureStore = signatureStore;
        mSsnapMetricsHelper = ssnapMetricsHelper;
        mDeveloperHooks = developerHooks;
    }

    @Override
    public void validateCachedFile(final Uri bundleURI, final File downloadFile) throws Exception {
        if (isValidationOff()) {
            return;
        }
        // A split limit of 2 cuts at the first newline only: "sig\ncert" gives "sig" and "cert".
        // Text without a newline gives one part and fails below.
        final String[] kept = new String(Files.readAllBytes(getCachedFile(mSignatureStore, bundleURI).toPath()),
                StandardCharsets.UTF_8).split("\n", 2);
        if (kept.length != 2) {
            throw new SignatureException("The signature kept for " + bundleURI + " is unreadable");
        }
        // The certificate must already be cached, because the network is not tried here. A missing
        // certificate raises a SignatureException.
        final byte[] certificate = Files.readAllBytes(getCachedFile(mCertificateStore, Uri.parse(kept[1])).toPath());
        try (InputStream content = new FileInputStream(downloadFile)) {
            mSecureContentValidator.validate(certificate, content, kept[0]);
        }
    }

    @Override
    public Task<Void> validateResponse(final Uri bundleURI, final InputStream fileStream, final Headers oHttpHeaders) {
        final String signature = oHttpHeaders.get(SIGNATURE_HEADER);
        final String certificateUrl = oHttpHeaders.get(CERTIFICATE_HEADER);
        // With validation on, both headers are required. With it off, null values pass through and
        // validate returns before it uses them.
        if (!isValidationOff() && (signature == null || certificateUrl == null)) {
            final SignatureException unsigned = new SignatureException(bundleURI + " came without a signature");
            // A missing header is counted as a validation failure before the task fails, and no
            // certificate is fetched.
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(ClientStoreMetric.SIGNATURE_VALIDATION_FAILURE)
                    .exception(unsigned).uri(bundleURI).build());
            return Task.forError(unsigned);
        }
        return validate(bundleURI, fileStream, new FileSignature(signature, certificateUrl == null ? null : Uri.parse(certificateUrl)));
    }

    @Override
    public Task<Void> validateContentToStore(final Uri bundleURI, final String content, final FileSignature fileSignature) {
        // The string is encoded as UTF-8, so the signature has to cover those bytes.
        return validate(bundleURI, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), fileSignature);
    }

    private Task<Void> validate(final Uri bundleURI, final InputStream content, final FileSignature fileSignature) {
        if (isValidationOff()) {
            return Task.forResult(null);
        }
        // The content stream is read only after the certificate task succeeds, so a caller's
        // stream has to stay readable until the returned task completes.
        return mCertificateStore.getFileAsync(FileStore.CachePolicy.DISK_REMOTE, fileSignature.getCertificateUri())
                .onSuccessTask(new Continuation<FetchResponse<File>, Task<FetchResponse<File>>>() {
                    @Override
                    public Task<FetchResponse<File>> then(final Task<FetchResponse<File>> task) throws Exception {
                        // A failed check throws here and faults the task, so nothing is written to
                        // the signature store for content that did not pass.
                        mSecureContentValidator.validate(Files.readAllBytes(task.getResult().getResponse().toPath()),
                                content, fileSignature.getSignature());
                        return mSignatureStore.storeFile(bundleURI,
                                fileSignature.getSignature() + "\n" + fileSignature.getCertificateUri(),
                                FileVersion.parse((String) null));
                    }
                }).makeVoid();
    }

    private boolean isValidationOff() {
        // Both conditions must hold, so in a release build the developer setting has no effect.
        return mDeveloperHooks.isDebugBuild() && mDeveloperHooks.isSignatureValidationDisabled();
    }

    private static File getCachedFile(final FileStore store, final Uri location) throws Exception {
        final File file;
        try {
            final Task<FetchResponse<File>> task = store.getCachedFile(location);
            // Blocks the calling thread until the store answers. An interruption surfaces as
            // InterruptedException, which the throws clause lets through.
            task.waitForCompletion();
            // A faulted lookup, like a location the store rejects with IllegalArgumentException,
            // is reported as nothing kept.
            file = task.isFaulted() ? null : task.getResult().getResponse();
        } catch (IllegalArgumentException e) {
            throw new SignatureException("Nothing is kept for " + location, e);
        }
        // A cached entry whose file is gone from disk also counts as missing.
        if (file == null || !file.exists()) {
            throw new SignatureException("Nothing is kept for " + location);
        }
        return file;
    }
}
