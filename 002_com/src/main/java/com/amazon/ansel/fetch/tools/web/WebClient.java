package com.amazon.ansel.fetch.tools.web;

import com.amazon.ansel.fetch.tools.collection.CollectionMap;

import java.io.IOException;

/**
 * Performs http requests to a given resource locator, returning
 * {@link WebConnection} instances.
 */
public interface WebClient
{

  /**
   * Executes an http request to the specified url with the given method,
   * headers and request body.
   *
   * @param uri     the uri of the resource
   * @param method  the http method name for the request
   * @param headers headers of the request
   * @param body    the request body
   * @return the {@link WebConnection} implementation to read the http
   * content from
   * @throws IOException if an exception occurs while creating and or
   *                     opening the http request
   */
  WebConnection createConnection( String uri, String method, CollectionMap<String, String> headers,
                                  RequestContent body )
    throws IOException;

}
