package com.amazon.mShop.permission.di;

public final class MShopPermissionComponentProvider {
    
    /**
     * Process-wide component; read and written only under the class lock.
     */
    private static MShopPermissionComponent sMShopPermissionComponent = null; //NOPMD

    private MShopPermissionComponentProvider() {
    }

    /**
     * Returns a MShopPermission component
     * @return a MShopPermission component
     */
    public static synchronized MShopPermissionComponent getComponent() {
        // Built lazily on the first call. Passing null to setComponent makes the next call build a
        // fresh one. Objects injected earlier keep the old component's dependencies.
        if (sMShopPermissionComponent == null) {
            sMShopPermissionComponent = DaggerMShopPermissionComponent.create();
        }
        return sMShopPermissionComponent;
    }

    /**
     * Sets the MShopPermission component to be used in future calls to {@link #getComponent()}
     * @param component MshopPermission component
     */
    public static synchronized void setComponent(final MShopPermissionComponent component) {
        sMShopPermissionComponent = component;
    }

}
