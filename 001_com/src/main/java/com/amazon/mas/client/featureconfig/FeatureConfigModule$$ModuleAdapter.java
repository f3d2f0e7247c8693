/*
 * Describes FeatureConfigModule to the dependency framework. The arrays list the classes whose
 * members it can inject and the modules it includes, newModule creates the module instance, and
 * getBindings registers one provider adapter under each provided key. Each adapter requests its
 * inputs in attach, reports them in getDependencies and calls the matching module method in get,
 * so attach must run before get.
 */
package com.amazon.mas.client.featureconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of bindings for the {@link com.amazon.mas.client.featureconfig.FeatureConfigModule}
 * module.
 */
public final class FeatureConfigModule$$ModuleAdapter extends ModuleAdapter<FeatureConfigModule> {
  /**
   * Members keys for the three classes in the module's injects list; they keep the members/ prefix
   * used by the matching members bindings, such as the one FeatureConfigResetReceiver's adapter
   * declares.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.serviceconfig.ServiceConfigModule", "members/com.amazon.mas.client.featureconfig.FeatureConfigService", "members/com.amazon.mas.client.featureconfig.FeatureConfigResetReceiver", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { ContextModule.class, MasDsClientModule.class, PersistenceModule.class, };

  public FeatureConfigModule$$ModuleAdapter() {
    // The false complete flag lets the module's bindings depend on keys that neither it nor its
    // included modules provide.
    super(FeatureConfigModule.class, INJECTS, STATIC_INJECTIONS,
        /*overrides=*/false, INCLUDES, /*complete=*/false, /*library=*/false);
  }

  @Override public FeatureConfigModule newModule() {
    return new FeatureConfigModule();
  }

  /**
   * {@inheritDoc}<br>
   * <br>
   * This module provides the following bindings:
   *
   * <ul>
   *
   *   <li>
   *   {@code com.amazon.mas.client.featureconfig.FeatureConfigLocator} with {@code Singleton}
   *   scope. This binding is provided by the {@link FeatureConfigModule#provideFeatureConfigService}
   *   method.
   *   </li>
   *
   *   <li>
   *   {@code @javax.inject.Named(value=featureConfigSharedPreferences)/android.content.SharedPreferences}. This binding is provided by the {@link FeatureConfigModule#providesSharedPreferences}
   *   method.
   *   </li>
   *
   * </ul>
   *
   */
  @Override public void getBindings(BindingsGroup map, final FeatureConfigModule module) {
    // Other adapters request these exact key strings; BasicFeatureConfigLocator's adapter asks for
    // the named preferences key registered on the next line.
    map.contributeProvidesBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", new ProvideFeatureConfigServiceProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=featureConfigSharedPreferences)/android.content.SharedPreferences", new ProvidesSharedPreferencesProvidesAdapter(module));
  }

  /**
   * A {@code BindingAdapter} used to invoke provides methods on instances of
   * {@link com.amazon.mas.client.featureconfig.FeatureConfigModule} for the
   * {@code com.amazon.mas.client.featureconfig.FeatureConfigLocator} binding key.
   */
  public static final class ProvideFeatureConfigServiceProvidesAdapter extends ProvidesBinding<FeatureConfigLocator> implements Provider<FeatureConfigLocator> {
    private final FeatureConfigModule module;
    /**
     * Filled by attach; it holds the binding for the concrete locator that get hands to the
     * module.
     */
    private Binding<BasicFeatureConfigLocator> impl;

    public ProvideFeatureConfigServiceProvidesAdapter(FeatureConfigModule module) {
      // Marked singleton, so the locator returned for the FeatureConfigLocator key is created once
      // and then shared.
      super("com.amazon.mas.client.featureconfig.FeatureConfigLocator", /*singleton=*/true, "com.amazon.mas.client.featureconfig.FeatureConfigModule", "provideFeatureConfigService");
      this.module = module;
      setLibrary(/*library=*/false);
    }

    @Override
    public void attach(Linker linker) {
      impl = (Binding<BasicFeatureConfigLocator>) linker.requestBinding(
          "com.amazon.mas.client.featureconfig.BasicFeatureConfigLocator", FeatureConfigModule.class,
          getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public FeatureConfigLocator get() {
      // The module method returns its argument unchanged, so this yields the
      // BasicFeatureConfigLocator from the impl binding.
      return module.provideFeatureConfigService(impl.get());
    }
  }

  /**
   * A {@code BindingAdapter} used to invoke provides methods on instances of
   * {@link com.amazon.mas.client.featureconfig.FeatureConfigModule} for the
   * {@code @javax.inject.Named(value=featureConfigSharedPreferences)/android.content.SharedPreferences} binding key.
   */
  public static final class ProvidesSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final FeatureConfigModule module;
    private Binding<Context> context;
    private Binding<Obfuscator> obfuscator;

    public ProvidesSharedPreferencesProvidesAdapter(FeatureConfigModule module) {
      // Not a singleton: every get calls providesSharedPreferences again and builds a new wrapper
      // over the same named preference file.
      super("@javax.inject.Named(value=featureConfigSharedPreferences)/android.content.SharedPreferences", /*singleton=*/false, "com.amazon.mas.client.featureconfig.FeatureConfigModule", "providesSharedPreferences");
      this.module = module;
      setLibrary(/*library=*/false);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", FeatureConfigModule.class, getClass().getClassLoader());
      obfuscator = (Binding<Obfuscator>) linker.requestBinding("com.amazon.mas.client.util.encryption.Obfuscator", FeatureConfigModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both inputs are reported as direct dependencies because get needs an instance of each
      // before it calls the module.
      getBindings.add(context);
      getBindings.add(obfuscator);
    }

    @Override
    public SharedPreferences get() {
      // Resolves the Context and the helper bound to its type, then lets the module build the
      // preferences.
      return module.providesSharedPreferences(context.get(), obfuscator.get());
    }
  }
}
