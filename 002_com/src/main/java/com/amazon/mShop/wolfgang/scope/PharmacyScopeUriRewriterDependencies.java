/*
 * Adapts a PharmacyScope to UriRewriterImpl.Dependencies; it only stores the scope and declares no
 * methods of its own.
 */
package com.amazon.mShop.wolfgang.scope;

import com.amazon.mShop.wolfgang.urlinterception.UriRewriterImpl;

public final class PharmacyScopeUriRewriterDependencies implements UriRewriterImpl.Dependencies {
    private final PharmacyScope scope;
    public PharmacyScopeUriRewriterDependencies(PharmacyScope scope) {
        this.scope = scope;
    }
}
