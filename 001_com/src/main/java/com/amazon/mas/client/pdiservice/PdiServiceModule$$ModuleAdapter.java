/*
 * Exposes PdiServiceModule's two @Provides methods to Dagger's runtime graph. The constructor
 * records what the module injects and includes, and getBindings registers one binding per provided
 * type under its key. Each nested binding calls back into the module instance it was given. Only
 * the location-generator binding has a dependency: a Context that it links in attach and unwraps
 * on each get.
 */
package com.amazon.mas.client.pdiservice;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for
 * {@link com.amazon.mas.client.pdiservice.PdiServiceModule}.
 */
public final class PdiServiceModule$$ModuleAdapter extends ModuleAdapter<PdiServiceModule> {
  /**
   * Lets the graph validate members injection of PdiService from this module; no static injections
   * are declared.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.pdiservice.PdiService" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  com.amazon.mas.client.deviceservice.MasDsClientModule.class,
     com.amazon.mas.client.authentication.AuthenticationModule.class,
     com.amazon.mas.client.locker.inject.LockerModule.class,
     com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule.class,  };

  public PdiServiceModule$$ModuleAdapter() {
    // Besides the arrays, the flags say that the module does not override other bindings and is
    // not a library. It is also not complete, so unresolved dependencies such as Context may be
    // supplied by other modules.
    super(PdiServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public PdiServiceModule newModule() {
    return new PdiServiceModule();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getBindings(BindingsGroup map, PdiServiceModule module) {
    // Keys are the plain type names, so any injection point asking for PdiPolicyProvider or
    // TemporaryApkLocationGenerator is served by these adapters.
    map.contributeProvidesBinding("com.amazon.mas.client.pdiservice.PdiPolicyProvider", new ProvidePdiPolicyProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator", new ProvideApkLocationGeneratorProvidesAdapter(module));
  }

  /**
   * A {@code Binding<TemporaryApkLocationGenerator>} which implements
   * {@link com.amazon.mas.client.pdiservice.PdiServiceModule#provideApkLocationGenerator(Context)}.
   */
  public static final class ProvideApkLocationGeneratorProvidesAdapter extends ProvidesBinding<TemporaryApkLocationGenerator>
      implements Provider<TemporaryApkLocationGenerator> {
    private final PdiServiceModule module;
    private Binding<Context> context;

    public ProvideApkLocationGeneratorProvidesAdapter(PdiServiceModule module) {
      super("com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator", false, "com.amazon.mas.client.pdiservice.PdiServiceModule", "provideApkLocationGenerator");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Context is not provided by this module, so the Linker must find it elsewhere in the graph,
      // which is why the module is marked incomplete.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", PdiServiceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Context goes into getBindings rather than the members set because it is an argument to the
      // provider method.
      getBindings.add(context);
    }

    @Override
    public TemporaryApkLocationGenerator get() {
      // Nothing is cached here: because the binding is not a singleton, each request calls the
      // module method again with the current Context.
      return module.provideApkLocationGenerator(context.get());
    }
  }

  /**
   * A {@code Binding<PdiPolicyProvider>} which implements
   * {@link com.amazon.mas.client.pdiservice.PdiServiceModule#providePdiPolicy()}, as a
   * provider.
   */
  public static final class ProvidePdiPolicyProvidesAdapter extends ProvidesBinding<PdiPolicyProvider> implements Provider<PdiPolicyProvider> {
    private final PdiServiceModule module;

    public ProvidePdiPolicyProvidesAdapter(PdiServiceModule module) {
      super("com.amazon.mas.client.pdiservice.PdiPolicyProvider", false, "com.amazon.mas.client.pdiservice.PdiServiceModule", "providePdiPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public PdiPolicyProvider get() {
      // No dependencies are needed, so this adapter has no attach step and simply delegates each
      // request to the module.
      return module.providePdiPolicy();
    }
  }
}
