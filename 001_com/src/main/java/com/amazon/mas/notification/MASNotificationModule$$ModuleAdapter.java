/*
 * Registers this module's two provides methods with the Dagger 1 graph at runtime, so the
 * MASNotificationBuilderFactory and MASNotificationManager interfaces resolve to the Android
 * classes. getBindings adds one adapter per interface key. The graph then calls each adapter's
 * attach to resolve the concrete class binding, getDependencies to check the graph, and get to
 * obtain an instance through the module method.
 */
package com.amazon.mas.notification;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger directives for the Android notifications provider.
 *
 */

public final class MASNotificationModule$$ModuleAdapter extends ModuleAdapter<MASNotificationModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  /**
   * Including ContextModule brings in the Context binding that AndroidNotificationManager's
   * constructor needs.
   */
  private static final Class<?>[] INCLUDES = {
     ContextModule.class,
  };

  public MASNotificationModule$$ModuleAdapter() {
    // The arguments mirror the @Module annotation: no entry-point injects, no static injections,
    // ContextModule included, and library set.
    super(MASNotificationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public MASNotificationModule newModule() {
    return new MASNotificationModule();
  }

  @Override
  public void getBindings(BindingsGroup map, MASNotificationModule module) {
    // Keys are the fully qualified interface names, which is how other bindings ask for these
    // types.
    map.contributeProvidesBinding("com.amazon.mas.notification.MASNotificationBuilderFactory", new ProvideMASNotificationBuilderFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.notification.MASNotificationManager", new ProvideMASNotificationManagerProvidesAdapter(module));
  }

  /**
   * Provides a mechanism for getting an instance of MASNotificationManager.
   */
  public static final class ProvideMASNotificationManagerProvidesAdapter extends ProvidesBinding<com.amazon.mas.notification.MASNotificationManager> implements Provider<com.amazon.mas.notification.MASNotificationManager> {
    private Binding<AndroidNotificationManager> impl;

    private final MASNotificationModule module;

    public ProvideMASNotificationManagerProvidesAdapter(MASNotificationModule module) {
      // The false flag makes the binding unscoped, so each get calls the module method again.
      super("com.amazon.mas.notification.MASNotificationManager", false, "com.amazon.mas.notification.MASNotificationModule", "provideMASNotificationManager");
      this.module = module;
      // Library bindings are not reported as unused when graph validation runs.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the concrete class binding by name; it is served by that class's own inject
      // adapter.
      impl = (Binding<AndroidNotificationManager>) linker.requestBinding("com.amazon.mas.notification.AndroidNotificationManager", MASNotificationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting impl lets graph validation see that this binding needs the concrete manager.
      getBindings.add(impl);
    }

    @Override
    public com.amazon.mas.notification.MASNotificationManager get() {
      // Builds a fresh concrete manager and passes it to the module method, which returns it as
      // the interface.
      return module.provideMASNotificationManager(impl.get());
    }
  }

  /**
   * Provides a factory for getting the platform specific MASNotificationBuilder instance
   */
  public static final class ProvideMASNotificationBuilderFactoryProvidesAdapter extends ProvidesBinding<com.amazon.mas.notification.MASNotificationBuilderFactory> implements Provider<com.amazon.mas.notification.MASNotificationBuilderFactory> {
    private Binding<AndroidNotificationBuilderFactory> impl;

    private final MASNotificationModule module;

    public ProvideMASNotificationBuilderFactoryProvidesAdapter(MASNotificationModule module) {
      super("com.amazon.mas.notification.MASNotificationBuilderFactory", false, "com.amazon.mas.notification.MASNotificationModule", "provideMASNotificationBuilderFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Same pattern for the builder factory, whose concrete binding needs no dependencies of its
      // own.
      impl = (Binding<AndroidNotificationBuilderFactory>) linker.requestBinding("com.amazon.mas.notification.AndroidNotificationBuilderFactory", MASNotificationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public com.amazon.mas.notification.MASNotificationBuilderFactory get() {
      // Each call yields a new AndroidNotificationBuilderFactory returned as the interface.
      return module.provideMASNotificationBuilderFactory(impl.get());
    }
  }
}
