package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.assertion.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request for the app manager service to return app details for an ASIN.
 * 
 *          TODO: Centralize all request object - shared across all services that access app ws
 *                interface.
 */
public class AppManagerAsinDetailsRequest  {
    
    private String asin;
    
    /**
     * A null or empty asin fails the assertion here, so toJson is only reached with a non-empty
     * value.
     */
    public AppManagerAsinDetailsRequest(String asin) {
        Assert.notEmpty("asin", asin);
        this.asin = asin;
    }
    
    /**
     * Produces {"body":{"asin":"..."}}, with the ASIN nested under "body" rather than at the top
     * level.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("asin", asin);
        request.put("body", body);
        return request;
    }
}
