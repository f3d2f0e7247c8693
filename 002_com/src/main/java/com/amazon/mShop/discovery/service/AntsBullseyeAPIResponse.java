package com.amazon.mShop.discovery.service;

import java.util.List;

/**  Model class for represent the response of ANTS bullseye api */
public class AntsBullseyeAPIResponse {

    /**
     * Filled by Gson from the JSON field of the same name, so no setter is needed.
     */
    private List<Boolean> evaluatedSegmentsList;

    /**
     * Gets the bullseye evaluated segments list of response
     *
     * @return evaluated segments list of response
     */
    public List<Boolean> getEvaluatedSegmentsList() {
        return evaluatedSegmentsList;
    }
}
