package com.amazon.mobile.ssnap.clientstore.signaturevalidation;

import android.net.Uri;

import bolts.Task;

import java.io.File;
import java.io.InputStream;

import okhttp3.Headers;

/**
 * Checks that the files the client store downloads, keeps and reads carry a valid signature.
 */
public interface FileSignatureValidator {

    /**
     * A validator that accepts every file, for stores whose files are not signed.
     */
    FileSignatureValidator NO_OP = new FileSignatureValidator() {
        @Override
        public void validateCachedFile(Uri bundleURI, File downloadFile) {
        }

        @Override
        public Task<Void> validateResponse(Uri bundleURI, InputStream fileStream, Headers oHttpHeaders) {
            return Task.forResult(null);
        }

        @Override
        public Task<Void> validateContentToStore(Uri bundleURI, String content, FileSignature fileSignature) {
            return Task.forResult(null);
        }
    };

    /**
     * @throws Exception when the cached file of the location is not validly signed.
     */
    void validateCachedFile(Uri bundleURI, File downloadFile) throws Exception;

    /**
     * @return a task that fails when the downloaded file, with its response headers, is not validly
     * signed.
     */
    Task<Void> validateResponse(Uri bundleURI, InputStream fileStream, Headers oHttpHeaders);

    /**
     * @return a task that fails when the content does not match its signature.
     */
    Task<Void> validateContentToStore(Uri bundleURI, String content, FileSignature fileSignature);
}
