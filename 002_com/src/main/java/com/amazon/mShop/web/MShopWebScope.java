package com.amazon.mShop.web;

import com.amazon.mShop.scope.Scope;

import java.util.Optional;

/**
 * The scope of the retail feature's web components. The retail scope creates it, handing itself in as
 * the parent and as the provider of the dependencies; scopes that this one does not create come from
 * the parent.
 */
public class MShopWebScope extends Scope {

    private final Scope mParentScope;
    private final Dependencies mDependencies;

    public MShopWebScope(Scope parentScope, Dependencies dependencies) {
        mParentScope = parentScope;
        mDependencies = dependencies;
    }

    @Override
    public <T extends Scope> Optional<T> createScope(Class<T> type) {
        return mParentScope.createScope(type);
    }

    /**
     * Dependency contract for {@link MShopWebScope}
     */
    public interface Dependencies {
    }
}
