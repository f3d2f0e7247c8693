/*
 * Adapts a PharmacyScope to PharmacyURLConfig.Mapper.Dependencies; it only stores the scope and
 * declares no methods of its own.
 */
package com.amazon.mShop.wolfgang.scope;

import com.amazon.mShop.wolfgang.config.PharmacyURLConfig;

public final class PharmacyScopeUrlConfigDependencies implements PharmacyURLConfig.Mapper.Dependencies {
    private final PharmacyScope scope;
    public PharmacyScopeUrlConfigDependencies(PharmacyScope scope) {
        this.scope = scope;
    }
}
