/*
 * Wraps another asset resolvable and checks the signature of each file it produces before passing
 * the asset on. When isBeforeRepository is set, resolve first queues a certificate lookup whose
 * result is thrown away. It then resolves the wrapped source. Assets already marked verified go
 * straight through. Any other asset gets its certificate from the provider, has every path checked
 * on the shared TaskQueue, and is handed on wrapped in a DelegateStoreAsset marked verified. On
 * any failure the asset is discarded and the error is reported.
 */
package com.amazon.bundle.store.assets.transformers;

import android.support.annotation.NonNull;

import com.amazon.bundle.store.StoreResolvable;
import com.amazon.bundle.store.assets.StoreAsset;
import com.amazon.bundle.store.assets.StoreAssetSettings;
import com.amazon.bundle.store.assets.StoreAssetValidationException;
import com.amazon.bundle.store.certificates.StoreCertificateSettings;
import com.amazon.bundle.store.internal.assets.DelegateStoreAsset;
import com.amazon.bundle.store.internal.queue.TaskQueue;
import com.amazon.bundle.store.internal.security.CertificateProvider;
import com.amazon.bundle.store.internal.security.SignatureValidator;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

final class VerifiedStoreAssetResolvable implements StoreResolvable<StoreAsset, StoreAssetSettings> {
    private final SignatureValidator signatureValidator;
    private final CertificateProvider certificateProvider;
    private final StoreResolvable<StoreAsset, StoreAssetSettings> storeAssetResolvable;
    /**
     * Decides only whether resolve starts a certificate prefetch; unverified assets still fetch
     * their certificate in handleResolve either way.
     */
    private final boolean isBeforeRepository;

    VerifiedStoreAssetResolvable(
            @NonNull final SignatureValidator signatureValidator,
            @NonNull final StoreResolvable<StoreAsset, StoreAssetSettings> storeAssetResolvable,
            @NonNull final CertificateProvider certificateProvider,
            boolean isBeforeRepository
    ) {
        this.signatureValidator = signatureValidator;
        this.storeAssetResolvable = storeAssetResolvable;
        this.certificateProvider = certificateProvider;
        this.isBeforeRepository = isBeforeRepository;
    }

    @Override
    @NonNull
    public StoreAssetSettings getSettings() {
        // Settings come straight from the wrapped resolvable; this wrapper adds none of its own.
        return storeAssetResolvable.getSettings();
    }

    @Override
    public void resolve(
            @NonNull final ResolvedCallback<StoreAsset> onResolved,
            @NonNull final ResolveFailedCallback onResolveFailed
    ) {
        // The prefetch is queued before the inner resolve starts, so the certificate lookup can
        // proceed while the asset is still being resolved.
        prefetchCertificateIfNeed(storeAssetResolvable.getSettings().getCertificateSettings());
        // Only the success path is wrapped; a failure from the inner resolvable reaches
        // onResolveFailed unchanged, and nothing is discarded because no asset exists yet.
        storeAssetResolvable.resolve(new ResolvedCallback<StoreAsset>() {
            @Override
            public void call(final StoreAsset asset) {
                handleResolve(asset, onResolved, onResolveFailed);
            }
        }, onResolveFailed);
    }

    private void prefetchCertificateIfNeed(@NonNull final StoreCertificateSettings settings) {
        if (isBeforeRepository) {
            TaskQueue taskQueue = TaskQueue.shared();
            taskQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    certificateProvider.getCertificate(settings,
                            new CertificateProvider.OnResolveCallback() {
                                @Override
                                public void call(final X509Certificate ignore) {
                                    // The prefetch only warms up the provider; the certificate
                                    // itself is not used here
                                }
                            }, new CertificateProvider.OnResolveFailedCallback() {
                                @Override
                                public void call(final Throwable ignore) {
                                    // A failed prefetch is ignored
                                }
                            });
                }
            });
        }
    }

    private void handleResolve(
            final StoreAsset asset,
            final ResolvedCallback<StoreAsset> onResolved,
            final ResolveFailedCallback onResolveFailed
    ) {
        // A verified asset skips the certificate lookup and the signature checks and is returned
        // as the same object.
        if (asset.isVerified()) {
            onResolved.call(asset);
        } else {
            // The certificate settings are read from the resolved asset's own settings, not from
            // this wrapper's getSettings().
            final StoreCertificateSettings settings = asset.getSettings().getCertificateSettings();
            certificateProvider.getCertificate(
                    settings,
                    new CertificateProvider.OnResolveCallback() {
                        @Override
                        public void call(final X509Certificate certificate) {
                            TaskQueue taskQueue = TaskQueue.shared();
                            // Reading and checking files is handed to the shared TaskQueue instead
                            // of running inside the certificate callback.
                            taskQueue.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Every path of the asset must match the signature
                                        for (String path : asset) {
                                            // The loop stops at the first bad path: with three
                                            // paths where the second fails, the third is never
                                            // read and the exception goes to the catch below.
                                            validate(certificate, path, asset.getSettings().getSignature());
                                        }

                                        // The original asset is wrapped, not changed, so the
                                        // verified flag is set only on the returned delegate.
                                        DelegateStoreAsset delegateStoreAsset = new DelegateStoreAsset(asset);
                                        // All paths were validated above, so the asset is marked
                                        // as verified
                                        delegateStoreAsset.setVerified(true);
                                        onResolved.call(delegateStoreAsset);
                                    } catch (Exception exception) {
                                        // On any validation exception, including a file that
                                        // cannot be opened, the asset is discarded before failure
                                        // is reported, and the cause is wrapped in
                                        // StoreAssetValidationException.
                                        asset.discard();
                                        onResolveFailed.call(new StoreAssetValidationException(exception));
                                    }
                                }
                            });
                        }
                    },
                    new CertificateProvider.OnResolveFailedCallback() {
                        @Override
                        public void call(final Throwable exception) {
                            // A certificate lookup failure also discards the asset, but the
                            // throwable is forwarded as is, without the validation wrapper.
                            asset.discard();
                            onResolveFailed.call(exception);
                        }
                    }
            );
        }
    }

    private void validate(
            final X509Certificate certificate,
            final String path,
            final String signature
    ) throws IOException, GeneralSecurityException {
        // try-with-resources closes the stream whether validate returns or throws. A missing file
        // throws FileNotFoundException, an IOException, which handleResolve turns into a
        // validation failure.
        try (InputStream stream = new BufferedInputStream(new FileInputStream(path))) {
            signatureValidator.validate(certificate, stream, signature);
        }
    }
}
