package com.amazon.mas.client.pdiservice.migration;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Dagger Adapter for OrphanApkCleanupDelegate.
 * @generated
 */
public final class OrphanApkCleanupDelegate$$InjectAdapter extends Binding<OrphanApkCleanupDelegate> implements Provider<OrphanApkCleanupDelegate> {

  public OrphanApkCleanupDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate", "members/com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate", false, OrphanApkCleanupDelegate.class);
  }

  @Override
  public OrphanApkCleanupDelegate get() {
    OrphanApkCleanupDelegate result = new OrphanApkCleanupDelegate();
    return result;
  }

}
