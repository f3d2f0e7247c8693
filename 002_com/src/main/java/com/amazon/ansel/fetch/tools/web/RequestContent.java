package com.amazon.ansel.fetch.tools.web;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of an http request, written to the connection when the request is sent.
 */
public interface RequestContent
{

  /**
   * @return the number of bytes of the body; zero or less for none
   */
  long getLength();

  /**
   * @return whether the body can be written more than once
   */
  boolean isRepeatable();

  /**
   * Writes the body to the request's stream.
   */
  void writeTo( OutputStream out )
    throws IOException;

}
