/*
 * Fills a LinkButton's marketplace resources field after construction, asking the supplied
 * provider for a value on each injection; create builds the injector, which can then be applied to
 * each button.
 */
package com.amazon.mShop;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkButton_MembersInjector implements MembersInjector<LinkButton> {
    private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

    public LinkButton_MembersInjector(Provider<MarketplaceResources> marketplaceResourcesProvider) {
        assert marketplaceResourcesProvider != null;
        this.mMarketplaceResourcesProvider = marketplaceResourcesProvider;
    }

    @Override
    public void injectMembers(LinkButton instance) {
        // A null target fails at once with a message instead of a bare dereference on the field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mMarketplaceResources = this.mMarketplaceResourcesProvider.get();
    }

    public static MembersInjector<LinkButton> create(Provider<MarketplaceResources> marketplaceResourcesProvider) {
        return new LinkButton_MembersInjector(marketplaceResourcesProvider);
    }
}
