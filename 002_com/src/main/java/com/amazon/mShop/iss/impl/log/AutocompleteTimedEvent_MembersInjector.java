/*
 * A Dagger MembersInjector that fills AutocompleteTimedEvent's package-visible logger field. It
 * asks the supplied Provider for a UnifiedLogger on every injection, and it rejects a null
 * instance with a NullPointerException.
 */
package com.amazon.mShop.iss.impl.log;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutocompleteTimedEvent_MembersInjector
        implements MembersInjector<AutocompleteTimedEvent> {
    private final Provider<UnifiedLogger> loggerProvider;

    public AutocompleteTimedEvent_MembersInjector(Provider<UnifiedLogger> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    public static MembersInjector<AutocompleteTimedEvent> create(
            Provider<UnifiedLogger> loggerProvider) {
        return new AutocompleteTimedEvent_MembersInjector(loggerProvider);
    }

    @Override
    public void injectMembers(AutocompleteTimedEvent instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Whether each call gets the same logger depends on the provider's binding scope.
        instance.logger = loggerProvider.get();
    }
}
