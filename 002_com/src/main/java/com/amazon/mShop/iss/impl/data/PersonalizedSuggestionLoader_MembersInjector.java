/*
 * Sets a PersonalizedSuggestionLoader's package-visible logger field, asking the provider for a
 * value on each injection; the module's binding makes that a new DCM logger each time.
 */
package com.amazon.mShop.iss.impl.data;

import com.amazon.mShop.iss.impl.log.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalizedSuggestionLoader_MembersInjector implements MembersInjector<PersonalizedSuggestionLoader> {
    private final Provider<Logger> loggerProvider;

    public PersonalizedSuggestionLoader_MembersInjector(Provider<Logger> provider) {
        this.loggerProvider = provider;
    }

    public static MembersInjector<PersonalizedSuggestionLoader> create(Provider<Logger> provider) {
        return new PersonalizedSuggestionLoader_MembersInjector(provider);
    }

    @Override
    public void injectMembers(PersonalizedSuggestionLoader instance) {
        // A null instance throws NullPointerException, and the provider is never asked for a
        // logger.
        if (instance != null) {
            instance.logger = this.loggerProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
