/*
 * Holds a Logger that the search suggestions component injects as soon as an instance is
 * constructed.
 */
package com.amazon.mShop.iss.impl.data;

import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.api.Logger;

import javax.inject.Inject;

public class PersonalizedSuggestionLoader {

    @Inject
    Logger logger;

    public PersonalizedSuggestionLoader() {
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }
}
