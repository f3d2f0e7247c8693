package com.amazon.mShop.search.viewit.recommendations;

import java.util.List;

/**
 * Fetches product recommendations for the products scanned in a session.
 */
public interface ProductRecommendationsInteractor {

    /**
     * The outcome goes to resultListener, which may be null.
     */
    void requestProductRecommendations(String sessionId, String directedId, List<String> asins,
            ProductRecommendationsResult resultListener);
}
