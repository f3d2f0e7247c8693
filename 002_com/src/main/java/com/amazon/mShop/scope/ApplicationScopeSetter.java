package com.amazon.mShop.scope;

/**
 * Implemented by an application that keeps the {@link ApplicationScope} made at start.
 */
public interface ApplicationScopeSetter {

    void setApplicationScope(ApplicationScope applicationScope);
}
