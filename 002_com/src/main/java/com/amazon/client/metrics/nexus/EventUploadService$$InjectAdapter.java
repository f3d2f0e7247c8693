/*
 * Builds and fills EventUploadService instances for Dagger. attach looks up one binding for each
 * of the five injected fields by its key string; getDependencies reports those bindings to the
 * graph; get calls the no-argument constructor and then injectMembers, which copies each binding's
 * value into the matching field. attach must run before get or injectMembers, because the binding
 * fields stay null until then. The fields it assigns are package-private in the service, so this
 * adapter must stay in the same package.
 */
package com.amazon.client.metrics.nexus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used by Dagger to perform dependency injection at runtime.
 */
public final class EventUploadService$$InjectAdapter extends Binding<EventUploadService>
    implements MembersInjector<EventUploadService>, Provider<EventUploadService> {
  private Binding<NexusEventStorageDAL.Factory> mEventStorageFactory;
  private Binding<DeviceInfoProvider> mDeviceInfoProvider;
  private Binding<ArcusEndpointConfigLoader> mEndpointConfig;
  private Binding<UploadConfiguration> mUploadConfiguration;
  private Binding<NexusMetricHelper> mMetricHelper;

  public EventUploadService$$InjectAdapter() {
    // Passing false as the singleton flag means each get builds a new service rather than one
    // shared instance.
    super("com.amazon.client.metrics.nexus.EventUploadService", "members/com.amazon.client.metrics.nexus.EventUploadService", false, EventUploadService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key must match the provider key exactly; nested types such as Factory use '$' in the
    // key, not '.'.
    mEventStorageFactory = (Binding<NexusEventStorageDAL.Factory>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusEventStorageDAL$Factory", EventUploadService.class, getClass().getClassLoader());
    mDeviceInfoProvider = (Binding<DeviceInfoProvider>) linker.requestBinding("com.amazon.client.metrics.nexus.DeviceInfoProvider", EventUploadService.class, getClass().getClassLoader());
    mEndpointConfig = (Binding<ArcusEndpointConfigLoader>) linker.requestBinding("com.amazon.client.metrics.nexus.ArcusEndpointConfigLoader", EventUploadService.class, getClass().getClassLoader());
    mUploadConfiguration = (Binding<UploadConfiguration>) linker.requestBinding("com.amazon.client.metrics.nexus.UploadConfiguration", EventUploadService.class, getClass().getClassLoader());
    mMetricHelper = (Binding<NexusMetricHelper>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusMetricHelper", EventUploadService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the member-injection set and none into getBindings, because the service is
    // built with a plain constructor and only its fields are injected.
    injectMembersBindings.add(mEventStorageFactory);
    injectMembersBindings.add(mDeviceInfoProvider);
    injectMembersBindings.add(mEndpointConfig);
    injectMembersBindings.add(mUploadConfiguration);
    injectMembersBindings.add(mMetricHelper);
  }

  @Override
  public EventUploadService get() {
    EventUploadService result = new EventUploadService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventUploadService object) {
    object.mEventStorageFactory = mEventStorageFactory.get();
    object.mDeviceInfoProvider = mDeviceInfoProvider.get();
    object.mEndpointConfig = mEndpointConfig.get();
    object.mUploadConfiguration = mUploadConfiguration.get();
    object.mMetricHelper = mMetricHelper.get();
  }
}
