/*
 * Callback that receives either the parsed JSON reply or the exception for a request.
 */
package aapi.client.mobile;

import org.json.JSONObject;

public interface AmazonAPIResponseHandler {
    void success(AmazonAPIRequest request, JSONObject result);

    void failure(AmazonAPIRequest request, Exception error);
}
