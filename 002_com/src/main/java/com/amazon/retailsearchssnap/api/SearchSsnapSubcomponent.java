package com.amazon.retailsearchssnap.api;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * SearchSsnapSubcomponent is the subcomponent for the search SSNAP ShopKit module.
 */
@Singleton
@Subcomponent(
        modules = { SearchSsnapSubcomponentShopKitDaggerModule.class })
public interface SearchSsnapSubcomponent {
}
