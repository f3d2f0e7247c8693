/*
 * Registers IncrementalLockerSyncModule with the Dagger graph and turns each of its three provider
 * methods into a binding. getBindings contributes one adapter per key: LockerSyncer qualified by
 * the Incremental annotation, EntitlementSyncer, and AppsSyncer. Every adapter follows the same
 * path. attach asks the linker for the IncrementalLockerSyncer binding, getDependencies reports
 * it, and get hands the linked object to the matching module method, which returns it as the
 * requested type. All three keys are therefore served by the one IncrementalLockerSyncer binding.
 */
package com.amazon.mas.client.locker.inject;

import com.amazon.mas.client.locker.service.lockersync.syncer.AppsSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.EntitlementSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class IncrementalLockerSyncModule$$ModuleAdapter extends ModuleAdapter<IncrementalLockerSyncModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public IncrementalLockerSyncModule$$ModuleAdapter() {
    // Unlike the full sync module, nothing is included. complete is true, so
    // IncrementalLockerSyncer must resolve from the rest of the graph. library is true, so
    // bindings nobody injects are not reported.
    super(IncrementalLockerSyncModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public IncrementalLockerSyncModule newModule() {
    return new IncrementalLockerSyncModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, IncrementalLockerSyncModule module) {
    // The key carries the Incremental qualifier, so it never collides with the unqualified
    // LockerSyncer key that FullLockerSyncModule binds, and both modules can be installed
    // together.
    bindings.contributeProvidesBinding("@com.amazon.mas.client.locker.inject.IncrementalLockerSyncModule$Incremental()/com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer", new ProvideIncrementalSyncerProvidesAdapter(module));
    // EntitlementSyncer and AppsSyncer are bound without a qualifier, and each is satisfied by
    // whatever the IncrementalLockerSyncer binding yields.
    bindings.contributeProvidesBinding("com.amazon.mas.client.locker.service.lockersync.syncer.EntitlementSyncer", new ProvideEntitlementSyncerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.locker.service.lockersync.syncer.AppsSyncer", new ProvideAppsSyncerProvidesAdapter(module));
  }

  /**
   * Serves the AppsSyncer key by passing the linked IncrementalLockerSyncer through
   * provideAppsSyncer.
   */
  public static final class ProvideAppsSyncerProvidesAdapter extends ProvidesBinding<AppsSyncer>
      implements Provider<AppsSyncer> {
    private final IncrementalLockerSyncModule module;
    private Binding<IncrementalLockerSyncer> incrementalLockerSyncer;

    public ProvideAppsSyncerProvidesAdapter(IncrementalLockerSyncModule module) {
      // false marks the binding as non-singleton, so each request runs get again and asks the
      // IncrementalLockerSyncer binding anew.
      super("com.amazon.mas.client.locker.service.lockersync.syncer.AppsSyncer", false, "com.amazon.mas.client.locker.inject.IncrementalLockerSyncModule", "provideAppsSyncer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The module class is passed as the requester, so a missing IncrementalLockerSyncer binding
      // is reported against this module.
      incrementalLockerSyncer = (Binding<IncrementalLockerSyncer>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer", IncrementalLockerSyncModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(incrementalLockerSyncer);
    }

    @Override
    public AppsSyncer get() {
      // This relies on attach having run; before that, incrementalLockerSyncer is still null.
      return module.provideAppsSyncer(incrementalLockerSyncer.get());
    }
  }

  /**
   * Follows the same pattern as the apps adapter, but for the EntitlementSyncer key and
   * provideEntitlementSyncer.
   */
  public static final class ProvideEntitlementSyncerProvidesAdapter extends ProvidesBinding<EntitlementSyncer>
      implements Provider<EntitlementSyncer> {
    private final IncrementalLockerSyncModule module;
    private Binding<IncrementalLockerSyncer> incrementalLockerSyncer;

    public ProvideEntitlementSyncerProvidesAdapter(IncrementalLockerSyncModule module) {
      super("com.amazon.mas.client.locker.service.lockersync.syncer.EntitlementSyncer", false, "com.amazon.mas.client.locker.inject.IncrementalLockerSyncModule", "provideEntitlementSyncer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      incrementalLockerSyncer = (Binding<IncrementalLockerSyncer>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer", IncrementalLockerSyncModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(incrementalLockerSyncer);
    }

    @Override
    public EntitlementSyncer get() {
      return module.provideEntitlementSyncer(incrementalLockerSyncer.get());
    }
  }

  /**
   * Serves the qualified LockerSyncer key through provideIncrementalSyncer.
   */
  public static final class ProvideIncrementalSyncerProvidesAdapter extends ProvidesBinding<LockerSyncer>
      implements Provider<LockerSyncer> {
    private final IncrementalLockerSyncModule module;
    private Binding<IncrementalLockerSyncer> incrementalLockerSyncer;

    public ProvideIncrementalSyncerProvidesAdapter(IncrementalLockerSyncModule module) {
      // This key string must match the one used in getBindings exactly, including the annotation's
      // empty parentheses, or lookups under the qualified key will not find this binding.
      super("@com.amazon.mas.client.locker.inject.IncrementalLockerSyncModule$Incremental()/com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer", false, "com.amazon.mas.client.locker.inject.IncrementalLockerSyncModule", "provideIncrementalSyncer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      incrementalLockerSyncer = (Binding<IncrementalLockerSyncer>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer", IncrementalLockerSyncModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(incrementalLockerSyncer);
    }

    @Override
    public LockerSyncer get() {
      // As in the other adapters, attach must already have linked incrementalLockerSyncer.
      return module.provideIncrementalSyncer(incrementalLockerSyncer.get());
    }
  }
}
