package com.amazon.mShop.scope;

import com.amazon.mShop.web.MShopWebScope;

import java.util.Optional;

/**
 * BaseRetailScope. This is the base Scope within which all the components/scopes of the Retail
 * Feature would exist.
 */
public class BaseRetailScope extends Scope implements MShopWebScope.Dependencies {

    private final Dependencies dependencies;
    private final Scope parentScope;

    public BaseRetailScope(Dependencies dependencies, Scope parentScope) {
        this.dependencies = dependencies;
        this.parentScope = parentScope;
    }

    /**
     * @return Child {@link Scope} of type.
     */
    @Override
    public <T extends Scope> Optional<T> createScope(Class<T> type) {
        // The unchecked cast holds because type was just matched to MShopWebScope; this scope is
        // passed as both its parent and its dependency provider.
        if (MShopWebScope.class.equals(type)) {
            return (Optional<T>) Optional.of(new MShopWebScope(this, this));
        }

        // delegate to parent.
        return parentScope.createScope(type);
    }

    /**
     * Dependency contract for {@link BaseRetailScope}
     */
    interface Dependencies {
    }
}
