/*
 * Registers ApplicationHelperModule with the injector. One provides binding maps
 * ApplicationVersionProvider to DefaultApplicationVersionProvider, and InjectionWrapper is listed
 * as an entry point for members injection. Linking runs attach before get, so the provider binding
 * first looks up the DefaultApplicationVersionProvider binding, then hands each resolved instance
 * through the module's provides method. InjectionWrapper's applicationVersionProvider field is
 * filled from this binding.
 */
package com.amazon.mas.client.common.app;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for ApplicationHelperModule.
 *
 * <p>Note: This class was generated. We strongly advise against modifying or
 * introspecting upon this source code in your application.
 */
public final class ApplicationHelperModule$$ModuleAdapter extends ModuleAdapter<ApplicationHelperModule> {
  /**
   * Entry point for members injection of InjectionWrapper; the members/ prefix keys field
   * injection rather than construction.
   */
  private static final String[] INJECTS = {
    "members/com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  private static final Class<?>[] INCLUDES = {
    ContextModule.class,
  };

  public ApplicationHelperModule$$ModuleAdapter() {
    // The closing true, false mark the module complete but not a library, so graph validation
    // reports an unused binding here.
    super(ApplicationHelperModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public ApplicationHelperModule newModule() {
    return new ApplicationHelperModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, ApplicationHelperModule module) {
    bindings.contributeProvidesBinding("com.amazon.mas.client.common.app.ApplicationVersionProvider", new ProvideApplicationVersionProviderProvidesAdapter(module));
  }

  public static final class ProvideApplicationVersionProviderProvidesAdapter extends ProvidesBinding<ApplicationVersionProvider> implements Provider<ApplicationVersionProvider> {
    private final ApplicationHelperModule module;
    private Binding<DefaultApplicationVersionProvider> impl;

    public ProvideApplicationVersionProviderProvidesAdapter(ApplicationHelperModule module) {
      // The false means no singleton scoping, so every get calls the provides method anew.
      super("com.amazon.mas.client.common.app.ApplicationVersionProvider", false, "com.amazon.mas.client.common.app.ApplicationHelperModule", "provideApplicationVersionProvider");
      this.module = module;
      // Matches the library flag of false that the adapter constructor passes.
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      impl = (Binding<DefaultApplicationVersionProvider>) linker.requestBinding("com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", ApplicationHelperModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public ApplicationVersionProvider get() {
      return module.provideApplicationVersionProvider(impl.get());
    }
  }
}
