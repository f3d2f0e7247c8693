package aapi.client;

import aapi.client.http.Http;

/**
 * A request that the API answered with an error, or whose answer the client could not take.
 */
public class APIException extends Exception {

    private final transient Http.Request request;

    public APIException() {
        this.request = null;
    }

    public APIException(Http.Request request, Http.Response response) {
        super(response == null ? null : "Status " + response.status());
        this.request = request;
    }

    /** An answer of the network layer that the client could not take: the message names the call and its status. */
    public APIException(String message, com.amazon.unl.http.Request request,
            com.amazon.unl.http.Response response) {
        super(message + " (" + response.request().method() + " " + response.request().url() + ": "
                + response.status().code() + " " + response.status().message() + ")");
        this.request = null;
    }

    /** The request of a transport's answer; null for an answer of the network layer. */
    public Http.Request request() {
        return request;
    }
}
