/*
 * Exposes EventModule's provider methods to the dependency graph. getBindings registers one
 * binding per provided type under its fully qualified key, and each binding forwards get to the
 * matching module method. Bindings with inputs follow a fixed sequence: attach asks the linker for
 * each input's binding, getDependencies reports those inputs for graph validation, and get
 * resolves the inputs and passes them to the module method. The module instance passed in is
 * shared by all eight bindings, so they all see the same Context.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;

import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * A module adapter for the {@link EventModule} which provides dependency injection support for
 * the {@link EventModule} class.
 */
public final class EventModule$$ModuleAdapter extends ModuleAdapter<EventModule> {
    /**
     * Member-injection keys for the three types this module may inject, matching the injects list
     * on the EventModule annotation.
     */
    private static final String[] INJECTS = {
            "members/com.amazon.client.metrics.nexus.NexusEventRecorder",
            "members/com.amazon.client.metrics.nexus.EventUploadService",
            "members/com.amazon.client.metrics.nexus.RecorderConfig$Builder$Factory"
    };
    /**
     * Empty: the module injects no static fields and includes no other modules.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public EventModule$$ModuleAdapter() {
        // Besides the arrays, the arguments mark the module as not overriding other bindings, as
        // complete, and as a library, which matches library = true on EventModule.
        super(EventModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, EventModule module) {
        // The string keys must match the names the linker requests elsewhere, such as
        // android.content.Context in the attach methods below.
        bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("org.codehaus.jackson.map.ObjectMapper", new ProvideObjectMapperProvidesAdapter(module));
        bindings.contributeProvidesBinding("java.util.concurrent.Executor", new ProvideExecutorProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.client.metrics.nexus.UploadConfiguration", new ProvideUploadConfigurationProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.client.metrics.nexus.EventStorageConfiguration", new ProvideEventStorageConfigurationProvidesAdapter(module));
        // RemoteConfigurationManager gets its own binding so that both configuration bindings
        // above can request it as an input.
        bindings.contributeProvidesBinding("com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager", new ProvideRemoteConfigManagerProvidesAdapter(module));
        // This binding depends on MAPDeviceInfoProvider and DefaultDeviceInfoProvider, which are
        // not registered in this method. The linker supplies them at attach time, and
        // DefaultDeviceInfoProvider comes through its inject adapter.
        bindings.contributeProvidesBinding("com.amazon.client.metrics.nexus.DeviceInfoProvider", new ProvideDeviceInfoProviderProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.amazon.client.metrics.nexus.NexusMetricHelper", new ProvideMetricsFactoryProvidesAdapter(module));
    }

    /**
     * A binding for the provideContext() method in the {@link EventModule}.
     */
    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
        /**
         * Kept so get can call the module; the same module object is passed to every binding in
         * getBindings.
         */
        private final EventModule module;

        public ProvideContextProvidesAdapter(EventModule module) {
            // The second argument is the singleton flag. false matches provideContext having no
            // Singleton annotation, although the method returns the same Context every time
            // anyway.
            super("android.content.Context", false, "com.amazon.client.metrics.nexus.EventModule", "provideContext");
            this.module = module;
            // Library bindings are not reported as unused when no injected type consumes them.
            setLibrary(true);
        }

        @Override
        public Context get() {
            // No attach is needed because provideContext takes no arguments.
            return module.provideContext();
        }
    }

    /**
     * A binding for the provideObjectMapper() method in the {@link EventModule}.
     */
    public static final class ProvideObjectMapperProvidesAdapter extends ProvidesBinding<ObjectMapper> implements Provider<ObjectMapper> {
        private final EventModule module;

        public ProvideObjectMapperProvidesAdapter(EventModule module) {
            super("org.codehaus.jackson.map.ObjectMapper", false, "com.amazon.client.metrics.nexus.EventModule", "provideObjectMapper");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ObjectMapper get() {
            // Non-singleton, so each injection point receives a separately created ObjectMapper.
            return module.provideObjectMapper();
        }
    }

    /**
     * A binding for the provideExecutor() method in the {@link EventModule}.
     */
    public static final class ProvideExecutorProvidesAdapter extends ProvidesBinding<Executor> implements Provider<Executor> {
        private final EventModule module;

        public ProvideExecutorProvidesAdapter(EventModule module) {
            super("java.util.concurrent.Executor", false, "com.amazon.client.metrics.nexus.EventModule", "provideExecutor");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Executor get() {
            // Non-singleton, so every injection of Executor calls provideExecutor again and
            // receives a new single-thread executor.
            return module.provideExecutor();
        }
    }

    /**
     * A binding for the provideUploadConfiguration() method in the {@link EventModule}.
     */
    public static final class ProvideUploadConfigurationProvidesAdapter extends ProvidesBinding<UploadConfiguration> implements Provider<UploadConfiguration> {
        /**
         * Both are filled in by attach; get would throw NullPointerException if called before
         * linking.
         */
        private Binding<RemoteConfigurationManager> remoteConfigManager;
        private Binding<ObjectMapper> objectMapper;
        private final EventModule module;

        public ProvideUploadConfigurationProvidesAdapter(EventModule module) {
            super("com.amazon.client.metrics.nexus.UploadConfiguration", false, "com.amazon.client.metrics.nexus.EventModule", "provideUploadConfiguration");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // The class passed as requiredBy names EventModule in any error the linker raises for
            // a missing binding.
            remoteConfigManager = (Binding<RemoteConfigurationManager>) linker.requestBinding("com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager", EventModule.class, getClass().getClassLoader());
            objectMapper = (Binding<ObjectMapper>) linker.requestBinding("org.codehaus.jackson.map.ObjectMapper", EventModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting both inputs lets the graph check that each is bound and include them in
            // linking.
            getBindings.add(remoteConfigManager);
            getBindings.add(objectMapper);
        }

        @Override
        public UploadConfiguration get() {
            // Because this binding is not a singleton, each call re-reads the remote configuration
            // through the module. The RemoteConfigurationManager passed in is the singleton
            // instance.
            return module.provideUploadConfiguration(remoteConfigManager.get(), objectMapper.get());
        }
    }

    /**
     * A binding for the provideEventStorageConfiguration() method in the {@link EventModule}.
     */
    public static final class ProvideEventStorageConfigurationProvidesAdapter extends ProvidesBinding<EventStorageConfiguration> implements Provider<EventStorageConfiguration> {
        private Binding<RemoteConfigurationManager> remoteConfigManager;
        private Binding<ObjectMapper> objectMapper;
        private final EventModule module;

        public ProvideEventStorageConfigurationProvidesAdapter(EventModule module) {
            super("com.amazon.client.metrics.nexus.EventStorageConfiguration", false, "com.amazon.client.metrics.nexus.EventModule", "provideEventStorageConfiguration");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Requests the same two inputs as the upload configuration binding, under the same
            // keys.
            remoteConfigManager = (Binding<RemoteConfigurationManager>) linker.requestBinding("com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager", EventModule.class, getClass().getClassLoader());
            objectMapper = (Binding<ObjectMapper>) linker.requestBinding("org.codehaus.jackson.map.ObjectMapper", EventModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(remoteConfigManager);
            getBindings.add(objectMapper);
        }

        @Override
        public EventStorageConfiguration get() {
            // Like the upload binding, builds a new configuration on each call.
            return module.provideEventStorageConfiguration(remoteConfigManager.get(), objectMapper.get());
        }
    }

    /**
     * A binding for the provideRemoteConfigManager() method in the {@link EventModule}.
     */
    public static final class ProvideRemoteConfigManagerProvidesAdapter extends ProvidesBinding<RemoteConfigurationManager> implements Provider<RemoteConfigurationManager> {
        private Binding<Context> context;
        private final EventModule module;

        public ProvideRemoteConfigManagerProvidesAdapter(EventModule module) {
            // The true singleton flag mirrors the Singleton annotation on
            // provideRemoteConfigManager, so the graph calls the module method once and reuses the
            // manager.
            super("com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager", true, "com.amazon.client.metrics.nexus.EventModule", "provideRemoteConfigManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", EventModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override
        public RemoteConfigurationManager get() {
            // The Context comes from the provideContext binding registered above, so the manager
            // is built from the module's own context.
            return module.provideRemoteConfigManager(context.get());
        }
    }

    /**
     * A binding for the provideDeviceInfoProvider() method in the {@link EventModule}.
     */
    public static final class ProvideDeviceInfoProviderProvidesAdapter extends ProvidesBinding<DeviceInfoProvider> implements Provider<DeviceInfoProvider> {
        /**
         * Concrete types are requested as inputs; the interface key is the one this binding itself
         * supplies.
         */
        private Binding<MAPDeviceInfoProvider> mapDeviceInfoProvider;
        private Binding<DefaultDeviceInfoProvider> defaultDeviceInfoProvider;
        private final EventModule module;

        public ProvideDeviceInfoProviderProvidesAdapter(EventModule module) {
            super("com.amazon.client.metrics.nexus.DeviceInfoProvider", true, "com.amazon.client.metrics.nexus.EventModule", "provideDeviceInfoProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Both are resolved at link time. DefaultDeviceInfoProvider is bound by its inject
            // adapter, which in turn needs the Context binding.
            mapDeviceInfoProvider = (Binding<MAPDeviceInfoProvider>) linker.requestBinding("com.amazon.client.metrics.nexus.MAPDeviceInfoProvider", EventModule.class, getClass().getClassLoader());
            defaultDeviceInfoProvider = (Binding<DefaultDeviceInfoProvider>) linker.requestBinding("com.amazon.client.metrics.nexus.DefaultDeviceInfoProvider", EventModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(mapDeviceInfoProvider);
            getBindings.add(defaultDeviceInfoProvider);
        }

        @Override
        public DeviceInfoProvider get() {
            // Argument order fixes precedence: the module puts the MAP provider before the default
            // one in the composite list.
            return module.provideDeviceInfoProvider(mapDeviceInfoProvider.get(), defaultDeviceInfoProvider.get());
        }
    }

    /**
     * A binding for the provideMetricsFactory() method in the {@link EventModule}.
     */
    public static final class ProvideMetricsFactoryProvidesAdapter extends ProvidesBinding<NexusMetricHelper> implements Provider<NexusMetricHelper> {
        private Binding<Context> context;
        private final EventModule module;

        public ProvideMetricsFactoryProvidesAdapter(EventModule module) {
            // Singleton, so the whole graph shares one NexusMetricHelper.
            super("com.amazon.client.metrics.nexus.NexusMetricHelper", true, "com.amazon.client.metrics.nexus.EventModule", "provideMetricsFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", EventModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override
        public NexusMetricHelper get() {
            // Built once from the Context binding and then reused because of the singleton flag.
            return module.provideMetricsFactory(context.get());
        }
    }
}
