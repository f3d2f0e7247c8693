/*
 * Sets SecureStorageStartupListener's DataRetentionPolicyExecutor and FeatureLever fields from
 * Providers, following Dagger's MembersInjector contract. Each injectMembers call asks both
 * providers for a value again, so whether instances share an object depends on how each provider
 * is scoped.
 */
package com.amazon.mShop.securestorage.listener;

import com.amazon.mShop.securestorage.config.FeatureLever;
import com.amazon.mShop.securestorage.dataretention.DataRetentionPolicyExecutor;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Dagger code to provide the members injection for the implementation of {@link SecureStorageStartupListener}
 */
public final class SecureStorageStartupListener_MembersInjector
    implements MembersInjector<SecureStorageStartupListener> {
  private final Provider<DataRetentionPolicyExecutor> dataRetentionPolicyExecutorProvider;

  private final Provider<FeatureLever> featureLeverProvider;

  public SecureStorageStartupListener_MembersInjector(
      Provider<DataRetentionPolicyExecutor> dataRetentionPolicyExecutorProvider,
      Provider<FeatureLever> featureLeverProvider) {
    this.dataRetentionPolicyExecutorProvider = dataRetentionPolicyExecutorProvider;
    this.featureLeverProvider = featureLeverProvider;
  }

  /**
   * Equivalent to the constructor; the two Provider types differ, so swapped arguments do not
   * compile.
   */
  public static MembersInjector<SecureStorageStartupListener> create(
      Provider<DataRetentionPolicyExecutor> dataRetentionPolicyExecutorProvider,
      Provider<FeatureLever> featureLeverProvider) {
    return new SecureStorageStartupListener_MembersInjector(
        dataRetentionPolicyExecutorProvider, featureLeverProvider);
  }

  @Override
  public void injectMembers(SecureStorageStartupListener instance) {
    // A null instance fails with NullPointerException before either provider is called.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // If this provider throws, featureLever is left unchanged.
    instance.dataRetentionPolicyExecutor = dataRetentionPolicyExecutorProvider.get();
    instance.featureLever = featureLeverProvider.get();
  }
}
