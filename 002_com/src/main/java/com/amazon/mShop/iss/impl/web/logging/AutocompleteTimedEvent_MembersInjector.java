/*
 * Dagger members injector that assigns AutocompleteTimedEvent's package-visible logger field from
 * a WebViewLogger provider.
 */
package com.amazon.mShop.iss.impl.web.logging;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutocompleteTimedEvent_MembersInjector implements MembersInjector<AutocompleteTimedEvent> {
    private final Provider<WebViewLogger> loggerProvider;

    public AutocompleteTimedEvent_MembersInjector(final Provider<WebViewLogger> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    public static MembersInjector<AutocompleteTimedEvent> create(final Provider<WebViewLogger> loggerProvider) {
        return new AutocompleteTimedEvent_MembersInjector(loggerProvider);
    }

    @Override
    public void injectMembers(final AutocompleteTimedEvent instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on the provider for each injection; whether every instance shares one logger
        // depends on that provider's binding.
        instance.logger = loggerProvider.get();
    }
}
