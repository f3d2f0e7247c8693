/*
 * Singleton-scoped Dagger subcomponent whose bindings come only from
 * SearchScopeSubcomponentShopKitDaggerModule.
 */
package com.amazon.mShop.searchscope.module.dagger;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(modules = {SearchScopeSubcomponentShopKitDaggerModule.class})
public interface SearchScopeSubcomponent {
}
