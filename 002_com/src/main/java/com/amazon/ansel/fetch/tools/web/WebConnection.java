package com.amazon.ansel.fetch.tools.web;

import java.io.IOException;

/**
 * A prepared http request: it is sent when its response is asked for.
 */
public interface WebConnection
{

  /**
   * Sends the request and returns its response.
   *
   * @throws IOException if the request fails
   */
  WebResponse getResponse()
    throws IOException;

  /**
   * Stops the request, if it is running.
   */
  void abort();

}
