/*
 * Registers the two provides methods of AuthenticationModule with a Dagger 1 object graph.
 * getBindings adds one binding per key, and each binding keeps the module instance and calls its
 * provides method from get(). newModule makes the module when the graph is built without one being
 * passed in. The keys are the fully qualified type names written out as strings, so moving or
 * renaming either account summary type means changing these strings too.
 */
package com.amazon.mas.client.authentication;

import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link AuthenticationModule}, written as Dagger 1's code generation would.
 */
public final class AuthenticationModule$$ModuleAdapter extends ModuleAdapter<AuthenticationModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public AuthenticationModule$$ModuleAdapter() {
        // Not overriding, complete, library.
        super(AuthenticationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public AuthenticationModule newModule() {
        return new AuthenticationModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final AuthenticationModule module) {
        // Each key string must equal the fully qualified name of the type that is injected, or
        // injection sites will not find the binding.
        bindings.contributeProvidesBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider",
                new ProvideAccountSummaryProviderProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.mas.client.account.summary.AccountSummaryController",
                new ProvideAccountSummaryControllerProvidesAdapter(module));
    }

    public static final class ProvideAccountSummaryProviderProvidesAdapter
            extends ProvidesBinding<AccountSummaryProvider> implements Provider<AccountSummaryProvider> {
        private final AuthenticationModule module;

        public ProvideAccountSummaryProviderProvidesAdapter(final AuthenticationModule module) {
            // The true second argument marks the binding as a singleton, matching @Singleton, so
            // the graph calls get() once and reuses the result; the last two strings identify the
            // module and method that provide it.
            super("com.amazon.mas.client.account.summary.AccountSummaryProvider", true,
                    "com.amazon.mas.client.authentication.AuthenticationModule", "provideAccountSummaryProvider");
            this.module = module;
            // A library binding is not reported by the graph when nothing injects its type.
            setLibrary(true);
        }

        @Override
        public AccountSummaryProvider get() {
            // Both adapters reach module methods that return the same object, so the provider key
            // and the controller key resolve to one instance.
            return module.provideAccountSummaryProvider();
        }
    }

    public static final class ProvideAccountSummaryControllerProvidesAdapter
            extends ProvidesBinding<AccountSummaryController> implements Provider<AccountSummaryController> {
        private final AuthenticationModule module;

        public ProvideAccountSummaryControllerProvidesAdapter(final AuthenticationModule module) {
            super("com.amazon.mas.client.account.summary.AccountSummaryController", true,
                    "com.amazon.mas.client.authentication.AuthenticationModule", "provideAccountSummaryController");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public AccountSummaryController get() {
            return module.provideAccountSummaryController();
        }
    }
}
