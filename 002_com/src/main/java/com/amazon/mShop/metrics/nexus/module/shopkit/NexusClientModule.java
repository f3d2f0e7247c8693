/*
 * Keeps the nexus subcomponent in a static field once the shop kit runtime initializes the module,
 * and on full initialization also registers weblabs and a startup task. Other classes reach the
 * subcomponent through getSubcomponent, which fails until initialize or initializeDaggerComponent
 * has run at least once.
 */
package com.amazon.mShop.metrics.nexus.module.shopkit;

import com.amazon.mShop.metrics.nexus.weblab.MShopWeblabsToNexusController;
import com.amazon.mShop.metrics.nexus.weblab.WeblabTaskRegistration;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.google.common.base.Preconditions;

@dagger.Module
public class NexusClientModule implements ShopKitModule {
    /**
     * Shared by all instances of the module; whichever initialize method runs last sets the value.
     */
    private static NexusClientSubComponent sComponent;

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
            justification = "The recommended way to get access to the subcomponent in other classes " +
                    "is through a static instance that" +
                    "is set when the module is initialized.")
    public void initialize(ModuleContext context) {
        // Stored before the registrations so getSubcomponent already succeeds if they reach it.
        sComponent = (NexusClientSubComponent) context.getSubcomponent();
        initializeWeblabToNexus();
    }

    /**
     * Registers the nexus weblabs first, then the weblab startup task.
     */
    void initializeWeblabToNexus() {
        MShopWeblabsToNexusController.registerNexusWeblabs();
        WeblabTaskRegistration.registerWeblabStartupTask();
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "The recommended way to get access to the subcomponent in other classes " +
            "is through a static instance that" +
            "is set when the module is initialized.")
    public void initializeDaggerComponent(ModuleContext context) {
        // Sets the same field as initialize but skips the weblab and startup-task registration.
        sComponent = (NexusClientSubComponent) context.getSubcomponent();
    }

    /**
     * Gets the subcomponent.
     */
    public static NexusClientSubComponent getSubcomponent() {
        // Throws IllegalStateException with this message when called before either initialize
        // method.
        Preconditions.checkState(sComponent != null, "This module has not been initialized yet!");
        return sComponent;
    }
}
