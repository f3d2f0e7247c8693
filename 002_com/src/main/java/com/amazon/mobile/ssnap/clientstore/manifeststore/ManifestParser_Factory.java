package com.amazon.mobile.ssnap.clientstore.manifeststore;

import dagger.internal.Factory;

/**
 * Factory that creates a new ManifestParser on each request.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public enum ManifestParser_Factory implements Factory<ManifestParser> {
    // The single enum constant is the shared factory, but each get() still builds a new parser
    // instead of reusing one.
    INSTANCE;

    @Override
    public ManifestParser get() {
        return new ManifestParser();
    }

    public static Factory<ManifestParser> create() {
        return INSTANCE;
    }
}
