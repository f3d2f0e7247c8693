/*
 * Registers the seven provider methods of IapCommonModule with the Dagger 1 runtime, so it can
 * resolve them by string key without reflection. getBindings gives one nested binding per method
 * to the graph, keyed by the type name the injection sites ask for. Each binding keeps the module
 * instance. In attach it asks the linker for the bindings of the method's parameters, in
 * getDependencies it reports them, and in get it calls the module method with the resolved values.
 * The linker must run attach before any get, or the dependency fields are still null.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.cache.CacheManager;
import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.content.ContentMetadataModule;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.metric.IapMetricTracker;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.wifi.ConnectivityFragmentModule;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.command.inject.CommandModule;
import com.amazon.venezia.connectivity.NoConnectionModule;
import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link IapCommonModule}.
 */
public final class IapCommonModule$$ModuleAdapter extends ModuleAdapter<IapCommonModule> {
  /**
   * The "members/" keys name classes whose injectable members this graph may fill in; they mirror
   * the injects list on the module annotation and must stay in step with it.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.command.IapCommandWrapper", "members/com.amazon.mas.client.iap.metric.IapMetricLogger", "members/com.amazon.mas.bamberg.settings.iap.IapSettings", "members/com.amazon.mas.bamberg.settings.iap.IapSettingsFragment", "members/com.amazon.mas.client.iap.purchase.PurchaseNotEnabledFragment", "members/com.amazon.mas.client.iap.util.NonceGenerator", };

  /**
   * Empty, so no class gets static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };

  /**
   * The modules whose bindings are pulled in along with this one, in the same order as the module
   * annotation's includes list.
   */
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, CommandModule.class, ContentMetadataModule.class, DynamicResourceModule.class, IapChallengeModule.class, IAPDataStoreModule.class, MetricsModule.class, UserPreferencesModule.class, ConnectivityFragmentModule.class, DeviceInformationModule.class, NoConnectionModule.class, };

  public IapCommonModule$$ModuleAdapter() {
    // overrides=false means these bindings cannot replace others for the same key; complete=false
    // lets them depend on keys this module and its includes do not provide; library=true stops
    // bindings nobody uses from being reported as errors.
    super(IapCommonModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public IapCommonModule newModule() {
    // Gives Dagger a fresh module object, which is then passed to getBindings and held by every
    // nested binding.
    return new IapCommonModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapCommonModule module) {
    // Each key must match the key at the injection site character for character; a mismatch shows
    // up as an unsatisfied binding when the graph links, not at compile time.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", new GetMetricRecorderProvidesAdapter(module));
    // The qualified key embeds the @Named value, which must equal IapCommonModule.DATABASE_CACHE;
    // a plain CacheManager request does not match this binding.
    map.contributeProvidesBinding("@javax.inject.Named(value=database_cache)/com.amazon.mas.client.iap.cache.CacheManager", new GetDatabaseCacheProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.identity.auth.device.api.MAPAccountManager", new GetMAPAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.identity.auth.device.api.TokenManagement", new GetTokenManagementProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.metric.IapMetricTracker", new GetIapMetricTrackerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase", new GetNoConnectionFragmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", new GetIAPClientPreferencesProvidesAdapter(module));
  }

  /**
   * A provides-binding for {@link IapCommonModule#getMetricRecorder(IapFulfillmentEventLogger)}.
   */
  public static final class GetMetricRecorderProvidesAdapter extends ProvidesBinding<IapMetricRecorder>
      implements Provider<IapMetricRecorder> {
    private final IapCommonModule module;
    /**
     * Filled in by attach, so it is null until the linker has run.
     */
    private Binding<IapFulfillmentEventLogger> logger;

    public GetMetricRecorderProvidesAdapter(IapCommonModule module) {
      // NOT_SINGLETON means each get calls the module method again, so this binding caches
      // nothing. Whether the same logger comes back depends on the logger's own binding.
      super("com.amazon.mas.client.iap.metric.IapMetricRecorder", NOT_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getMetricRecorder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Passing the module class as the requester lets link errors name where the dependency came
      // from. The class loader is used to find the logger's binding.
      logger = (Binding<IapFulfillmentEventLogger>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger", IapCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the logger binding lets the linker check it and link it before this binding is
      // used.
      getBindings.add(logger);
    }

    @Override
    public IapMetricRecorder get() {
      // Resolves the logger first and then hands it to the module; calling this before attach
      // throws a NullPointerException on the null field.
      return module.getMetricRecorder(logger.get());
    }
  }

  /**
   * A provides-binding for {@link IapCommonModule#getDatabaseCache(IAPDataStore)}.
   */
  public static final class GetDatabaseCacheProvidesAdapter extends ProvidesBinding<CacheManager>
      implements Provider<CacheManager> {
    private final IapCommonModule module;
    private Binding<IAPDataStore> dataStore;

    public GetDatabaseCacheProvidesAdapter(IapCommonModule module) {
      // IS_SINGLETON makes Dagger keep the first result, so one DatabaseCache is built per graph
      // and shared by every injection of this qualified key.
      super("@javax.inject.Named(value=database_cache)/com.amazon.mas.client.iap.cache.CacheManager", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getDatabaseCache");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Depends on an unqualified IAPDataStore, which one of the included modules must bind, for
      // example IAPDataStoreModule.
      dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", IapCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataStore);
    }

    @Override
    public CacheManager get() {
      // Reached only on the first request, because the singleton flag caches the result after
      // that.
      return module.getDatabaseCache(dataStore.get());
    }
  }

  /**
   * A provides-binding for {@link IapCommonModule#getMAPAccountManager(Context)}.
   */
  public static final class GetMAPAccountManagerProvidesAdapter extends ProvidesBinding<MAPAccountManager>
      implements Provider<MAPAccountManager> {
    private final IapCommonModule module;
    private Binding<Context> context;

    public GetMAPAccountManagerProvidesAdapter(IapCommonModule module) {
      // A singleton, so every injection in the graph shares one account manager built from the
      // first resolved Context.
      super("com.amazon.identity.auth.device.api.MAPAccountManager", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getMAPAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The Context binding comes from outside this module; this is allowed because the module is
      // declared incomplete.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public MAPAccountManager get() {
      return module.getMAPAccountManager(context.get());
    }
  }

  /**
   * A provides-binding for {@link IapCommonModule#getTokenManagement(Context)}.
   */
  public static final class GetTokenManagementProvidesAdapter extends ProvidesBinding<TokenManagement>
      implements Provider<TokenManagement> {
    private final IapCommonModule module;
    private Binding<Context> context;

    public GetTokenManagementProvidesAdapter(IapCommonModule module) {
      // Also a singleton built from the same Context key, so it is created once per graph,
      // separately from the account manager.
      super("com.amazon.identity.auth.device.api.TokenManagement", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getTokenManagement");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public TokenManagement get() {
      // Calls the module only when the cached value is absent.
      return module.getTokenManagement(context.get());
    }
  }

  /**
   * A provides-binding for {@link IapCommonModule#getIapMetricTracker()}.
   */
  public static final class GetIapMetricTrackerProvidesAdapter extends ProvidesBinding<IapMetricTracker>
      implements Provider<IapMetricTracker> {
    private final IapCommonModule module;

    public GetIapMetricTrackerProvidesAdapter(IapCommonModule module) {
      // The method takes no parameters, so the binding keeps the base class's attach and
      // getDependencies and requests nothing from the linker.
      super("com.amazon.mas.client.iap.metric.IapMetricTracker", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getIapMetricTracker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IapMetricTracker get() {
      // Singleton scope means one tracker is shared by everything in the graph.
      return module.getIapMetricTracker();
    }
  }

  /**
   * A provides-binding for {@link IapCommonModule#getNoConnectionFragment()}.
   */
  public static final class GetNoConnectionFragmentProvidesAdapter extends ProvidesBinding<NoConnectionFragmentBase>
      implements Provider<NoConnectionFragmentBase> {
    private final IapCommonModule module;

    public GetNoConnectionFragmentProvidesAdapter(IapCommonModule module) {
      // NOT_SINGLETON, so each injection site gets its own new fragment object instead of a shared
      // one.
      super("com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase", NOT_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getNoConnectionFragment");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public NoConnectionFragmentBase get() {
      return module.getNoConnectionFragment();
    }
  }

  /**
   * A provides-binding for {@link IapCommonModule#getIAPClientPreferences()}.
   */
  public static final class GetIAPClientPreferencesProvidesAdapter extends ProvidesBinding<IAPClientPreferences>
      implements Provider<IAPClientPreferences> {
    private final IapCommonModule module;

    public GetIAPClientPreferencesProvidesAdapter(IapCommonModule module) {
      // Unscoped, so every injection builds a separate preferences object.
      super("com.amazon.mas.client.iap.util.IAPClientPreferences", NOT_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getIAPClientPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IAPClientPreferences get() {
      return module.getIAPClientPreferences();
    }
  }
}
