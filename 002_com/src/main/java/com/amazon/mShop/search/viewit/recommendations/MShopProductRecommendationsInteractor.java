package com.amazon.mShop.search.viewit.recommendations;

import com.a9.pisa.PISAManager;
import com.a9.pisa.recommendations.PISAProductRecommendationsRequest;
import com.a9.pisa.recommendations.PISAProductRecommendationsResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.util.Util;

import java.util.List;

/**
 * Interactor for performing product recommendations related operations via PISA
 */
public class MShopProductRecommendationsInteractor implements ProductRecommendationsInteractor {

    /**
     * Request product recommendations for a list of scanned products identified by their ASINs
     * using PISA API
     */
    @Override
    public void requestProductRecommendations(
            final String sessionId,
            final String directedId,
            final List<String> asins,
            final ProductRecommendationsResult resultListener) {
        // Create the PISA request to fetch the product recommendations
        PISAProductRecommendationsRequest recommendationsRequest =
                new PISAProductRecommendationsRequest(sessionId);

        // Associating directedId (biid/ekey) on every page of the session.
        if (!Util.isEmpty(directedId)) {
            // Left unset when there is no id, so requests without an account are still sent.
            recommendationsRequest.setDirectedId(directedId);
        }

        if (!Util.isEmpty(asins)) {
            // Scan history is set only when Util.isEmpty finds entries; the presenter passes null
            // when it has none.
            recommendationsRequest.setScanHistoryAsins(asins);
        }

        // Caps the response at 3 products, which bounds the indexes the list dialog can report
        // back.
        recommendationsRequest.setResultLimit(3);

        // PISAResultSubscriber subscriber must be implemented to handle onCompleted and onError.
        @SuppressWarnings({"deprecation", "unchecked"})
        PISAResultSubscriber<PISAProductRecommendationsResponse> subscriber =
                new PISAResultSubscriber<PISAProductRecommendationsResponse>() {
            @Override
            public void onError(Exception e) {
                // With a null resultListener the request still runs and its outcome is dropped.
                if (resultListener != null) {
                    resultListener.onError();
                }
            }

            @Override
            public void onCompleted(PISAProductRecommendationsResponse pisaRecommendationsResponse) {
                if (resultListener != null) {
                    // A null response and an empty result both map to onNoResult, so onSuccess
                    // always gets a non-empty list.
                    if ( pisaRecommendationsResponse != null
                            && !Util.isEmpty(pisaRecommendationsResponse.getResult())) {
                        resultListener.onSuccess(
                                pisaRecommendationsResponse.getResult(),
                                pisaRecommendationsResponse.getQueryId());

                    } else {
                        resultListener.onNoResult();
                    }
                }
            }
        };
        // The request goes through the shared PISA instance; outcomes arrive only through the
        // subscriber above.
        PISAManager.getInstance(ScanItApplication.getInstance().getContext())
                .sendProductRecommendationsRequest(subscriber, recommendationsRequest);
    }

}
