package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a response from the app manager service containing the asin details.
 * 
 * TODO: Centralize all response objects - shared across all services that access app ws interface.
 */
public class AppManagerAsinDetailsResponse {
    
    private static final Logger LOG = Logger.getLogger(AppManagerAsinDetailsResponse.class);
    
    private final JSONObject asinDetails;

    public AppManagerAsinDetailsResponse(JSONObject asinDetails) {
        Assert.notNull("asinDetails", asinDetails);
        this.asinDetails = asinDetails;
    }
    
    /**
     * The whole entity body is parsed as one JSON object, and a body that is not a JSON object
     * throws JSONException. The full response is logged at verbose level.
     */
    public static AppManagerAsinDetailsResponse fromWebResponse(WebResponse webResponse) throws JSONException {
        Assert.notNull("webResponse", webResponse);        
        JSONObject response = new JSONObject(webResponse.getEntityBody());
        LOG.v("JSON response='%s'", response);
        return new AppManagerAsinDetailsResponse(response);
    }

    /**
     * Returns the stored object itself, so changes made by a caller are seen by every other
     * holder.
     */
    public JSONObject getAsinDetails() {
        return asinDetails;
    }
}
