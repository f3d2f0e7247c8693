/*
 * Registers with Dagger the binding that supplies IAP from IapClientModule. getBindings
 * contributes GetIapProvidesAdapter under the IAP key. Its attach asks the linker for the
 * interceptor list bound under the iap_digital_interceptors name, and get passes that list to the
 * module's getIap. attach must run before get, since the interceptors binding stays null until
 * then.
 */
package com.amazon.iap;

import com.amazon.iap.client.interceptor.Interceptor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for IapClientModule.
 */
public final class IapClientModule$$ModuleAdapter extends ModuleAdapter<IapClientModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
  };

  public IapClientModule$$ModuleAdapter() {
    // The two final flags mark the module as incomplete and as a library, matching the annotation
    // on IapClientModule.
    super(IapClientModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public IapClientModule newModule() {
    return new IapClientModule();
  }

  @Override public void getBindings(BindingsGroup bindings, IapClientModule module) {
    bindings.contributeProvidesBinding("com.amazon.iap.IAP", new GetIapProvidesAdapter(module));
  }

  /**
   * A provides-method binding for {@link IapClientModule#getIap}.
   */
  public static final class GetIapProvidesAdapter extends ProvidesBinding<IAP> implements Provider<IAP> {
    private final IapClientModule module;
    private Binding<List<Interceptor>> interceptors;

    public GetIapProvidesAdapter(IapClientModule module) {
      super("com.amazon.iap.IAP", false, "com.amazon.iap.IapClientModule", "getIap");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      interceptors = (Binding<List<Interceptor>>) linker.requestBinding("@javax.inject.Named(value=iap_digital_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", IapClientModule.class, getClass().getClassLoader());
    }

    /**
     * Declares the interceptor list as a dependency so the linker resolves it before get is
     * called.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(interceptors);
    }

    @Override public IAP get() {
      return module.getIap(interceptors.get());
    }
  }
}
