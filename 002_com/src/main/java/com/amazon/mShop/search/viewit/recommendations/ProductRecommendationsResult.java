/*
 * Receives a recommendations request's outcome: products with their query id on success, or else a
 * no-result or error signal.
 */
package com.amazon.mShop.search.viewit.recommendations;

import com.a9.pisa.product.fields.BasicProductInfo;

import java.util.List;

/**
 * Product recommendations result API
 */

public interface ProductRecommendationsResult {

    void onSuccess(List<BasicProductInfo> productInfoList, String queryId);

    void onNoResult();

    void onError();

}
