package com.amazon.mobile.ssnap.clientstore;

/**
 * Auto-generated at build time, references to resources defined in this apk.
 */
public final class R {
}
