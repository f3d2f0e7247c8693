/*
 * Lets Dagger 1's object graph use MetricsModule through plain calls. The adapter reports the
 * module's injects, includes and flags, creates the module, and contributes one binding per
 * provides method. Each binding first attaches by asking the Linker for its dependency's binding
 * by key, and reports that binding as a dependency so the graph can check it. On get, it calls the
 * module's method with the dependency's instance. The MASLogger binding is marked singleton, so
 * the graph keeps its first result. The identity provider binding is not, so each request calls
 * provideIdentityProvider again.
 */
package com.amazon.mas.client.metrics.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.availabilitysdk.AccountSummaryIdentityProvider;
import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link MetricsModule}, written as Dagger 1's code generation would.
 */
public final class MetricsModule$$ModuleAdapter extends ModuleAdapter<MetricsModule> {
  /**
   * A "members/" key plus the class name asks for members injection of the logger, which matches
   * the module's injects entry.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * The same modules as the annotation's includes. The graph adds their bindings as well.
   */
  private static final Class<?>[] INCLUDES = { ContextModule.class, AuthenticationModule.class, DeviceInformationModule.class, };

  public MetricsModule$$ModuleAdapter() {
    // Not overriding, complete, library.
    super(MetricsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public MetricsModule newModule() {
    return new MetricsModule();
  }

  @Override
  public void getBindings(BindingsGroup map, MetricsModule module) {
    // Each key is the bound type's fully qualified name, with '$' for a nested type. A requester
    // must use exactly this string for the lookup to match.
    map.contributeProvidesBinding("com.amazon.mas.client.metrics.MASLogger", new ProvideMASLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk$IdentityProvider", new ProvideIdentityProviderProvidesAdapter(module));
  }

  public static final class ProvideMASLoggerProvidesAdapter extends ProvidesBinding<MASLogger> implements Provider<MASLogger> {
    private final MetricsModule module;
    private Binding<MASLoggerAvailabilitySdk> logger;

    public ProvideMASLoggerProvidesAdapter(MetricsModule module) {
      // true marks the binding as a singleton, matching @Singleton on provideMASLogger. The two
      // strings after it name the module and method the binding comes from.
      super("com.amazon.mas.client.metrics.MASLogger", true, "com.amazon.mas.client.metrics.inject.MetricsModule", "provideMASLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // attach must run before get, since logger stays null until the Linker supplies it. The cast
      // is needed because requestBinding does not carry the requested type.
      logger = (Binding<MASLoggerAvailabilitySdk>) linker.requestBinding("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk", MetricsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing the logger binding lets the graph check at link time that MASLoggerAvailabilitySdk
      // can be built.
      getBindings.add(logger);
    }

    @Override
    public MASLogger get() {
      return module.provideMASLogger(logger.get());
    }
  }

  public static final class ProvideIdentityProviderProvidesAdapter extends ProvidesBinding<MASLoggerAvailabilitySdk.IdentityProvider> implements Provider<MASLoggerAvailabilitySdk.IdentityProvider> {
    private final MetricsModule module;
    private Binding<AccountSummaryIdentityProvider> provider;

    public ProvideIdentityProviderProvidesAdapter(MetricsModule module) {
      // false means no singleton here: every get calls the module method again with whatever the
      // provider binding yields.
      super("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk$IdentityProvider", false, "com.amazon.mas.client.metrics.inject.MetricsModule", "provideIdentityProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      provider = (Binding<AccountSummaryIdentityProvider>) linker.requestBinding("com.amazon.mas.client.metrics.availabilitysdk.AccountSummaryIdentityProvider", MetricsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    @Override
    public MASLoggerAvailabilitySdk.IdentityProvider get() {
      // The module method returns its argument as is, so this yields the
      // AccountSummaryIdentityProvider instance typed as the interface.
      return module.provideIdentityProvider(provider.get());
    }
  }
}
