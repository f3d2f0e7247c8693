/*
 * Builds an AbsPing from the value of its one provider, making a new instance on each get() call;
 * the static create method gives the same result as the constructor.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AbsPing_Factory implements Factory<AbsPing> {
  private final Provider<WeblabDelegate> weblabDelegateProvider;

  public AbsPing_Factory(
      Provider<WeblabDelegate> weblabDelegateProvider) {
    this.weblabDelegateProvider = weblabDelegateProvider;
  }

  @Override
  public AbsPing get() {
    return new AbsPing(
            weblabDelegateProvider.get());
  }

  public static Factory<AbsPing> create(
      Provider<WeblabDelegate> weblabDelegateProvider) {
    return new AbsPing_Factory(weblabDelegateProvider);
  }
}
