package com.a9.pisa.recommendations;

import com.a9.pisa.PISAResponse;
import com.a9.pisa.product.fields.BasicProductInfo;

import java.util.List;

public class PISAProductRecommendationsResponse extends PISAResponse {

    private int totalCount = 0;
    private List<BasicProductInfo> result = null;
    private String queryId;

    /**
     * Returns null unless result was assigned.
     */
    public List<BasicProductInfo> getResult() {
        return result;
    }

    /**
     * The id of the query that gave these recommendations; null unless the response names one.
     */
    public String getQueryId() {
        return queryId;
    }
}
