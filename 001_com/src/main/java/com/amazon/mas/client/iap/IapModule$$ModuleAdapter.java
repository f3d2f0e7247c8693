/*
 * Registers IapModule's provider methods with the Dagger 1 object graph, so the graph can build
 * IAP managers, stores, an interceptor list and a purchase web view fragment without reflection.
 * getBindings hands the graph one adapter per provider, all sharing one IapModule instance. The
 * linker then calls attach on each adapter to look up the bindings its provider needs, and
 * getDependencies to report them for graph checks. After linking, each get() pulls its
 * dependencies through those bindings and passes them, in parameter order, to the matching
 * IapModule method. Only the CatalogManager binding is marked singleton.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.IAP;
import com.amazon.iap.IapClientModule;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.util.WebRequestConfiguration;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.command.IapCommandModule;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.service.IapServiceModule;
import com.amazon.mas.client.iap.subscription.SubscriptionModule;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.timing.TimingEventModule;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.web.WebViewModule;
import com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link IapModule}.
 */
public final class IapModule$$ModuleAdapter extends ModuleAdapter<IapModule> {
  /**
   * Each "members/" key names a class whose injected members a graph built from this module may
   * fill in; the list mirrors the injects array on IapModule's annotation, and a class that is
   * absent cannot be injected through this graph.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.service.ClearCheckpointDelegate", "members/com.amazon.mas.client.iap.util.CustomerInfo", "members/com.amazon.mas.client.iap.util.IapConfig", "members/com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver", "members/com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver", "members/com.amazon.mas.client.iap.metric.IapMetricLoggerImpl", "members/com.amazon.mas.client.iap.purchase.LegacyPurchaseWebViewFragment", "members/com.amazon.mas.client.iap.subscription.LegacySubscriptionsWebViewFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseActivity", "members/com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment", "members/com.amazon.iap.client.interceptor.ServiceEndpointInterceptor", "members/com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment", "members/com.amazon.mas.client.iap.service.SyncPurchasesDelegate", "members/com.amazon.mas.client.iap.consumable.ConsumableManagerImpl", "members/com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment" };
  /**
   * Empty, so the graph performs no static field injection for this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * The linker also loads these modules' bindings, which supply the dependencies IapModule's
   * providers request but do not provide themselves, such as IAP and IAPDataStore.
   */
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, ContextModule.class, DeviceInformationModule.class, IapChallengeModule.class, IapClientModule.class, IapCommandModule.class, IapCommonModule.class, IAPDataStoreModule.class, IapServiceModule.class, MetricsModule.class, ServiceConfigModule.class, SubscriptionModule.class, TimingEventModule.class, WebViewModule.class };

  public IapModule$$ModuleAdapter() {
    // overrides=false means these bindings cannot replace same-keyed ones from other modules;
    // complete=false lets this module leave dependencies to included modules; library=true keeps
    // the graph from reporting bindings that nothing uses.
    super(IapModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public IapModule newModule() {
    // Used by the graph when the caller supplies no module instance; IapModule keeps no state, so
    // a new one is interchangeable with any other.
    return new IapModule();
  }

  @Override public void getBindings(BindingsGroup bindings, IapModule module) {
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager", new GetIapPaymentInstrumentManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.cache.Cache", new GetCacheProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.catalog.CatalogManager", new GetCatalogManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", new GetEntitlementManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", new GetSubscriptionsManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.consumable.ConsumableManager", new GetConsumableManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", new GetPurchaseHistoryManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.transaction.TransactionStore", new GetTransactionStoreProvidesAdapter(module));
    bindings.contributeProvidesBinding("@javax.inject.Named(value=iap_digital_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", new GetInterceptorsProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.database.PersistenceTable", new GetPersistenceTableProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment", new GetAbstractPurchaseWebViewFragmentProvidesAdapter(module));
  }

  /**
   * Binding for {@link IapModule#getIapPaymentInstrumentManager()}.
   */
  public static final class GetIapPaymentInstrumentManagerProvidesAdapter extends ProvidesBinding<IapPaymentInstrumentManager> implements Provider<IapPaymentInstrumentManager> {
    /**
     * The shared module instance whose provider method get() calls.
     */
    private final IapModule module;

    public GetIapPaymentInstrumentManagerProvidesAdapter(IapModule module) {
      // Arguments are the binding key, the singleton flag (false, so a new value is built on each
      // request), and the module class and method names used in graph diagnostics.
      super("com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager", false, "com.amazon.mas.client.iap.IapModule", "getIapPaymentInstrumentManager");
      this.module = module;
      // Marks this binding as library so it may stay unused without a graph error.
      setLibrary(true);
    }

    /**
     * Needs no attach or getDependencies override because the provider method takes no arguments.
     */
    @Override public IapPaymentInstrumentManager get() {
      return module.getIapPaymentInstrumentManager();
    }
  }

  /**
   * Binding for {@link IapModule#getCache()}.
   */
  public static final class GetCacheProvidesAdapter extends ProvidesBinding<Cache> implements Provider<Cache> {
    private final IapModule module;

    public GetCacheProvidesAdapter(IapModule module) {
      super("com.amazon.mas.cache.Cache", false, "com.amazon.mas.client.iap.IapModule", "getCache");
      this.module = module;
      setLibrary(true);
    }

    @Override public Cache get() {
      // Called afresh on each request, since this binding is not singleton; what the cache factory
      // returns for each call is up to it.
      return module.getCache();
    }
  }

  /**
   * Singleton binding for {@link IapModule#getCatalogManager}.
   */
  public static final class GetCatalogManagerProvidesAdapter extends ProvidesBinding<CatalogManager> implements Provider<CatalogManager> {
    private final IapModule module;
    /**
     * Dependency bindings stay null until attach runs, so get() must not be called before linking.
     */
    private Binding<IAP> iap;
    private Binding<Cache> cache;
    private Binding<AccountSummaryProvider> accountSummaryProvider;

    public GetCatalogManagerProvidesAdapter(IapModule module) {
      // The true flag makes this the module's only singleton binding: the graph builds one
      // CatalogManager, and every EntitlementManager built here receives that same instance.
      super("com.amazon.mas.client.iap.catalog.CatalogManager", true, "com.amazon.mas.client.iap.IapModule", "getCatalogManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // requestBinding names IapModule as the requester for error messages and uses this class's
      // loader to find the binding; the returned binding may not be linked yet, which is why
      // values are read only later in get().
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
      cache = (Binding<Cache>) linker.requestBinding("com.amazon.mas.cache.Cache", IapModule.class, getClass().getClassLoader());
      accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapModule.class, getClass().getClassLoader());
    }

    /**
     * Reports the three provider dependencies so the graph can check they resolve; nothing is
     * added to injectMembersBindings because this adapter injects no fields.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(iap);
      getBindings.add(cache);
      getBindings.add(accountSummaryProvider);
    }

    @Override public CatalogManager get() {
      // Reads the three dependencies in the provider's parameter order; the first call builds the
      // instance and later requests reuse it because of the singleton flag.
      return module.getCatalogManager(iap.get(), cache.get(), accountSummaryProvider.get());
    }
  }

  /**
   * Binding for {@link IapModule#getEntitlementManager}.
   */
  public static final class GetEntitlementManagerProvidesAdapter extends ProvidesBinding<EntitlementManager> implements Provider<EntitlementManager> {
    private final IapModule module;
    /**
     * Filled by attach; each matches one parameter of getEntitlementManager.
     */
    private Binding<IAPDataStore> dataStore;
    private Binding<TransactionStore> transactions;
    private Binding<IAP> iap;
    private Binding<CatalogManager> catalog;

    public GetEntitlementManagerProvidesAdapter(IapModule module) {
      // Not singleton, so each request builds a new EntitlementManager, though its catalog
      // argument is always the shared CatalogManager.
      super("com.amazon.mas.client.iap.entitlement.EntitlementManager", false, "com.amazon.mas.client.iap.IapModule", "getEntitlementManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
      transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
      // Requests this module's own CatalogManager binding, which links the singleton above into
      // every entitlement manager.
      catalog = (Binding<CatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.catalog.CatalogManager", IapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
      getBindings.add(transactions);
      getBindings.add(iap);
      getBindings.add(catalog);
    }

    @Override public EntitlementManager get() {
      // Each call also resolves a TransactionStore, which under this module's bindings is a fresh
      // object wrapping the shared data store binding's value.
      return module.getEntitlementManager(dataStore.get(), transactions.get(), iap.get(), catalog.get());
    }
  }

  /**
   * Binding for {@link IapModule#getSubscriptionsManager}.
   */
  public static final class GetSubscriptionsManagerProvidesAdapter extends ProvidesBinding<SubscriptionsManager> implements Provider<SubscriptionsManager> {
    private final IapModule module;
    private Binding<IAPDataStore> dataStore;
    private Binding<TransactionStore> transactions;
    private Binding<IAP> iap;

    public GetSubscriptionsManagerProvidesAdapter(IapModule module) {
      // Not singleton; every request runs getSubscriptionsManager again with newly resolved
      // dependencies.
      super("com.amazon.mas.client.iap.subscription.SubscriptionsManager", false, "com.amazon.mas.client.iap.IapModule", "getSubscriptionsManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
      transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      // IAP is not provided in this module and must come from an included module such as
      // IapClientModule, which complete=false allows.
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
      getBindings.add(transactions);
      getBindings.add(iap);
    }

    @Override public SubscriptionsManager get() {
      // Arguments follow getSubscriptionsManager's order: data store, transaction store, IAP
      // client.
      return module.getSubscriptionsManager(dataStore.get(), transactions.get(), iap.get());
    }
  }

  /**
   * Binding for {@link IapModule#getConsumableManager}.
   */
  public static final class GetConsumableManagerProvidesAdapter extends ProvidesBinding<ConsumableManager> implements Provider<ConsumableManager> {
    private final IapModule module;
    private Binding<IAPDataStore> dataStore;
    private Binding<TransactionStore> transactions;
    private Binding<IAP> iap;

    public GetConsumableManagerProvidesAdapter(IapModule module) {
      // Not singleton; every request runs getConsumableManager again with newly resolved
      // dependencies.
      super("com.amazon.mas.client.iap.consumable.ConsumableManager", false, "com.amazon.mas.client.iap.IapModule", "getConsumableManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
      transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", IapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
      getBindings.add(transactions);
      getBindings.add(iap);
    }

    @Override public ConsumableManager get() {
      // Arguments follow getConsumableManager's order: data store, transaction store, IAP client.
      return module.getConsumableManager(dataStore.get(), transactions.get(), iap.get());
    }
  }

  /**
   * Binding for {@link IapModule#getPurchaseHistoryManager}.
   */
  public static final class GetPurchaseHistoryManagerProvidesAdapter extends ProvidesBinding<PurchaseHistoryManager> implements Provider<PurchaseHistoryManager> {
    private final IapModule module;
    /**
     * Seven dependency bindings, one per parameter of getPurchaseHistoryManager, filled by attach.
     */
    private Binding<IapConfig> iapConfig;
    private Binding<EntitlementManager> entitlementManager;
    private Binding<SubscriptionsManager> subscriptionsManager;
    private Binding<ConsumableManager> consumableManager;
    private Binding<TransactionStore> transactionStore;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<IAPDataStore> dataStore;

    public GetPurchaseHistoryManagerProvidesAdapter(IapModule module) {
      // Not singleton; each request builds a new PurchaseHistoryManager together with new manager
      // dependencies.
      super("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", false, "com.amazon.mas.client.iap.IapModule", "getPurchaseHistoryManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // IapConfig and DeviceInspector come from other modules' bindings; the remaining three
      // managers and the transaction store are resolved through this module's adapters.
      iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", IapModule.class, getClass().getClassLoader());
      entitlementManager = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", IapModule.class, getClass().getClassLoader());
      subscriptionsManager = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", IapModule.class, getClass().getClassLoader());
      consumableManager = (Binding<ConsumableManager>) linker.requestBinding("com.amazon.mas.client.iap.consumable.ConsumableManager", IapModule.class, getClass().getClassLoader());
      transactionStore = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore", IapModule.class, getClass().getClassLoader());
      deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", IapModule.class, getClass().getClassLoader());
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
    }

    /**
     * Adding all seven lets the graph detect a missing binding anywhere in the chain before get()
     * runs.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(iapConfig);
      getBindings.add(entitlementManager);
      getBindings.add(subscriptionsManager);
      getBindings.add(consumableManager);
      getBindings.add(transactionStore);
      getBindings.add(deviceInspector);
      getBindings.add(dataStore);
    }

    @Override public PurchaseHistoryManager get() {
      // Through this module's non-singleton adapters, one call builds new entitlement,
      // subscriptions and consumable managers, each with its own TransactionStore, plus one more
      // TransactionStore for the history manager: four TransactionStore objects in all, around the
      // same data store binding.
      return module.getPurchaseHistoryManager(iapConfig.get(), entitlementManager.get(), subscriptionsManager.get(), consumableManager.get(), transactionStore.get(), deviceInspector.get(), dataStore.get());
    }
  }

  /**
   * Binding for {@link IapModule#getTransactionStore}.
   */
  public static final class GetTransactionStoreProvidesAdapter extends ProvidesBinding<TransactionStore> implements Provider<TransactionStore> {
    private final IapModule module;
    private Binding<IAPDataStore> dataStore;

    public GetTransactionStoreProvidesAdapter(IapModule module) {
      // Not singleton: every request, including those made inside other adapters' get(), yields a
      // new TransactionStore.
      super("com.amazon.mas.client.iap.transaction.TransactionStore", false, "com.amazon.mas.client.iap.IapModule", "getTransactionStore");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // IAPDataStore comes from an included module, most plainly IAPDataStoreModule.
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
    }

    @Override public TransactionStore get() {
      // Depends only on the data store, so this binding sits at the bottom of the manager chain
      // built by the other adapters.
      return module.getTransactionStore(dataStore.get());
    }
  }

  /**
   * Binding for {@link IapModule#getInterceptors}.
   */
  public static final class GetInterceptorsProvidesAdapter extends ProvidesBinding<List<Interceptor>> implements Provider<List<Interceptor>> {
    private final IapModule module;
    private Binding<Context> context;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<ClickStreamSessionManager> clickStreamSessionManager;
    private Binding<WebRequestConfiguration> webRequestConfig;

    public GetInterceptorsProvidesAdapter(IapModule module) {
      // The key carries the @Named qualifier, so only injection points that declare
      // @Named("iap_digital_interceptors") on a List<Interceptor> receive this list.
      super("@javax.inject.Named(value=iap_digital_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", false, "com.amazon.mas.client.iap.IapModule", "getInterceptors");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapModule.class, getClass().getClassLoader());
      accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapModule.class, getClass().getClassLoader());
      clickStreamSessionManager = (Binding<ClickStreamSessionManager>) linker.requestBinding("com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", IapModule.class, getClass().getClassLoader());
      // WebRequestConfiguration decides in the provider whether a signature interceptor joins the
      // list, so it must resolve before get() runs.
      webRequestConfig = (Binding<WebRequestConfiguration>) linker.requestBinding("com.amazon.iap.client.util.WebRequestConfiguration", IapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountSummaryProvider);
      getBindings.add(clickStreamSessionManager);
      getBindings.add(webRequestConfig);
    }

    @Override public List<Interceptor> get() {
      // Each request builds a new list and new interceptors, since the binding is not singleton.
      return module.getInterceptors(context.get(), accountSummaryProvider.get(), clickStreamSessionManager.get(), webRequestConfig.get());
    }
  }

  /**
   * Binding for {@link IapModule#getPersistenceTable}.
   */
  public static final class GetPersistenceTableProvidesAdapter extends ProvidesBinding<PersistenceTable> implements Provider<PersistenceTable> {
    private final IapModule module;
    private Binding<Context> context;

    public GetPersistenceTableProvidesAdapter(IapModule module) {
      // Not singleton; each request constructs a new PersistenceTable from the Context binding.
      super("com.amazon.mas.client.iap.database.PersistenceTable", false, "com.amazon.mas.client.iap.IapModule", "getPersistenceTable");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public PersistenceTable get() {
      // Context comes from an included module, plausibly ContextModule, through the binding
      // requested in attach.
      return module.getPersistenceTable(context.get());
    }
  }

  /**
   * Binding for {@link IapModule#getAbstractPurchaseWebViewFragment}.
   */
  public static final class GetAbstractPurchaseWebViewFragmentProvidesAdapter extends ProvidesBinding<AbstractPurchaseWebViewFragment> implements Provider<AbstractPurchaseWebViewFragment> {
    private final IapModule module;
    private Binding<IAPClientPreferences> iapClientPreferences;

    public GetAbstractPurchaseWebViewFragmentProvidesAdapter(IapModule module) {
      // Not singleton, so each request returns a newly constructed fragment instance.
      super("com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment", false, "com.amazon.mas.client.iap.IapModule", "getAbstractPurchaseWebViewFragment");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", IapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(iapClientPreferences);
    }

    @Override public AbstractPurchaseWebViewFragment get() {
      // The preferences value decides which concrete fragment class the provider returns.
      return module.getAbstractPurchaseWebViewFragment(iapClientPreferences.get());
    }
  }
}
