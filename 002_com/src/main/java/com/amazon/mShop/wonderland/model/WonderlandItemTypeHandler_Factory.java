package com.amazon.mShop.wonderland.model;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WonderlandItemTypeHandler_Factory implements Factory<WonderlandItemTypeHandler> {
  private final MembersInjector<WonderlandItemTypeHandler> wonderlandItemTypeHandlerMembersInjector;

  public WonderlandItemTypeHandler_Factory(
      MembersInjector<WonderlandItemTypeHandler> wonderlandItemTypeHandlerMembersInjector) {  
    // The assert is checked only when assertions are enabled.
    assert wonderlandItemTypeHandlerMembersInjector != null;
    this.wonderlandItemTypeHandlerMembersInjector = wonderlandItemTypeHandlerMembersInjector;
  }

  @Override
  public WonderlandItemTypeHandler get() {  
    // Returns a new instance per call with its chevron helper already set, since populate
    // uses it directly.
    return MembersInjectors.injectMembers(
        wonderlandItemTypeHandlerMembersInjector, new WonderlandItemTypeHandler());
  }

  public static Factory<WonderlandItemTypeHandler> create(
      MembersInjector<WonderlandItemTypeHandler> wonderlandItemTypeHandlerMembersInjector) {  
    return new WonderlandItemTypeHandler_Factory(wonderlandItemTypeHandlerMembersInjector);
  }
}
