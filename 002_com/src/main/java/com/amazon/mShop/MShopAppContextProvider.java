/*
 * Hands out app context objects, each a new one wrapping a capability manager over the
 * application's context; one instance is kept as a singleton and gets the application through
 * constructor injection.
 */
package com.amazon.mShop;

import android.app.Application;
import android.content.Context;

import com.amazon.mShop.mash.context.MShopAppContext;
import com.amazon.mobile.mash.appcontext.CapabilityManager;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MShopAppContextProvider {
    private final Application mApplication;

    @Inject
    public MShopAppContextProvider(Application application) {
        this.mApplication = application;
    }

    @Nonnull
    public MShopAppContext getMShopAppContext() {
        Context context = this.mApplication.getApplicationContext();
        return new MShopAppContext(new CapabilityManager(context));
    }
}
