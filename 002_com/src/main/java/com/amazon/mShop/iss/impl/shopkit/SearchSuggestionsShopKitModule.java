/*
 * Acts as the ShopKit module for search suggestions. initialize stores the context's subcomponent
 * in a static field, fails if it is null, and injects the data client field.
 * providesSearchSuggestionsService then wraps that client in a SearchSuggestionsServiceImpl
 * registered under SearchSuggestionsService. That field is set only by injection, so the provider
 * method needs initialize to have run first.
 */
package com.amazon.mShop.iss.impl.shopkit;

import android.support.annotation.VisibleForTesting;

import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.mShop.iss.impl.SearchSuggestionsServiceImpl;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponent;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.google.common.base.Preconditions;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

@dagger.Module
public class SearchSuggestionsShopKitModule implements ShopKitModule {
    @Inject
    SearchSuggestionsDataClient searchSuggestionsDataClient;

    /**
     * The field is static, so every instance shares it. Both initialize and setSubcomponent
     * overwrite it, and the last writer wins.
     */
    private static SearchSuggestionsComponent sComponent;

    /**
     * Perform initialization of the module
     *
     * @param moduleContext Contextual information which the module may need
     */
    @Override
    public void initialize(ModuleContext moduleContext) {
        // If the context holds a subcomponent of another type, this cast throws
        // ClassCastException.
        sComponent = (SearchSuggestionsComponent) moduleContext.getSubcomponent();

        // Checking before inject gives a module-specific message. The static field already holds
        // the null by then.
        Preconditions.checkNotNull(sComponent, "The SearchSuggestionsShopkitModule requires a non-null sub-component.");
        sComponent.inject(this);
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<SearchSuggestionsService> providesSearchSuggestionsService() {
        return new ShopKitServiceProviderBase<>(SearchSuggestionsService.class,
                new SearchSuggestionsServiceImpl(searchSuggestionsDataClient));
    }

    @VisibleForTesting
    public static void setSubcomponent(SearchSuggestionsComponent searchEntryComponent) {
        SearchSuggestionsShopKitModule.sComponent = searchEntryComponent;
    }

    public static SearchSuggestionsComponent getSubcomponent() {
        return SearchSuggestionsShopKitModule.sComponent;
    }
}
