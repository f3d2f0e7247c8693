/*
 * Gives the Dagger graph two things: the Context passed to the constructor, and a new
 * MShopStaticHelperWrapper built on each request.
 */
package com.amazon.vsearch.dagger;

import android.content.Context;

import com.amazon.vsearch.qrcode.MShopStaticHelperWrapper;

import dagger.Module;
import dagger.Provides;

/**
 * Module used internally within the application.
 */
@Module
public class A9VSInternalModule {

    private Context mContext;

    public A9VSInternalModule(Context context) {
        mContext = context;
    }

    @Provides
    Context provideContext() {
        return mContext;
    }

    /**
     * Not scoped, so each injection point gets its own wrapper instance.
     */
    @Provides
    MShopStaticHelperWrapper provideMShopStaticHelperWrapper() {
        return new MShopStaticHelperWrapper();
    }
}
