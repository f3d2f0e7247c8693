/*
 * Fills the five injected fields of MShopPermissionService from providers supplied to the
 * constructor or to create. injectMembers asks each provider once per call and assigns the value
 * to the matching package-private field. That field access is why the injector must sit in the
 * same package as the service. The static inject methods set a single field from a provider, so
 * one dependency can be assigned without building an injector.
 */
package com.amazon.mShop.permission.v2;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.migration.PermissionMigrationService;
import com.amazon.mShop.permission.v2.state.PermissionStateMachine;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopPermissionService_MembersInjector implements MembersInjector<MShopPermissionService> {
  private final Provider<PermissionManifestReader> manifestReaderProvider;

  private final Provider<PermissionChecker> permissionCheckerProvider;

  private final Provider<PermissionStateMachine> stateMachineProvider;

  private final Provider<PermissionMigrationService> migrationServiceProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public MShopPermissionService_MembersInjector(
      Provider<PermissionManifestReader> manifestReaderProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<PermissionStateMachine> stateMachineProvider,
      Provider<PermissionMigrationService> migrationServiceProvider,
      Provider<EventLogger> eventLoggerProvider) {  
    // Assertions run only when the JVM enables them; otherwise a provider is kept as given.
    assert manifestReaderProvider != null;
    this.manifestReaderProvider = manifestReaderProvider;  
    assert permissionCheckerProvider != null;
    this.permissionCheckerProvider = permissionCheckerProvider;  
    assert stateMachineProvider != null;
    this.stateMachineProvider = stateMachineProvider;  
    assert migrationServiceProvider != null;
    this.migrationServiceProvider = migrationServiceProvider;  
    this.eventLoggerProvider = eventLoggerProvider;
  }

  public static MembersInjector<MShopPermissionService> create(
      Provider<PermissionManifestReader> manifestReaderProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<PermissionStateMachine> stateMachineProvider,
      Provider<PermissionMigrationService> migrationServiceProvider,
      Provider<EventLogger> eventLoggerProvider) {  
    // Takes the same arguments in the same order as the constructor and adds no checks of its own.
    return new MShopPermissionService_MembersInjector(manifestReaderProvider, permissionCheckerProvider, stateMachineProvider, migrationServiceProvider, eventLoggerProvider);
  }

  @Override
  public void injectMembers(MShopPermissionService instance) {  
    // Rejecting null first means no provider is queried for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so a provider that throws leaves the later fields
    // unset.
    instance.manifestReader = manifestReaderProvider.get();  
    instance.permissionChecker = permissionCheckerProvider.get();  
    instance.stateMachine = stateMachineProvider.get();  
    instance.migrationService = migrationServiceProvider.get();  
    instance.eventLogger = eventLoggerProvider.get();
  }

  /**
   * Each static helper calls get on the given provider at that moment, so the field receives
   * whatever the provider yields then.
   */
  public static void injectManifestReader(MShopPermissionService instance, Provider<PermissionManifestReader> manifestReaderProvider) {
    instance.manifestReader = manifestReaderProvider.get();
  }

  public static void injectPermissionChecker(MShopPermissionService instance, Provider<PermissionChecker> permissionCheckerProvider) {
    instance.permissionChecker = permissionCheckerProvider.get();
  }

  public static void injectStateMachine(MShopPermissionService instance, Provider<PermissionStateMachine> stateMachineProvider) {
    instance.stateMachine = stateMachineProvider.get();
  }

  public static void injectMigrationService(MShopPermissionService instance, Provider<PermissionMigrationService> migrationServiceProvider) {
    instance.migrationService = migrationServiceProvider.get();
  }
}
