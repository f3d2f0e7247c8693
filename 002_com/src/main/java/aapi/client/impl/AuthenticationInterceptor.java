/*
 * Marks an HttpInterceptor as the authentication step, restating intercept with the same
 * signature.
 */
package aapi.client.impl;

import aapi.client.http.Http;
import aapi.client.http.HttpInterceptor;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public interface AuthenticationInterceptor extends HttpInterceptor {

    @Override
    CompletableFuture<Http.Response> intercept(Http.Request request, Chain chain) throws IOException;
}
