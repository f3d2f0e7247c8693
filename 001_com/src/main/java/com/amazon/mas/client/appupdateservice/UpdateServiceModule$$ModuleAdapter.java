/*
 * Describes UpdateServiceModule to Dagger's runtime: which members it injects, which modules it
 * includes, and how to create the module and its single AppUpdatesPolicy binding. getBindings
 * registers a provides-binding that calls the module's provideAppUpdatesPolicy whenever the
 * binding's get runs. Scoping to one instance comes from the singleton flag passed to that
 * binding.
 */
package com.amazon.mas.client.appupdateservice;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@link Module}s in this module.
 */
public final class UpdateServiceModule$$ModuleAdapter extends ModuleAdapter<com.amazon.mas.client.appupdateservice.UpdateServiceModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.appupdateservice.UpdateService"};
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = { com.amazon.mas.client.deviceservice.MasDsClientModule.class, com.amazon.mas.client.device.inject.DeviceInformationModule.class};

  public UpdateServiceModule$$ModuleAdapter() {
    // After the include list, true marks the module complete, matching complete = true on
    // UpdateServiceModule, and the surrounding false flags mark it as neither an override nor a
    // library module.
    super(com.amazon.mas.client.appupdateservice.UpdateServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public com.amazon.mas.client.appupdateservice.UpdateServiceModule newModule() {
    return new com.amazon.mas.client.appupdateservice.UpdateServiceModule();
  }

  @Override
  public void getBindings(BindingsGroup map, com.amazon.mas.client.appupdateservice.UpdateServiceModule module) {
    // The key string must match exactly the key that consumers of AppUpdatesPolicy request, or the
    // linker will not find this binding.
    map.contributeProvidesBinding("com.amazon.mas.client.appupdateservice.AppUpdatesPolicy", new ProvideAppUpdatesPolicyProvidesAdapter(module));
  }

  /**
   * A {@code Provides}-annotated {@link Binding} for {@code com.amazon.mas.client.appupdateservice.AppUpdatesPolicy}.
   */
  public static final class ProvideAppUpdatesPolicyProvidesAdapter extends ProvidesBinding<com.amazon.mas.client.appupdateservice.AppUpdatesPolicy> implements Provider<com.amazon.mas.client.appupdateservice.AppUpdatesPolicy> {
    private final com.amazon.mas.client.appupdateservice.UpdateServiceModule module;

    public ProvideAppUpdatesPolicyProvidesAdapter(com.amazon.mas.client.appupdateservice.UpdateServiceModule module) {
      // The true flag marks the binding as a singleton, matching @Singleton, so Dagger reuses the
      // first DefaultAppUpdatesPolicy it gets.
      super("com.amazon.mas.client.appupdateservice.AppUpdatesPolicy", true, "com.amazon.mas.client.appupdateservice.UpdateServiceModule", "provideAppUpdatesPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public com.amazon.mas.client.appupdateservice.AppUpdatesPolicy get() {
      return module.provideAppUpdatesPolicy();
    }
  }
}
