/*
 * Dagger binding that supplies ArcusEndpointConfigLoader by constructor injection. attach asks the
 * linker for the RemoteConfigurationManager binding, getDependencies reports it so the graph can
 * resolve it, and get calls it each time to build a new loader.
 */
package com.amazon.client.metrics.nexus;

import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ArcusEndpointConfigLoader$$InjectAdapter extends Binding<ArcusEndpointConfigLoader> implements Provider<ArcusEndpointConfigLoader> {
  private Binding<RemoteConfigurationManager> configManager;

  public ArcusEndpointConfigLoader$$InjectAdapter() {
    super("com.amazon.client.metrics.nexus.ArcusEndpointConfigLoader", "members/com.amazon.client.metrics.nexus.ArcusEndpointConfigLoader", false, ArcusEndpointConfigLoader.class);
  }

  @Override
  public void attach(Linker linker) {
    // Must run before get(), which dereferences configManager; the binding key is the fully
    // qualified manager class name, with ArcusEndpointConfigLoader named as the requester.
    configManager = (Binding<RemoteConfigurationManager>) linker.requestBinding("com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager", ArcusEndpointConfigLoader.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(configManager);
  }

  @Override
  public ArcusEndpointConfigLoader get() {
    ArcusEndpointConfigLoader result = new ArcusEndpointConfigLoader(configManager.get());
    return result;
  }

}
