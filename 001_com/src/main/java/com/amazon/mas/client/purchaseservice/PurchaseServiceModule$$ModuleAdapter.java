/*
 * Stands in for Dagger 1's generated adapter of the purchase service module, telling the object
 * graph what the module injects, which modules come with it and how to build its two provided
 * types. The graph calls newModule for an instance, then getBindings to register one binding per
 * provides method. For the policy binding, the linker must call attach before get, since the
 * binding resolves its DefaultPurchasePolicy dependency there.
 */
package com.amazon.mas.client.purchaseservice;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link PurchaseServiceModule}, written as Dagger 1's code generation would.
 */
public final class PurchaseServiceModule$$ModuleAdapter extends ModuleAdapter<PurchaseServiceModule> {
    /**
     * The "members/" key lets the graph inject the fields of PurchaseService.
     */
    private static final String[] INJECTS = { "members/com.amazon.mas.client.purchaseservice.PurchaseService" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    /**
     * The graph loads these modules' adapters together with this one.
     */
    private static final Class<?>[] INCLUDES = { ContextModule.class, MasDsClientModule.class };

    public PurchaseServiceModule$$ModuleAdapter() {
        // Not overriding, not complete, library.
        super(PurchaseServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public PurchaseServiceModule newModule() {
        return new PurchaseServiceModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final PurchaseServiceModule module) {
        // Each binding is keyed by the fully qualified name of the provided interface, so a
        // request for PurchasePolicy or PurchaseRequestDecorator resolves to these adapters.
        bindings.contributeProvidesBinding("com.amazon.mas.client.purchaseservice.PurchasePolicy",
                new ProvidePurchasePolicyProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.mas.client.purchaseservice.PurchaseRequestDecorator",
                new ProvidePurchaseRequestDecoratorProvidesAdapter(module));
    }

    public static final class ProvidePurchasePolicyProvidesAdapter extends ProvidesBinding<PurchasePolicy>
            implements Provider<PurchasePolicy> {
        private final PurchaseServiceModule module;
        /**
         * Stays null until attach runs, so calling get before the graph links this binding fails
         * with a NullPointerException.
         */
        private Binding<DefaultPurchasePolicy> impl;

        public ProvidePurchasePolicyProvidesAdapter(final PurchaseServiceModule module) {
            // The false marks the binding as unscoped, so every get calls the provides method
            // again; the last two arguments name the module and method for the graph's messages.
            super("com.amazon.mas.client.purchaseservice.PurchasePolicy", false,
                    "com.amazon.mas.client.purchaseservice.PurchaseServiceModule", "providePurchasePolicy");
            this.module = module;
            // Lets the graph's validation accept this binding even when nothing in the graph uses
            // it.
            setLibrary(true);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(final Linker linker) {
            // Asks the linker for the DefaultPurchasePolicy binding, naming this module as the one
            // that needs it and loading through this class's loader.
            impl = (Binding<DefaultPurchasePolicy>) linker.requestBinding(
                    "com.amazon.mas.client.purchaseservice.DefaultPurchasePolicy", PurchaseServiceModule.class,
                    getClass().getClassLoader());
        }

        @Override
        public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            // Reporting impl here makes the graph link and check DefaultPurchasePolicy with this
            // binding; there are no members-injection dependencies.
            getBindings.add(impl);
        }

        @Override
        public PurchasePolicy get() {
            return module.providePurchasePolicy(impl.get());
        }
    }

    /**
     * The decorator binding has no dependencies, so it needs no attach or getDependencies, and
     * each get builds a new DefaultPurchaseRequestDecorator through the module.
     */
    public static final class ProvidePurchaseRequestDecoratorProvidesAdapter
            extends ProvidesBinding<PurchaseRequestDecorator> implements Provider<PurchaseRequestDecorator> {
        private final PurchaseServiceModule module;

        public ProvidePurchaseRequestDecoratorProvidesAdapter(final PurchaseServiceModule module) {
            super("com.amazon.mas.client.purchaseservice.PurchaseRequestDecorator", false,
                    "com.amazon.mas.client.purchaseservice.PurchaseServiceModule", "providePurchaseRequestDecorator");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public PurchaseRequestDecorator get() {
            return module.providePurchaseRequestDecorator();
        }
    }
}
