package com.a9.pisa.details;

import android.net.Uri;

import com.a9.pisa.PISARequest;

import java.util.List;

/**
 * Request for the details of products by catalog id: ASINs, or UCSKUs of the supplemental catalog.
 * All ids go in one request; the response holds one product for each id that was found.
 */
public class PISAProductDetailsRequest extends PISARequest {

    /**
     * Ids ["A", "B"] give the query "ids=A,B"; each id is URI-encoded.
     */
    public PISAProductDetailsRequest(List<String> catalogIds) {
        StringBuilder ids = new StringBuilder();
        for (String id : catalogIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(Uri.encode(id.trim()));
        }
        setUrlPath("/product/details");
        setUrlQuery(String.format("ids=%s", ids));
    }
}
