/*
 * Dagger members injector for RetailSearchActivity. It holds one provider for each of four service
 * fields and fills those fields when injectMembers is called. The static create method is the
 * factory form of the constructor.
 */
package com.amazon.mShop.search;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetailSearchActivity_MembersInjector implements MembersInjector<RetailSearchActivity> {
    private final Provider<FireDeviceContextService> mFireDeviceContextServiceProvider;
    private final Provider<SearchEntryService> mSearchEntryServiceProvider;
    private final Provider<SkinConfigService> mSkinConfigServiceProvider;
    private final Provider<SearchScopeService> mSearchScopeServiceProvider;

    /**
     * The asserts run only when Java assertions are enabled; otherwise null providers are stored
     * without any check.
     */
    public RetailSearchActivity_MembersInjector(Provider<FireDeviceContextService> mFireDeviceContextServiceProvider, Provider<SearchEntryService> mSearchEntryServiceProvider, Provider<SkinConfigService> mSkinConfigServiceProvider, Provider<SearchScopeService> mSearchScopeServiceProvider) {
        assert mFireDeviceContextServiceProvider != null;
        this.mFireDeviceContextServiceProvider = mFireDeviceContextServiceProvider;
        assert mSearchEntryServiceProvider != null;
        this.mSearchEntryServiceProvider = mSearchEntryServiceProvider;
        assert mSkinConfigServiceProvider != null;
        this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
        assert mSearchScopeServiceProvider != null;
        this.mSearchScopeServiceProvider = mSearchScopeServiceProvider;
    }

    public static MembersInjector<RetailSearchActivity> create(Provider<FireDeviceContextService> mFireDeviceContextServiceProvider, Provider<SearchEntryService> mSearchEntryServiceProvider, Provider<SkinConfigService> mSkinConfigServiceProvider, Provider<SearchScopeService> mSearchScopeServiceProvider) {
        return new RetailSearchActivity_MembersInjector(mFireDeviceContextServiceProvider, mSearchEntryServiceProvider, mSkinConfigServiceProvider, mSearchScopeServiceProvider);
    }

    @Override
    public void injectMembers(RetailSearchActivity instance) {
        // Rejects a null activity with an explicit NullPointerException before any provider is
        // asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection, so whether activities share a service instance
        // depends on each provider's scope.
        instance.mFireDeviceContextService = mFireDeviceContextServiceProvider.get();
        instance.mSearchEntryService = mSearchEntryServiceProvider.get();
        instance.mSkinConfigService = mSkinConfigServiceProvider.get();
        instance.mSearchScopeService = mSearchScopeServiceProvider.get();
    }
}
