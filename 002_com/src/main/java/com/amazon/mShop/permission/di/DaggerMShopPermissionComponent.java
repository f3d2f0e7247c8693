/*
 * Builds and holds the object graph for the permission feature, wiring the Dagger providers and
 * members injectors behind the permission service, its manifest readers, storage, checker, state
 * machine, migrations and script executors. A Builder supplies two modules and fills in a default
 * instance for any module left unset. The constructor then runs initialize once, which creates
 * every provider in dependency order. Providers wrapped in DoubleCheck hand out one shared
 * instance per component, while the others call their factory again on each get(). The inject
 * methods fill fields of objects constructed elsewhere, and getPermissionService exposes the
 * shared internal service.
 */
package com.amazon.mShop.permission.di;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.permission.MShopPermissionShopKitModule;
import com.amazon.mShop.permission.MShopPermissionShopKitModule_MembersInjector;
import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.metrics.EventLogger_Factory;
import com.amazon.mShop.permission.smash.ext.MShopPermissionServicePlugin;
import com.amazon.mShop.permission.smash.ext.MShopPermissionServicePlugin_MembersInjector;
import com.amazon.mShop.permission.v2.MShopPermissionService;
import com.amazon.mShop.permission.v2.MShopPermissionService_MembersInjector;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidePermissionAuditScriptLoaderFactory;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidesContextFactory;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidesMShopPermissionServiceManifestReaderFactory;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidesPermissionCheckerFactory;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidesPermissionRequestParserFactory;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidesPermissionServiceFactory;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule_ProvidesPermissionStorageFactory;
import com.amazon.mShop.permission.v2.manifest.DynamicManifestProvider;
import com.amazon.mShop.permission.v2.manifest.DynamicManifestProvider_Factory;
import com.amazon.mShop.permission.v2.manifest.InputStreamManifestReader;
import com.amazon.mShop.permission.v2.manifest.InputStreamManifestReader_Factory;
import com.amazon.mShop.permission.v2.manifest.NativeManifestReader;
import com.amazon.mShop.permission.v2.manifest.NativeManifestReader_Factory;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.manifest.TestManifestProvider;
import com.amazon.mShop.permission.v2.manifest.TestManifestProvider_Factory;
import com.amazon.mShop.permission.v2.migration.FeatureMigration;
import com.amazon.mShop.permission.v2.migration.FeatureMigration_Factory;
import com.amazon.mShop.permission.v2.migration.MigrationConditionChecker;
import com.amazon.mShop.permission.v2.migration.MigrationConditionChecker_Factory;
import com.amazon.mShop.permission.v2.migration.PermissionMigrationService;
import com.amazon.mShop.permission.v2.migration.PermissionMigrationService_Factory;
import com.amazon.mShop.permission.v2.migration.SystemWideMigration;
import com.amazon.mShop.permission.v2.migration.SystemWideMigration_Factory;
import com.amazon.mShop.permission.v2.smash.ext.IsGrantedExecutor;
import com.amazon.mShop.permission.v2.smash.ext.IsGrantedExecutor_Factory;
import com.amazon.mShop.permission.v2.smash.ext.IsLocationPreciseExecutor;
import com.amazon.mShop.permission.v2.smash.ext.IsLocationPreciseExecutor_Factory;
import com.amazon.mShop.permission.v2.smash.ext.PermissionAuditPageListener;
import com.amazon.mShop.permission.v2.smash.ext.PermissionAuditPageListener_MembersInjector;
import com.amazon.mShop.permission.v2.smash.ext.PermissionAuditScriptLoader;
import com.amazon.mShop.permission.v2.smash.ext.PermissionRequestParser;
import com.amazon.mShop.permission.v2.smash.ext.RequestPermissionExecutor;
import com.amazon.mShop.permission.v2.smash.ext.RequestPermissionExecutor_Factory;
import com.amazon.mShop.permission.v2.ssnap.InternalPermissionServiceSSNAPModule;
import com.amazon.mShop.permission.v2.ssnap.InternalPermissionServiceSSNAPModule_MembersInjector;
import com.amazon.mShop.permission.v2.startup.PermissionStartupListener;
import com.amazon.mShop.permission.v2.startup.PermissionStartupListener_MembersInjector;
import com.amazon.mShop.permission.v2.state.PermissionStateMachine;
import com.amazon.mShop.permission.v2.state.PermissionStateMachine_Factory;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;
import com.amazon.mShop.permission.v2.storage.PermissionCheckerImpl;
import com.amazon.mShop.permission.v2.storage.PermissionCheckerImpl_MembersInjector;
import com.amazon.mShop.permission.v2.storage.TestPermissionState_Factory;
import com.amazon.mShop.permission.v2.util.MShopPermissionSsnapUIRenderer;
import com.amazon.mShop.permission.v2.util.MShopPermissionSsnapUIRenderer_Factory;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.weblab.RedstoneWeblabController;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The constructor is private, so instances come only from Builder.build or create; each instance
 * owns its own scoped providers, so two components never share the singletons held in their
 * DoubleCheck providers.
 */
public final class DaggerMShopPermissionComponent implements MShopPermissionComponent {
  /**
   * Not memoized, so every get() goes back to EventLogger_Factory with the metrics factory and
   * Minerva wrapper providers, which are unscoped as well.
   */
  private Provider<EventLogger> eventLoggerProvider;

  private Provider<MShopPermissionSsnapUIRenderer> mShopPermissionSsnapUIRendererProvider;

  private Provider<PermissionStateMachine> permissionStateMachineProvider;

  private Provider<Context> providesContextProvider;

  private Provider<InputStreamManifestReader> inputStreamManifestReaderProvider;

  private Provider<NativeManifestReader> nativeManifestReaderProvider;

  /**
   * Comes from MShopPermissionInternalModule and has the com.amazon.mShop.permission service type;
   * it is a separate binding from providesPermissionServiceProvider2, and only the first plugin
   * injector and the ShopKit module injector read it.
   */
  private Provider<com.amazon.mShop.permission.MShopPermissionService> providesPermissionServiceProvider;

  private Provider<DynamicManifestProvider> dynamicManifestProvider;

  private MembersInjector<PermissionStartupListener> permissionStartupListenerMembersInjector;

  private Provider<TestManifestProvider> testManifestProvider;

  /**
   * Built from the native, dynamic and test manifest providers plus the event logger, with the
   * module method returning the PermissionManifestReader; the checker, migration service, service
   * injector and SSNAP module injector all share this one memoized reader.
   */
  private Provider<PermissionManifestReader> providesMShopPermissionServiceManifestReaderProvider;

  private Provider<FeatureLevelPermissionStorage> providesPermissionStorageProvider;

  /**
   * The PermissionServiceInternal from MShopPermissionServiceInternalModule; the three script
   * executors and getPermissionService draw from this single scoped provider, so within one
   * component they all see the same instance.
   */
  private Provider<PermissionServiceInternal> providesPermissionServiceProvider2;

  private Provider<PermissionChecker> providesPermissionCheckerProvider;

  /**
   * Two plugin classes share a simple name in different packages: this injector fills the older
   * plugin with the service and metrics factory, while
   * mShopPermissionServicePluginMembersInjector2 fills the v2 plugin with the three executors.
   */
  private MembersInjector<MShopPermissionServicePlugin> mShopPermissionServicePluginMembersInjector;

  private MembersInjector<MShopPermissionShopKitModule> mShopPermissionShopKitModuleMembersInjector;

  private Provider<RuntimeConfigService> providesConfigServiceProvider;

  private MembersInjector<PermissionCheckerImpl> permissionCheckerImplMembersInjector;

  private Provider<RedstoneWeblabController> provideWeblabServiceProvider;

  private Provider<MigrationConditionChecker> migrationConditionCheckerProvider;

  private Provider<SystemWideMigration> systemWideMigrationProvider;

  private Provider<FeatureMigration> featureMigrationProvider;

  private Provider<PermissionMigrationService> permissionMigrationServiceProvider;

  private MembersInjector<MShopPermissionService> mShopPermissionServiceMembersInjector;

  private Provider<PermissionRequestParser> providesPermissionRequestParserProvider;

  private Provider<RequestPermissionExecutor> requestPermissionExecutorProvider;

  private Provider<IsGrantedExecutor> isGrantedExecutorProvider;

  private Provider<IsLocationPreciseExecutor> isLocationPreciseExecutorProvider;

  private MembersInjector<com.amazon.mShop.permission.v2.smash.ext.MShopPermissionServicePlugin> mShopPermissionServicePluginMembersInjector2;

  private MembersInjector<InternalPermissionServiceSSNAPModule> internalPermissionServiceSSNAPModuleMembersInjector;

  private Provider<PermissionAuditScriptLoader> providePermissionAuditScriptLoaderProvider;

  private MembersInjector<PermissionAuditPageListener> permissionAuditPageListenerMembersInjector;

  private Provider<MetricsFactory> provideMetricsFactoryProvider;

  private Provider<MinervaWrapperService> provideMinervaWrapperServiceProvider;

  /**
   * All wiring happens in initialize; build() guarantees both modules are non-null before this
   * runs, so the factories never receive a null module.
   */
  private DaggerMShopPermissionComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  public static MShopPermissionComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters: each factory keeps the Provider objects passed to it at create time, so a
    // field must be assigned before any later line hands it on. Moving the eventLoggerProvider
    // assignment below the InputStreamManifestReader factory, for example, would give that factory
    // null. DoubleCheck makes this a lazy singleton that is built on first get().
    this.providesPermissionServiceProvider = DoubleCheck.provider(MShopPermissionInternalModule_ProvidesPermissionServiceFactory.create(builder.mShopPermissionInternalModule));
    this.provideMetricsFactoryProvider = MShopPermissionInternalModule_ProvideMetricsFactoryFactory.create(builder.mShopPermissionInternalModule);
    this.mShopPermissionServicePluginMembersInjector = MShopPermissionServicePlugin_MembersInjector.create(providesPermissionServiceProvider, provideMetricsFactoryProvider);
    this.mShopPermissionShopKitModuleMembersInjector = MShopPermissionShopKitModule_MembersInjector.create(providesPermissionServiceProvider);
    // Scoped, so the native manifest reader, storage, migration checks and audit script loader all
    // receive the same Context the module returns on first use.
    this.providesContextProvider = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidesContextFactory.create(builder.mShopPermissionServiceInternalModule));
    this.provideMinervaWrapperServiceProvider = MShopPermissionInternalModule_ProvideMinervaWrapperServiceFactory.create(builder.mShopPermissionInternalModule);
    this.eventLoggerProvider = EventLogger_Factory.create(provideMetricsFactoryProvider, provideMinervaWrapperServiceProvider);
    this.provideWeblabServiceProvider = MShopPermissionInternalModule_ProvideWeblabServiceFactory.create(builder.mShopPermissionInternalModule);
    this.inputStreamManifestReaderProvider = InputStreamManifestReader_Factory.create(eventLoggerProvider);
    // Memoized reader that combines the shared Context with the unscoped InputStreamManifestReader
    // provider.
    this.nativeManifestReaderProvider = DoubleCheck.provider(NativeManifestReader_Factory.create(providesContextProvider, inputStreamManifestReaderProvider));
    this.providesConfigServiceProvider = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory.create(builder.mShopPermissionServiceInternalModule));
    // Reads configuration through the scoped config service provider; the same memoized instance
    // later goes both to the manifest reader selection and to the startup listener injector.
    this.dynamicManifestProvider = DoubleCheck.provider(DynamicManifestProvider_Factory.create(providesConfigServiceProvider, inputStreamManifestReaderProvider, eventLoggerProvider));
    this.testManifestProvider = DoubleCheck.provider(TestManifestProvider_Factory.create(inputStreamManifestReaderProvider));
    this.providesMShopPermissionServiceManifestReaderProvider = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidesMShopPermissionServiceManifestReaderFactory.create(builder.mShopPermissionServiceInternalModule, nativeManifestReaderProvider, dynamicManifestProvider, testManifestProvider, eventLoggerProvider));
    this.providesPermissionStorageProvider = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidesPermissionStorageFactory.create(builder.mShopPermissionServiceInternalModule, providesContextProvider));
    // TestPermissionState_Factory.create() needs no inputs, so it is made inline rather than kept
    // in a field; the checker receives the storage and manifest reader memoized just above.
    this.providesPermissionCheckerProvider = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidesPermissionCheckerFactory.create(builder.mShopPermissionServiceInternalModule, providesPermissionStorageProvider, providesMShopPermissionServiceManifestReaderProvider, TestPermissionState_Factory.create()));
    this.mShopPermissionSsnapUIRendererProvider = MShopPermissionSsnapUIRenderer_Factory.create(eventLoggerProvider);
    // The state machine is scoped, so the service injector and the SSNAP module injector below
    // receive the same state machine, while the UI renderer it wraps is unscoped.
    this.permissionStateMachineProvider = DoubleCheck.provider(PermissionStateMachine_Factory.create(mShopPermissionSsnapUIRendererProvider, eventLoggerProvider));
    // The condition checker and both migrations take the same scoped storage provider, so any
    // writes one migration makes are on the storage instance the others read.
    this.migrationConditionCheckerProvider = DoubleCheck.provider(MigrationConditionChecker_Factory.create(providesPermissionStorageProvider, providesPermissionCheckerProvider, providesContextProvider));
    this.systemWideMigrationProvider = DoubleCheck.provider(SystemWideMigration_Factory.create(providesPermissionStorageProvider, providesContextProvider));
    this.featureMigrationProvider = DoubleCheck.provider(FeatureMigration_Factory.create(providesPermissionStorageProvider));
    // Gathers the condition checker, the system-wide and feature migrations, and the shared
    // manifest reader; all four inputs must already be assigned above.
    this.permissionMigrationServiceProvider = DoubleCheck.provider(PermissionMigrationService_Factory.create(migrationConditionCheckerProvider, systemWideMigrationProvider, featureMigrationProvider, providesMShopPermissionServiceManifestReaderProvider));
    // The service's fields are set by injection rather than construction, with five providers:
    // manifest reader, checker, state machine, migration service and event logger.
    this.mShopPermissionServiceMembersInjector = MShopPermissionService_MembersInjector.create(providesMShopPermissionServiceManifestReaderProvider, providesPermissionCheckerProvider, permissionStateMachineProvider, permissionMigrationServiceProvider, eventLoggerProvider);
    this.internalPermissionServiceSSNAPModuleMembersInjector = InternalPermissionServiceSSNAPModule_MembersInjector.create(permissionStateMachineProvider, providesMShopPermissionServiceManifestReaderProvider, providesPermissionStorageProvider, providesPermissionCheckerProvider);
    this.providesPermissionRequestParserProvider = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidesPermissionRequestParserFactory.create(builder.mShopPermissionServiceInternalModule));
    this.providesPermissionServiceProvider2 = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidesPermissionServiceFactory.create(builder.mShopPermissionServiceInternalModule));
    // MembersInjectors.noOp() runs no field injection after construction, so each executor gets
    // everything through its factory: parser, internal service and event logger, with the first
    // two shared across all three executors.
    this.requestPermissionExecutorProvider = DoubleCheck.provider(RequestPermissionExecutor_Factory.create(MembersInjectors.noOp(), providesPermissionRequestParserProvider, providesPermissionServiceProvider2, eventLoggerProvider));
    this.isGrantedExecutorProvider = DoubleCheck.provider(IsGrantedExecutor_Factory.create(MembersInjectors.noOp(), providesPermissionRequestParserProvider, providesPermissionServiceProvider2, eventLoggerProvider));
    this.isLocationPreciseExecutorProvider = DoubleCheck.provider(IsLocationPreciseExecutor_Factory.create(MembersInjectors.noOp(), providesPermissionRequestParserProvider, providesPermissionServiceProvider2, eventLoggerProvider));
    this.mShopPermissionServicePluginMembersInjector2 = com.amazon.mShop.permission.v2.smash.ext.MShopPermissionServicePlugin_MembersInjector.create(requestPermissionExecutorProvider, isGrantedExecutorProvider, isLocationPreciseExecutorProvider);
    this.permissionStartupListenerMembersInjector = PermissionStartupListener_MembersInjector.create(dynamicManifestProvider);
    // The audit script loader takes the module, the shared Context and the event logger; it is
    // scoped, so every audit page listener injected by this component receives one loader.
    this.providePermissionAuditScriptLoaderProvider = DoubleCheck.provider(MShopPermissionServiceInternalModule_ProvidePermissionAuditScriptLoaderFactory.create(builder.mShopPermissionServiceInternalModule, providesContextProvider, eventLoggerProvider));
    this.permissionAuditPageListenerMembersInjector = PermissionAuditPageListener_MembersInjector.create(providePermissionAuditScriptLoaderProvider, eventLoggerProvider);
    // Created last, but nothing above depends on it; it only needs eventLoggerProvider, which is
    // already assigned.
    this.permissionCheckerImplMembersInjector = PermissionCheckerImpl_MembersInjector.create(eventLoggerProvider);
  }

  /**
   * Each inject method sets the fields of an object the caller already built; injecting the same
   * object twice reassigns fields, and scoped bindings give back the same instances.
   */
  @Override
  public void inject(MShopPermissionServicePlugin mShopPermissionServicePlugin) {
    mShopPermissionServicePluginMembersInjector.injectMembers(mShopPermissionServicePlugin);
  }

  @Override
  public void inject(MShopPermissionShopKitModule mShopPermissionShopKitModule) {
    mShopPermissionShopKitModuleMembersInjector.injectMembers(mShopPermissionShopKitModule);
  }

  @Override
  public void inject(MShopPermissionService mShopPermissionService) {
    mShopPermissionServiceMembersInjector.injectMembers(mShopPermissionService);
  }

  @Override
  public void inject(InternalPermissionServiceSSNAPModule internalPermissionServiceSSNAPModule) {
    internalPermissionServiceSSNAPModuleMembersInjector.injectMembers(internalPermissionServiceSSNAPModule);
  }

  /**
   * Overload resolution uses the argument's declared type, so the v2 plugin reaches
   * mShopPermissionServicePluginMembersInjector2 and the older plugin reaches the first injector.
   */
  @Override
  public void inject(com.amazon.mShop.permission.v2.smash.ext.MShopPermissionServicePlugin mShopPermissionServicePlugin) {
    mShopPermissionServicePluginMembersInjector2.injectMembers(mShopPermissionServicePlugin);
  }

  @Override
  public void inject(PermissionStartupListener permissionStartupListener) {
    permissionStartupListenerMembersInjector.injectMembers(permissionStartupListener);
  }

  @Override
  public void inject(PermissionAuditPageListener permissionAuditPageListener) {
    permissionAuditPageListenerMembersInjector.injectMembers(permissionAuditPageListener);
  }

  /**
   * The first call builds the service through the module and every later call returns that same
   * object; for example, two calls on one component return identical references, and that instance
   * is the one the executors received.
   */
  @Override
  public PermissionServiceInternal getPermissionService() {
    return providesPermissionServiceProvider2.get();
  }

  @Override
  public void inject(PermissionCheckerImpl permissionCheckerImpl) {
    permissionCheckerImplMembersInjector.injectMembers(permissionCheckerImpl);
  }

  /**
   * Both module fields may stay unset; build() replaces each null with a new module made by its
   * no-argument constructor.
   */
  public static final class Builder {
    private MShopPermissionInternalModule mShopPermissionInternalModule;

    private MShopPermissionServiceInternalModule mShopPermissionServiceInternalModule;

    private Builder() {
    }

    /**
     * With no setters called, build() creates both default modules, which is exactly what create()
     * relies on.
     */
    public MShopPermissionComponent build() {
      if (mShopPermissionInternalModule == null) {
        this.mShopPermissionInternalModule = new MShopPermissionInternalModule();
      }
      if (mShopPermissionServiceInternalModule == null) {
        this.mShopPermissionServiceInternalModule = new MShopPermissionServiceInternalModule();
      }
      return new DaggerMShopPermissionComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for null, so a module cannot be
     * cleared here; leaving the setter uncalled is how to get the default.
     */
    public Builder mShopPermissionInternalModule(MShopPermissionInternalModule mShopPermissionInternalModule) {
      this.mShopPermissionInternalModule = Preconditions.checkNotNull(mShopPermissionInternalModule);
      return this;
    }

    /**
     * Same null rule as the other setter; the last module passed before build() wins, since each
     * call overwrites the field.
     */
    public Builder mShopPermissionServiceInternalModule(
        MShopPermissionServiceInternalModule mShopPermissionServiceInternalModule) {
      this.mShopPermissionServiceInternalModule = Preconditions.checkNotNull(mShopPermissionServiceInternalModule);
      return this;
    }
  }
}
