/*
 * Registers FullLockerSyncModule with the Dagger graph and exposes its single provider method as a
 * binding. getBindings adds a ProvideFullSyncerProvidesAdapter under the LockerSyncer key. That
 * adapter's attach links the FullLockerSyncer binding, and each get passes the linked object
 * through provideFullSyncer. The module includes the authentication and device service modules, so
 * their bindings are available while linking.
 */
package com.amazon.mas.client.locker.inject;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class FullLockerSyncModule$$ModuleAdapter extends ModuleAdapter<FullLockerSyncModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, MasDsClientModule.class };

  public FullLockerSyncModule$$ModuleAdapter() {
    // Arguments in order: no injectable entry points, no static injections, not overriding, the
    // two included modules, then complete and library both true, matching the module's annotation.
    super(FullLockerSyncModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public FullLockerSyncModule newModule() {
    return new FullLockerSyncModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, FullLockerSyncModule module) {
    // Unqualified, as the module's @Provides method is: the locker sync delegates ask for a plain
    // LockerSyncer.
    bindings.contributeProvidesBinding("com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer", new ProvideFullSyncerProvidesAdapter(module));
  }

  public static final class ProvideFullSyncerProvidesAdapter extends ProvidesBinding<LockerSyncer>
      implements Provider<LockerSyncer> {
    private final FullLockerSyncModule module;
    private Binding<FullLockerSyncer> fullLockerSyncer;

    public ProvideFullSyncerProvidesAdapter(FullLockerSyncModule module) {
      // false marks the binding as non-singleton, so every request for LockerSyncer calls get and
      // thus provideFullSyncer again.
      super("com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer", false, "com.amazon.mas.client.locker.inject.FullLockerSyncModule", "provideFullSyncer");
      this.module = module;
      // In library mode, the graph does not report this binding as unused when nothing injects
      // LockerSyncer.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The module class is passed as the requester, so a FullLockerSyncer that cannot be resolved
      // is reported against this module.
      fullLockerSyncer = (Binding<FullLockerSyncer>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer", FullLockerSyncModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(fullLockerSyncer);
    }

    @Override
    public LockerSyncer get() {
      // The field is set by attach, so get only works after linking.
      return module.provideFullSyncer(fullLockerSyncer.get());
    }
  }
}
