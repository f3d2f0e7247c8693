/*
 * Dagger binding that supplies DefaultPurchasePolicy by calling its no-argument constructor; it
 * requests no dependencies and injects no members.
 */
package com.amazon.mas.client.purchaseservice;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link DefaultPurchasePolicy}'s constructor.
 *
 */
public final class DefaultPurchasePolicy$$InjectAdapter extends Binding<DefaultPurchasePolicy> implements Provider<DefaultPurchasePolicy> {

  public DefaultPurchasePolicy$$InjectAdapter() {
    // The two keys name the provided type and its members-injection form; false marks the binding
    // as not a singleton, so each get() builds a fresh instance.
    super("com.amazon.mas.client.purchaseservice.DefaultPurchasePolicy", "members/com.amazon.mas.client.purchaseservice.DefaultPurchasePolicy", false, DefaultPurchasePolicy.class);
  }

  @Override
  public DefaultPurchasePolicy get() {
    DefaultPurchasePolicy result = new DefaultPurchasePolicy();
    return result;
  }

}
