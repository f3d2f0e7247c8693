package com.amazon.shopkit.runtime;

/**
 * What a {@link ShopKitModule} is given when it is initialized.
 */
public interface ModuleContext {

    /**
     * @return The module's Dagger subcomponent, as the ShopKit component exposes it.
     */
    Object getSubcomponent();
}
