/*
 * Builds a PFENotificationService by calling its no-argument constructor and then running the
 * stored members injector on it. Each get() call therefore produces a new instance whose
 * injectable fields are filled before it is returned.
 */
package com.amazon.mShop.pushnotification.service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class PFENotificationService_Factory implements Factory<PFENotificationService> {
  private final MembersInjector<PFENotificationService> pFENotificationServiceMembersInjector;

  public PFENotificationService_Factory(MembersInjector<PFENotificationService> pFENotificationServiceMembersInjector) {  
    assert pFENotificationServiceMembersInjector != null;
    this.pFENotificationServiceMembersInjector = pFENotificationServiceMembersInjector;
  }

  @Override
  public PFENotificationService get() {  
    // MembersInjectors.injectMembers applies the injector to the new object and returns that same
    // object.
    return MembersInjectors.injectMembers(pFENotificationServiceMembersInjector, new PFENotificationService());
  }

  public static Factory<PFENotificationService> create(MembersInjector<PFENotificationService> pFENotificationServiceMembersInjector) {  
      return new PFENotificationService_Factory(pFENotificationServiceMembersInjector);
  }
}
