package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.android.service.IntentTimeoutService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * AppManagerService$$InjectAdapter injects the members of
 * com.amazon.mas.client.locker.service.appmgr.AppManagerService.
 */
public final class AppManagerService$$InjectAdapter extends Binding<AppManagerService> implements MembersInjector<AppManagerService>, Provider<AppManagerService> {
  private Binding<Map> appManagerServiceLazyMap;
  private Binding<IntentTimeoutService> supertype;

  public AppManagerService$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerService", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerService", false, AppManagerService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // This key must match the @Named qualifier and the raw Map type of the field, or linking
    // cannot find the binding.
    appManagerServiceLazyMap = (Binding<Map>) linker.requestBinding("@javax.inject.Named(value=appManagerServiceLazyMap)/java.util.Map", AppManagerService.class, getClass().getClassLoader());
    // This binding injects the members declared in IntentTimeoutService onto the same instance.
    supertype = (Binding<IntentTimeoutService>) linker.requestBinding("members/com.amazon.android.service.IntentTimeoutService", AppManagerService.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The service has only a no-arg constructor, so both dependencies are member injections and
    // none go to getBindings.
    injectMembersBindings.add(appManagerServiceLazyMap);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance. This must not have already been
   * returned by this linker, or injected into any instances.
   */
  @Override
  public AppManagerService get() {
    AppManagerService result = new AppManagerService();
    // The service is built with its no-arg constructor and then has its fields injected.
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of {@code object} and its superclasses.
   */
  @Override
  public void injectMembers(AppManagerService object) {
    object.appManagerServiceLazyMap = appManagerServiceLazyMap.get();
    // The map field is set before the superclass members are injected.
    supertype.injectMembers(object);
  }

}
