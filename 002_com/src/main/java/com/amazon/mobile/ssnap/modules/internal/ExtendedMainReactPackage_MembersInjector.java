/*
 * Dagger members injector that fills ExtendedMainReactPackage's mApplicationInformation field from
 * a Provider. Instances come from create(), and injectMembers does the work for the subcomponent's
 * inject call. A static helper sets the same field without the null check.
 */
package com.amazon.mobile.ssnap.modules.internal;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExtendedMainReactPackage_MembersInjector implements MembersInjector<ExtendedMainReactPackage> {
  private final Provider<ApplicationInformation> mApplicationInformationProvider;

  public ExtendedMainReactPackage_MembersInjector(Provider<ApplicationInformation> mApplicationInformationProvider) {  
    // This check runs only when JVM assertions are enabled. Otherwise a null provider is stored
    // and fails on the first injection.
    assert mApplicationInformationProvider != null;
    this.mApplicationInformationProvider = mApplicationInformationProvider;
  }

  public static MembersInjector<ExtendedMainReactPackage> create(Provider<ApplicationInformation> mApplicationInformationProvider) {  
      return new ExtendedMainReactPackage_MembersInjector(mApplicationInformationProvider);
  }

  @Override
  public void injectMembers(ExtendedMainReactPackage instance) {  
    // A null target fails at once with a descriptive message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection. Whether each package receives a new or shared
    // ApplicationInformation depends on how the provider's binding is scoped.
    instance.mApplicationInformation = mApplicationInformationProvider.get();
  }

  /**
   * Unlike injectMembers, this does not check instance for null, so a null instance throws a plain
   * NullPointerException at the assignment.
   */
  public static void injectMApplicationInformation(ExtendedMainReactPackage instance, Provider<ApplicationInformation> mApplicationInformationProvider) {  
    instance.mApplicationInformation = mApplicationInformationProvider.get();
  }
}
