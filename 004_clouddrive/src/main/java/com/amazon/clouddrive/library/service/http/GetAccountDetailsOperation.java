/*
 * Builds a GET request for a user's account details and reduces the JSON reply to four fields. The
 * request URI joins the base path given to the constructor with a fixed relative path.
 * buildResponse copies customerId and status from the top level, and two booleans from the nested
 * primeStatus object, into a new JSONObject.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves the account details for a user.
 */
public class GetAccountDetailsOperation extends SennaHttpClient.AbstractSennaHttpGetMessage<JSONObject> {

    private static final String TAG = GetAccountDetailsOperation.class.getSimpleName();

    /**
     * URI for get account details request.
     */
    private static final String REQUEST_URI = "account/details/CUSTOMER_ID/";

    /**
     * Constants for the response;
     */
    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_ACCOUNT_STATUS = "status";
    private static final String KEY_HAS_PHOTO_BENEFIT = "hasPhotoBenefit";
    private static final String KEY_PHOTO_BENEFIT_AVAILABLE ="photoBenefitAvailable";

    /**
     * Base path set once in the constructor; getURI appends REQUEST_URI to it.
     */
    private final String apiPath;

    /**
     * constructor.
     * 
     * @param apiPath
     *            API path the request URI is appended to.
     * @throws InvalidParameterException
     */
    public GetAccountDetailsOperation(final String apiPath, AuthenticationMethod authMethod)
            throws InvalidParameterException {
        super(authMethod);
        this.apiPath = apiPath;
    }

    @Override
    protected URI getURI() {
        // Plain concatenation with no separator added, so apiPath must end with "/"; for example
        // "base/" gives "base/account/details/CUSTOMER_ID/".
        return URI.create(apiPath + REQUEST_URI);
    }

    /**
     * Returns Json object in Http response body.
     */
    @Override
    protected JSONObject buildResponse(final JSONObject response) throws TerminalException {
        try {
            // Throws JSONException if primeStatus is absent or not an object, so the whole
            // response fails rather than returning partial details.
            final JSONObject jsonPrimeStatus = response.getJSONObject("primeStatus");
            final JSONObject accountDetails = new JSONObject();
            accountDetails.put(KEY_CUSTOMER_ID, response.getString(KEY_CUSTOMER_ID));
            accountDetails.put(KEY_ACCOUNT_STATUS, response.getString(KEY_ACCOUNT_STATUS));
            accountDetails.put(KEY_HAS_PHOTO_BENEFIT, jsonPrimeStatus.getBoolean(KEY_HAS_PHOTO_BENEFIT));
            accountDetails.put(KEY_PHOTO_BENEFIT_AVAILABLE, jsonPrimeStatus.getBoolean(KEY_PHOTO_BENEFIT_AVAILABLE));
            return accountDetails;
        } catch (JSONException e) {
            // Any missing key or wrong value type surfaces to callers as a TerminalException.
            throw new TerminalException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // No fields are appended, so every instance prints the same text.
        final StringBuilder builder = new StringBuilder();
        builder.append("GetAccountDetailsOperation [");
        builder.append("]");
        return builder.toString();
    }
}
