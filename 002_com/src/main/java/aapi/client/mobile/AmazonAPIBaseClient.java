/*
 * Entry point: builder() creates a client whose execute() sends a request and reports the outcome
 * to a handler.
 */
package aapi.client.mobile;

import aapi.client.mobile.framework.AmazonAPIBaseClientBuilder;

/*
* Client object for AmazonAPI.
*/

public interface AmazonAPIBaseClient {
    static AmazonAPIBaseClientBuilder builder() {
        return new AmazonAPIBaseClientBuilder();
    }

    void execute(AmazonAPIRequest request, AmazonAPIResponseHandler handler);
}
