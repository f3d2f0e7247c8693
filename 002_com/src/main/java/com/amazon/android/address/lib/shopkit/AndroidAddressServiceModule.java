/*
 * ShopKit module whose initialize stores the subcomponent from its ModuleContext in a static
 * field. Code outside the Dagger graph can then reach it through getSubcomponent. The module also
 * contributes a singleton ShopKitServiceProvider that wraps a new LocationAPIImpl. getSubcomponent
 * must be called after initialize; before that, it throws IllegalStateException.
 */
package com.amazon.android.address.lib.shopkit;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.android.address.lib.location.LocationAPIImpl;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.google.common.base.Preconditions;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AndroidAddressServiceModule implements ShopKitModule {
    private static final String TAG = AndroidAddressServiceModule.class.getSimpleName();
    private static AndroidAddressServiceSubcomponent sSubcomponent;

    @Override
    public void initialize(ModuleContext moduleContext) {
        DebugUtil.Log.d(TAG, "getSubcomponent invoked");

        // The cast assumes the context's subcomponent is an AndroidAddressServiceSubcomponent. Any
        // other type throws ClassCastException.
        synchronized (this) {
            sSubcomponent =
                    (AndroidAddressServiceSubcomponent) moduleContext.getSubcomponent();
        }
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocationAPI> providesLocationAPI() {
        // Under @Singleton, a component calls this method once, so it shares one LocationAPIImpl
        // for its lifetime.
        return new ShopKitServiceProviderBase<>(LocationAPI.class, new LocationAPIImpl());
    }

    /**
     * @return the subcomponent that is registered to the AndroidAddressServiceModule Module
     */
    public static AndroidAddressServiceSubcomponent getSubcomponent() {
        Preconditions.checkState(sSubcomponent != null, "Shopkit Module AndroidAddressServiceModule has not been initialized");
        return sSubcomponent;
    }
}
