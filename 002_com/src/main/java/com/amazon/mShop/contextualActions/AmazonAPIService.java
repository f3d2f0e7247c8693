package com.amazon.mShop.contextualActions;

/**
 * Fetches a product's data (price, Prime badge) for the action bar's badge.
 */
public interface AmazonAPIService {

    void getProductV2Data(ProductDataRequest request, ProductDataCallback callback);
}
