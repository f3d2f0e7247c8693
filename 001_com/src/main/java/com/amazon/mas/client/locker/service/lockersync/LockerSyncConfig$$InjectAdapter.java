package com.amazon.mas.client.locker.service.lockersync;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code LockerSyncConfig}.
 */
public final class LockerSyncConfig$$InjectAdapter extends Binding<LockerSyncConfig> implements Provider<LockerSyncConfig> {
  /**
   * Binding for the only constructor parameter, FeatureConfigLocator.
   */
  private Binding<com.amazon.mas.client.featureconfig.FeatureConfigLocator> locator;

  public LockerSyncConfig$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig", false, LockerSyncConfig.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The locator is looked up by type name, with LockerSyncConfig named as the requester.
    locator = (Binding<com.amazon.mas.client.featureconfig.FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", LockerSyncConfig.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve bindings/providers for this instance's
   * dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(locator);
  }

  @Override
  public LockerSyncConfig get() {
    // Builds a new LockerSyncConfig on every call, using the locator resolved during attach.
    LockerSyncConfig result = new LockerSyncConfig(locator.get());
    return result;
  }

}
