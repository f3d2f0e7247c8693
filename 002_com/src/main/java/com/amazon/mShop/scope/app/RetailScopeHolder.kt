package com.amazon.mShop.scope.app

/**
 * Provides static access to the current [BaseRetailScope] via the [retailScope] property.
 */
class RetailScopeHolder {
    companion object {
        @JvmStatic
        var retailScope: BaseRetailScope? = null
    }
}
