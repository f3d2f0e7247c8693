package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.Exception.CoralException;

/** Thrown to indicate that an internal error has occurred. */
public class InternalErrorException extends CoralException
{
  /**
   * The getMessage override returns the superclass message as is and changes nothing.
   */
  private static final long serialVersionUID = -1L;
  
  public InternalErrorException()
  {
    super();
  }
  
  public InternalErrorException(String message)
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
