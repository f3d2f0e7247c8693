/*
 * Fills the four injectable fields of an InternalPermissionServiceSSNAPModule from Dagger
 * providers held by this injector. The constructor or create captures one provider per field.
 * injectMembers then calls get on each provider and assigns the results in a fixed order: state
 * machine, manifest reader, storage, checker. The static inject methods each set a single field
 * from a provider passed in by the caller, and they have no null check of their own.
 */
package com.amazon.mShop.permission.v2.ssnap;

import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.state.PermissionStateMachine;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class InternalPermissionServiceSSNAPModule_MembersInjector implements MembersInjector<InternalPermissionServiceSSNAPModule> {
  /**
   * Each provider is stored without being evaluated; get is called only at injection time, so
   * every injectMembers call asks the providers again instead of reusing earlier values.
   */
  private final Provider<PermissionStateMachine> stateMachineProvider;

  private final Provider<PermissionManifestReader> manifestReaderProvider;

  private final Provider<FeatureLevelPermissionStorage> permissionStorageProvider;

  private final Provider<PermissionChecker> permissionCheckerProvider;

  public InternalPermissionServiceSSNAPModule_MembersInjector(
      Provider<PermissionStateMachine> stateMachineProvider,
      Provider<PermissionManifestReader> manifestReaderProvider,
      Provider<FeatureLevelPermissionStorage> permissionStorageProvider,
      Provider<PermissionChecker> permissionCheckerProvider) {
    this.stateMachineProvider = stateMachineProvider;
    this.manifestReaderProvider = manifestReaderProvider;
    this.permissionStorageProvider = permissionStorageProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
  }

  public static MembersInjector<InternalPermissionServiceSSNAPModule> create(
      Provider<PermissionStateMachine> stateMachineProvider,
      Provider<PermissionManifestReader> manifestReaderProvider,
      Provider<FeatureLevelPermissionStorage> permissionStorageProvider,
      Provider<PermissionChecker> permissionCheckerProvider) {
    return new InternalPermissionServiceSSNAPModule_MembersInjector(stateMachineProvider, manifestReaderProvider, permissionStorageProvider, permissionCheckerProvider);
  }

  @Override
  public void injectMembers(InternalPermissionServiceSSNAPModule instance) {
    // A null instance throws NullPointerException with this message before any provider is asked
    // for a value.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Fields are filled one after another, so if a later get throws, the fields already assigned
    // keep their new values.
    instance.stateMachine = stateMachineProvider.get();
    instance.manifestReader = manifestReaderProvider.get();
    instance.permissionStorage = permissionStorageProvider.get();
    instance.permissionChecker = permissionCheckerProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters skip the explicit null check, so a null instance
   * fails with a plain NullPointerException on the field write.
   */
  public static void injectStateMachine(InternalPermissionServiceSSNAPModule instance,
      Provider<PermissionStateMachine> stateMachineProvider) {
    instance.stateMachine = stateMachineProvider.get();
  }

  public static void injectManifestReader(InternalPermissionServiceSSNAPModule instance,
      Provider<PermissionManifestReader> manifestReaderProvider) {
    instance.manifestReader = manifestReaderProvider.get();
  }

  public static void injectPermissionStorage(InternalPermissionServiceSSNAPModule instance,
      Provider<FeatureLevelPermissionStorage> permissionStorageProvider) {
    instance.permissionStorage = permissionStorageProvider.get();
  }

  public static void injectPermissionChecker(InternalPermissionServiceSSNAPModule instance,
      Provider<PermissionChecker> permissionCheckerProvider) {
    instance.permissionChecker = permissionCheckerProvider.get();
  }
}
