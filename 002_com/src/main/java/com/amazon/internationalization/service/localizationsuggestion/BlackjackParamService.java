package com.amazon.internationalization.service.localizationsuggestion;

import java.util.Map;

/**
 * Supplies the parameters the home page is loaded with to ask the customer to confirm their marketplace
 * and language.
 */
public interface BlackjackParamService {

    /**
     * @return the query parameters to add to the home page's address; empty when there is nothing to ask
     */
    Map<String, String> getMozartBlackjackParams();
}
