/*
 * Lets Dagger 1 use LockerModule without reflection. The constructor gives ModuleAdapter the
 * injected classes and included modules, and getBindings registers one ProvidesBinding per
 * provider method under its key string. Each binding asks the Linker for its own dependencies in
 * attach and reports them in getDependencies so the graph can be checked. get then calls the
 * module method with their values. A key must match, character for character, the key that other
 * bindings request, including any javax.inject.Named prefix, or the lookup fails.
 */
package com.amazon.mas.client.locker.inject;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link LockerModule}, written as Dagger 1's code generation would.
 */
public final class LockerModule$$ModuleAdapter extends ModuleAdapter<LockerModule> {
    /**
     * Member-injection keys for the classes in the module's injects list; the two lists have to
     * agree.
     */
    private static final String[] INJECTS = {
        "members/com.amazon.mas.client.locker.LockerProvider",
        "members/com.amazon.mas.client.locker.LockerBroadcaster",
        "members/com.amazon.mas.client.locker.service.appmgr.AppManagerService",
        "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataService",
        "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncService",
    };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { ContextModule.class, FullLockerSyncModule.class };

    public LockerModule$$ModuleAdapter() {
        // Not overriding, not complete, library.
        super(LockerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public LockerModule newModule() {
        return new LockerModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final LockerModule module) {
        // A key is the type's full name; for a named binding the qualifier comes first. The map's
        // key uses raw java.util.Map because the module method returns a raw Map.
        bindings.contributeProvidesBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider",
                new ProvideLockerPolicyProviderProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=lockerSharedPreferences)/android.content.SharedPreferences",
                new ProvideLockerSharedPreferencesProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=appManagerServiceLazyMap)/java.util.Map",
                new ProvideAppManagerServiceLazyMapProvidesAdapter(module));
    }

    public static final class ProvideLockerSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
            implements Provider<SharedPreferences> {
        private final LockerModule module;
        /**
         * Set by attach; get relies on linking having run first, since until then this is null.
         */
        private Binding<Context> context;

        public ProvideLockerSharedPreferencesProvidesAdapter(final LockerModule module) {
            super("@javax.inject.Named(value=lockerSharedPreferences)/android.content.SharedPreferences", false,
                    "com.amazon.mas.client.locker.inject.LockerModule", "provideLockerSharedPreferences");
            this.module = module;
            // Marked library, like the module, so Dagger does not report this binding when nothing
            // injected asks for it.
            setLibrary(true);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(final Linker linker) {
            // This module is passed as the one requiring Context, so the linker can say which
            // module asked for it.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", LockerModule.class,
                    getClass().getClassLoader());
        }

        @Override
        public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            // Reporting the Context binding lets the graph check that it exists and is linked
            // before get is called.
            getBindings.add(context);
        }

        @Override
        public SharedPreferences get() {
            // Not a singleton, so each injection calls the module method again with the linked
            // Context.
            return module.provideLockerSharedPreferences(context.get());
        }
    }

    public static final class ProvideAppManagerServiceLazyMapProvidesAdapter extends ProvidesBinding<Map>
            implements Provider<Map> {
        /**
         * Common prefix of the delegate class names; lazy appends the short name and "Delegate",
         * e.g. "Open" gives the key dagger.Lazy<…AppManagerOpenDelegate>.
         */
        private static final String DELEGATES = "com.amazon.mas.client.locker.service.appmgr.AppManager";
        private final LockerModule module;
        private Binding<Lazy> androidPackage;
        private Binding<Lazy> cloudDelete;
        private Binding<Lazy> deregistration;
        private Binding<Lazy> open;
        private Binding<Lazy> purchase;
        private Binding<Lazy> safeModeAppDownload;
        private Binding<Lazy> shareApp;
        private Binding<Lazy> update;
        private Binding<Lazy> verifyAndInsert;
        private Binding<Lazy> removeEntitlement;
        private Binding<Lazy> localApp;

        public ProvideAppManagerServiceLazyMapProvidesAdapter(final LockerModule module) {
            super("@javax.inject.Named(value=appManagerServiceLazyMap)/java.util.Map", false,
                    "com.amazon.mas.client.locker.inject.LockerModule", "provideAppManagerServiceLazyMap");
            this.module = module;
            setLibrary(true);
        }

        /**
         * Asks the linker for a Lazy binding, which gives a handle whose delegate is made only
         * when its get is first called; the key must spell the delegate's full class name exactly.
         */
        private Binding<Lazy> lazy(final Linker linker, final String delegate) {
            return (Binding<Lazy>) linker.requestBinding("dagger.Lazy<" + DELEGATES + delegate + "Delegate>",
                    LockerModule.class, getClass().getClassLoader());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(final Linker linker) {
            // One Lazy per delegate, named after the module method's parameters, which get passes
            // them to in the same order.
            androidPackage = lazy(linker, "AndroidPackage");
            cloudDelete = lazy(linker, "CloudDelete");
            deregistration = lazy(linker, "Deregistration");
            open = lazy(linker, "Open");
            purchase = lazy(linker, "Purchase");
            safeModeAppDownload = lazy(linker, "SafeModeAppDownload");
            shareApp = lazy(linker, "ShareApp");
            update = lazy(linker, "Update");
            verifyAndInsert = lazy(linker, "VerifyAndInsert");
            removeEntitlement = lazy(linker, "RemoveEntitlement");
            localApp = lazy(linker, "LocalApp");
        }

        @Override
        public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            // All eleven bindings are reported, so the graph check covers every delegate even
            // though none has been built yet.
            getBindings.add(androidPackage);
            getBindings.add(cloudDelete);
            getBindings.add(deregistration);
            getBindings.add(open);
            getBindings.add(purchase);
            getBindings.add(safeModeAppDownload);
            getBindings.add(shareApp);
            getBindings.add(update);
            getBindings.add(verifyAndInsert);
            getBindings.add(removeEntitlement);
            getBindings.add(localApp);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Map get() {
            // The argument order must match provideAppManagerServiceLazyMap's parameter list; with
            // raw Lazy types the compiler would not catch two swapped arguments.
            return module.provideAppManagerServiceLazyMap(androidPackage.get(), cloudDelete.get(), deregistration.get(),
                    open.get(), purchase.get(), safeModeAppDownload.get(), shareApp.get(), update.get(),
                    verifyAndInsert.get(), removeEntitlement.get(), localApp.get());
        }
    }

    public static final class ProvideLockerPolicyProviderProvidesAdapter extends ProvidesBinding<LockerPolicyProvider>
            implements Provider<LockerPolicyProvider> {
        private final LockerModule module;
        /**
         * Resolved by the linker under the implementation's class name; get passes its value to
         * the module, which returns it as the interface.
         */
        private Binding<DefaultLockerPolicyProvider> impl;

        public ProvideLockerPolicyProviderProvidesAdapter(final LockerModule module) {
            super("com.amazon.mas.client.locker.service.LockerPolicyProvider", false,
                    "com.amazon.mas.client.locker.inject.LockerModule", "provideLockerPolicyProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(final Linker linker) {
            impl = (Binding<DefaultLockerPolicyProvider>) linker.requestBinding(
                    "com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider", LockerModule.class,
                    getClass().getClassLoader());
        }

        @Override
        public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(impl);
        }

        @Override
        public LockerPolicyProvider get() {
            // Not a singleton at this level, so each request asks the implementation binding
            // again.
            return module.provideLockerPolicyProvider(impl.get());
        }
    }
}
