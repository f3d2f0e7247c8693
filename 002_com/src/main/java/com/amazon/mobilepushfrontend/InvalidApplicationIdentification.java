/*
 * Coral client exception for an invalid application identification. It may carry a message, and
 * getMessage simply returns the one held by the superclass.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.Exception.CoralException;

/** Thrown to indicate that the application identification is invalid. */
public class InvalidApplicationIdentification extends CoralException
{
  private static final long serialVersionUID = -1L;
  
  public InvalidApplicationIdentification()
  {
    super();
  }
  
  public InvalidApplicationIdentification(String message)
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
