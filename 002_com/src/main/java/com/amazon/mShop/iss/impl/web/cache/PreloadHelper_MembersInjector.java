/*
 * Dagger members injector that fills PreloadHelper's package-visible logger field. It requests a
 * logger from the provider on each injectMembers call and throws NullPointerException for a null
 * target.
 */
package com.amazon.mShop.iss.impl.web.cache;

import com.amazon.mShop.iss.impl.log.api.WebViewLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreloadHelper_MembersInjector implements MembersInjector<PreloadHelper> {

    private final Provider<WebViewLogger> loggerProvider;

    public PreloadHelper_MembersInjector(Provider<WebViewLogger> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    public static MembersInjector<PreloadHelper> create(Provider<WebViewLogger> loggerProvider) {
        return new PreloadHelper_MembersInjector(loggerProvider);
    }

    @Override
    public void injectMembers(PreloadHelper instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct field assignment, which works only because the field is not private.
        instance.logger = loggerProvider.get();
    }
}
