/*
 * Supplies PhysicalPurchaseMetricHelper instances to Dagger by calling its no-argument
 * constructor; no members are injected here because the helper's only injected field is static.
 */
package com.amazon.mas.client.iap.physical.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class PhysicalPurchaseMetricHelper$$InjectAdapter extends Binding<PhysicalPurchaseMetricHelper> implements Provider<PhysicalPurchaseMetricHelper> {

  public PhysicalPurchaseMetricHelper$$InjectAdapter() {
    // The false argument makes this binding non-singleton, so each get() call builds a new helper.
    super("com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper", "members/com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper", false, PhysicalPurchaseMetricHelper.class);
  }

  @Override public PhysicalPurchaseMetricHelper get() {
    PhysicalPurchaseMetricHelper result = new PhysicalPurchaseMetricHelper();
    return result;
  }

}
