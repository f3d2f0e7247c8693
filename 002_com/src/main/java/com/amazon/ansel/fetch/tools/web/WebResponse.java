package com.amazon.ansel.fetch.tools.web;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simple wrapper for a HTTP Response.
 */
public interface WebResponse
{

  /**
   * Opens an {@link InputStream} to read the returned http response content.
   * Some http implementations <b>can limit</b> the amount of times this method
   * is called to once per http response lifecycle, and in any other case an
   * {@link IllegalStateException} will be thrown.
   *
   * @return the http response stream
   * @throws IOException if an exception occurs while creating or
   *                     accessing the stream.
   */
  InputStream getContent()
    throws IOException;


  /**
   * Http response status code.
   *
   * @return a positive integer representing the status code of the response.
   * @throws IOException if response hasn't been read.
   */
  int getStatusCode()
    throws IOException;

}
