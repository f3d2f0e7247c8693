package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that parses the JSON response from the product_metadata App Manager
 * interface.
 * 
 */
public class AppManagerProductMetadataResponse {

    private static final Logger LOG = Logger
            .getLogger(AppManagerProductMetadataResponse.class);

    /**
     * Never null, because the constructor asserts it. It may be empty, in which case
     * getSingleProductMetadata returns null.
     */
    private final JSONArray productMetadata;
    private final JSONObject stateToken;

    /**
     * Constructs a {@link AppManagerProductMetadataResponse} from the required
     * parameters.
     * 
     * @param productMetadata
     * @param stateToken
     */
    public AppManagerProductMetadataResponse(final JSONArray productMetadata,
            final JSONObject stateToken) {
        Assert.notNull("productMetadata", productMetadata);
        this.productMetadata = productMetadata;
        this.stateToken = stateToken;
    }

    /**
     * Static factory method to construct a
     * {@link AppManagerProductMetadataResponse} instance.
     * 
     * @param webResponse
     *            the web response to extract the entity body from for
     *            processing.
     * @return a fully constructed {@link AppManagerProductMetadataResponse}
     *         instance.
     * @throws JSONException
     *             if the JSON cannot be parsed.
     */
    protected static AppManagerProductMetadataResponse fromWebResponse(
            final WebResponse webResponse) throws JSONException {
        Assert.notNull("webResponse", webResponse);
        final JSONObject response = new JSONObject(
                webResponse.getEntityBody());
        LOG.v("JSON response='%s'", response);

        JSONObject stateToken = null;
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves stateToken null instead of making getJSONObject throw.
        if (!response.isNull("stateToken")) {
            stateToken = response
                    .getJSONObject("stateToken");
        }

        // getJSONArray throws JSONException when productMetadata is absent or not an array, so
        // that key is required.
        return new AppManagerProductMetadataResponse(
                response.getJSONArray("productMetadata"), stateToken);
    }

    /**
     * Only the first element is returned and later ones are ignored; an empty array yields null
     * rather than an exception.
     */
    protected JSONObject getSingleProductMetadata() throws JSONException {
        return productMetadata.length() < 1 ? null : productMetadata
                .getJSONObject(0);
    }
}
