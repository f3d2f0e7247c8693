package com.amazon.shopkit.service.marketplaceresources;

public interface MarketplaceResources {}
