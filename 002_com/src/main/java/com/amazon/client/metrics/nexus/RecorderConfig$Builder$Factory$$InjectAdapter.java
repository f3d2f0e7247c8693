/*
 * Lets Dagger build RecorderConfig.Builder.Factory: attach requests the EventStorageConfiguration
 * binding, getDependencies registers it, and get wraps the storage configuration it supplies in a
 * new Factory. attach has to run before get.
 */
package com.amazon.client.metrics.nexus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RecorderConfig$Builder$Factory$$InjectAdapter extends Binding<RecorderConfig.Builder.Factory> implements Provider<RecorderConfig.Builder.Factory> {
  private Binding<EventStorageConfiguration> storageConfig;

  public RecorderConfig$Builder$Factory$$InjectAdapter() {
    // The false flag means the binding is not a singleton; get builds a new Factory on every call.
    super("com.amazon.client.metrics.nexus.RecorderConfig$Builder$Factory", "members/com.amazon.client.metrics.nexus.RecorderConfig$Builder$Factory", false, RecorderConfig.Builder.Factory.class);
  }

  @Override
  public void attach(Linker linker) {
    storageConfig = (Binding<EventStorageConfiguration>) linker.requestBinding("com.amazon.client.metrics.nexus.EventStorageConfiguration", RecorderConfig.Builder.Factory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(storageConfig);
  }

  @Override
  public RecorderConfig.Builder.Factory get() {
    RecorderConfig.Builder.Factory result = new RecorderConfig.Builder.Factory(storageConfig.get());
    return result;
  }

}
