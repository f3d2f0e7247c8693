/*
 * Declares a singleton-scoped Dagger component that combines the bindings of four modules and
 * fills the injectable members of a given SSNAPConfigService.
 */
package com.amazon.mShop.runtimeconfig.di;

import com.amazon.mShop.runtimeconfig.SSNAPConfigService;
import com.amazon.mobile.ssnap.dagger.DelegateProvider;
import com.amazon.mobile.ssnap.dagger.NetworkModule;
import com.amazon.mobile.ssnap.dagger.SsnapModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                RuntimeConfigModule.class,
                NetworkModule.class,
                DelegateProvider.class,
                SsnapModule.class
        }
)
public interface RuntimeConfigComponent {
    // The caller creates the service itself, then passes it here to have its dependencies set.
    void inject(SSNAPConfigService service);
}
