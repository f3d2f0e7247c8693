/*
 * Dagger factory for RDCItemAdapter: get builds the adapter with its no-argument constructor, then
 * hands it to the stored members injector, which fills its injected fields before the adapter is
 * returned.
 */
package com.amazon.mShop.gno;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Creates a new RDCItemAdapter, with its members injected, every time get() is called.
 */
public final class RDCItemAdapter_Factory implements Factory<RDCItemAdapter> {
  private final MembersInjector<RDCItemAdapter> rDCItemAdapterMembersInjector;

  public RDCItemAdapter_Factory(MembersInjector<RDCItemAdapter> rDCItemAdapterMembersInjector) {
    this.rDCItemAdapterMembersInjector = rDCItemAdapterMembersInjector;
  }

  @Override
  public RDCItemAdapter get() {
    // MembersInjectors.injectMembers runs the injector on the new instance and returns that same
    // instance, so get never returns an adapter that skipped injection.
    return MembersInjectors.injectMembers(rDCItemAdapterMembersInjector, new RDCItemAdapter());
  }

  public static Factory<RDCItemAdapter> create(
      MembersInjector<RDCItemAdapter> rDCItemAdapterMembersInjector) {
    return new RDCItemAdapter_Factory(rDCItemAdapterMembersInjector);
  }
}
