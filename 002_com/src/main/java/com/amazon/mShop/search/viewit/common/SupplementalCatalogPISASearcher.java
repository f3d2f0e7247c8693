/*
 * Sends a PISA product-details request for a list of UCSKUs, with the results going to the given
 * subscriber through the manager from PISASearcher.
 */
package com.amazon.mShop.search.viewit.common;

import com.a9.pisa.details.PISAProductDetailsRequest;
import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.search.viewit.PISASearcher;

import java.util.List;

public class SupplementalCatalogPISASearcher extends PISASearcher
{

    public void startSCProductSearch(List<String> ucskus, PISAResultSubscriber<PISAProductDetailsResponse> subscriber)
    {
        // The whole UCSKU list goes into one request, so one response covers all of them.
        PISAProductDetailsRequest request = new PISAProductDetailsRequest(ucskus);
        getPISAManager().sendProductDetailsRequest(subscriber, request);
    }
}
