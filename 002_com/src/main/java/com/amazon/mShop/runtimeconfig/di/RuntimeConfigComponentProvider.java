/*
 * Holds one shared component, built lazily on the first request and replaceable through
 * setComponent. Both methods lock on the class, so creation and replacement don't race.
 */
package com.amazon.mShop.runtimeconfig.di;

public final class RuntimeConfigComponentProvider {
    private static RuntimeConfigComponent runtimeConfigComponent = null;

    private RuntimeConfigComponentProvider() {
    }

    public static synchronized RuntimeConfigComponent getComponent() {
        if (runtimeConfigComponent == null) {
            runtimeConfigComponent = DaggerRuntimeConfigComponent.create();
        }
        return runtimeConfigComponent;
    }

    /**
     * Passing null makes the next getComponent call build a new component.
     */
    public static synchronized void setComponent(final RuntimeConfigComponent component) {
        runtimeConfigComponent = component;
    }
}
