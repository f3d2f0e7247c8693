/*
 * Describes IapServiceModule to Dagger's runtime: the classes it may inject, its inclusion of
 * ContextModule, and how to create the module. Its single provides binding is a singleton
 * PurchaseTracker, built by the module's providePurchaseTracker from the Context binding. The
 * linker calls attach to resolve that Context before get is used, and getDependencies reports the
 * Context so the graph can be checked.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides binding keys and implementations
 * of the {@code @Provides}-annotated methods.
 */
public final class IapServiceModule$$ModuleAdapter extends ModuleAdapter<IapServiceModule> {
  /**
   * Member-injection keys, each the class name with a "members/" prefix.
   * ProcessPendingReceiptsDelegate appears twice, matching the module's injects list.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.amazon.mas.client.iap.service.ClearCheckpointDelegate",
      "members/com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate",
      "members/com.amazon.mas.client.iap.service.IapService",
      "members/com.amazon.mas.client.iap.service.IapServiceHandler",
      "members/com.amazon.mas.client.iap.persistence.PersistentData",
      "members/com.amazon.mas.client.iap.database.PersistenceTable",
      "members/com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate",
      "members/com.amazon.mas.client.iap.service.PurchaseConsumableDelegate",
      "members/com.amazon.mas.client.iap.service.PurchaseEntitlementDelegate",
      "members/com.amazon.mas.client.iap.service.PurchaseSubscriptionDelegate",
      "members/com.amazon.mas.client.iap.service.SyncPurchasesDelegate",
      "members/com.amazon.mas.client.iap.service.SyncReceiptsDelegate", 
  };

  /**
   * Empty, so this module injects no static fields.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  /**
   * Including ContextModule is what makes the Context binding needed by providePurchaseTracker
   * available.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      ContextModule.class,
  };

  /**
   * complete=false lets this module depend on bindings it does not provide itself, such as the
   * delegates' injected services, which other modules must supply.
   */
  public IapServiceModule$$ModuleAdapter() {
    super(IapServiceModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        false /*complete*/, false /*library*/);
  }

  @Override
  public IapServiceModule newModule() {
    return new IapServiceModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapServiceModule module) {
    // Registers the only provides binding under PurchaseTracker's class name. This key must match
    // the one IapServiceHandler's adapter requests for its purchaseTracker field.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.service.PurchaseTracker", new ProvidePurchaseTrackerProvidesAdapter(module));
  }

  /**
   * A {@code ProvidesBinding<PurchaseTracker>} implementation
   * backed by {@link IapServiceModule#providePurchaseTracker(Context)}.
   */
  public static final class ProvidePurchaseTrackerProvidesAdapter extends ProvidesBinding<PurchaseTracker>
      implements Provider<PurchaseTracker> {
    private final IapServiceModule module;
    private Binding<Context> context;

    public ProvidePurchaseTrackerProvidesAdapter(IapServiceModule module) {
      // The true flag mirrors @Singleton, so the graph keeps the first tracker built and every
      // injection receives that same instance.
      super("com.amazon.mas.client.iap.service.PurchaseTracker", true /*singleton*/, "com.amazon.mas.client.iap.service.IapServiceModule", "providePurchaseTracker");
      this.module = module;
      setLibrary(false /* library */);
    }

    /**
     * Used internally by Dagger to fetch and wire all of the dependencies required by this Binding.
     *
     * @param linker the linker used to lookup our dependencies
     */
    @Override
    public void attach(Linker linker) {
      // Must run before get; until then context is null.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapServiceModule.class, getClass().getClassLoader());
    }

    /**
     * Used internally by Dagger to register all of the dependencies of this Binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The Context goes into getBindings rather than injectMembersBindings because it is passed
      // as an argument to the provider method.
      getBindings.add(context);
    }

    @Override
    public PurchaseTracker get() {
      // Each call asks the module for a new tracker; reuse for the singleton is handled by the
      // graph, not here.
      return module.providePurchaseTracker(context.get());
    }
  }
}
