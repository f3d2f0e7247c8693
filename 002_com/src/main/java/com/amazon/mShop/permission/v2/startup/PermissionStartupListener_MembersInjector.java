/*
 * Sets the manifestProvider field of a PermissionStartupListener from a Dagger provider captured
 * at construction or through create. injectMembers rejects a null listener with
 * NullPointerException before calling get. injectManifestProvider does the same assignment with a
 * provider passed in directly and has no explicit null check.
 */
package com.amazon.mShop.permission.v2.startup;

import com.amazon.mShop.permission.v2.manifest.DynamicManifestProvider;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class PermissionStartupListener_MembersInjector implements MembersInjector<PermissionStartupListener> {
  private final Provider<DynamicManifestProvider> manifestProvider;

  public PermissionStartupListener_MembersInjector(
      Provider<DynamicManifestProvider> manifestProvider) {
    this.manifestProvider = manifestProvider;
  }

  public static MembersInjector<PermissionStartupListener> create(
      Provider<DynamicManifestProvider> manifestProvider) {
    return new PermissionStartupListener_MembersInjector(manifestProvider);
  }

  @Override
  public void injectMembers(PermissionStartupListener instance) {
    // The check runs before get, so a null listener never causes the provider to be asked for a
    // value.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    instance.manifestProvider = manifestProvider.get();
  }

  public static void injectManifestProvider(PermissionStartupListener instance,
      Provider<DynamicManifestProvider> manifestProvider) {
    instance.manifestProvider = manifestProvider.get();
  }
}
