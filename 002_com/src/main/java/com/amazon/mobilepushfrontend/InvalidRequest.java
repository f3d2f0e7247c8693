/*
 * Coral client exception for an invalid request, created with or without a message; getMessage
 * returns the superclass message unchanged.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.Exception.CoralException;

/** Thrown to indicate that the request is invalid. */
public class InvalidRequest extends CoralException
{
  private static final long serialVersionUID = -1L;
  
  public InvalidRequest()
  {
    super();
  }
  
  public InvalidRequest(String message)
  {
    super(message);
  }

  /**
   * @see com.amazon.CoralAndroidClient.Exception.CoralException#getMessage()
   */
  @Override
  public String getMessage()
  {
    return super.getMessage();
  }
}
