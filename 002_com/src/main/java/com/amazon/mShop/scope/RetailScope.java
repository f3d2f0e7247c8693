package com.amazon.mShop.scope;

import com.amazon.mShop.scope.app.BaseRetailScope;

/**
 * The scope of the retail feature, within which its screens, web scopes and routes live. It
 * takes the application-wide services from its dependencies.
 */
public class RetailScope extends BaseRetailScope {

    public RetailScope(Dependencies dependencies) {
        super(dependencies);
    }
}
