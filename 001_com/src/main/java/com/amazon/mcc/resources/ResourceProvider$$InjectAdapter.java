/*
 * Wires a ResourceProvider into Dagger's object graph through its constructor. The linker calls
 * attach first to resolve one binding per constructor argument, and getDependencies then reports
 * those bindings so the graph can check and link them. get reads each binding and passes the
 * values to the constructor, so it needs attach to have run.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.BuildDetector;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ResourceProvider>} implementation which satisfies
 * dependencies of instances of {@code ResourceProvider}.
 */
public final class ResourceProvider$$InjectAdapter extends Binding<ResourceProvider> 
  implements Provider<ResourceProvider> 
{
  /**
   * Each field holds the binding for one constructor argument; they stay null until attach fills
   * them.
   */
  private Binding<Context> context;
  private Binding<ResourcePathBuilder> pathBuilder;
  private Binding<AppstoreDeviceStateProvider> deviceStateProvider;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<BuildDetector> buildDetector;

  public ResourceProvider$$InjectAdapter() {
    // The true flag marks the binding as singleton-scoped, which matches the @Singleton annotation
    // on ResourceProvider.
    super("com.amazon.mcc.resources.ResourceProvider", "members/com.amazon.mcc.resources.ResourceProvider", true, ResourceProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ResourceProvider.class, ResourceProvider$$InjectAdapter.class.getClassLoader());
    pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding("com.amazon.mcc.resources.files.ResourcePathBuilder", ResourceProvider.class, ResourceProvider$$InjectAdapter.class.getClassLoader());
    deviceStateProvider = (Binding<AppstoreDeviceStateProvider>) linker.requestBinding("com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider", ResourceProvider.class, ResourceProvider$$InjectAdapter.class.getClassLoader());
    // The key carries the Named("resources") qualifier, so it resolves to the same qualified
    // SharedPreferences the constructor parameter asks for; an unqualified key would look up a
    // different binding.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences", ResourceProvider.class, ResourceProvider$$InjectAdapter.class.getClassLoader());
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", ResourceProvider.class, ResourceProvider$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five are constructor dependencies, so they go into getBindings and injectMembersBindings
    // is left empty.
    getBindings.add(context);
    getBindings.add(pathBuilder);
    getBindings.add(deviceStateProvider);
    getBindings.add(sharedPreferences);
    getBindings.add(buildDetector);
  }

  @Override
  public ResourceProvider get() {
    // The argument order must match the constructor: context, path builder, device state provider,
    // preferences, build detector.
    ResourceProvider result = new ResourceProvider(context.get(), pathBuilder.get(), deviceStateProvider.get(), sharedPreferences.get(), buildDetector.get());
    return result;
  }

}
