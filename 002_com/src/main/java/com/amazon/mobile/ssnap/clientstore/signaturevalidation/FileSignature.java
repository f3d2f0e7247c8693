package com.amazon.mobile.ssnap.clientstore.signaturevalidation;

/**
 * The signature of a file that the client store is asked to keep.
 */
public final class FileSignature {
}
