package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.Exception.CoralException;

/** Thrown to indicate that a dependency service has failed. */
public class DependencyException extends CoralException
{
  /**
   * The override below returns the inherited message unchanged and adds no behaviour.
   */
  private static final long serialVersionUID = -1L;
  
  public DependencyException()
  {
    super();
  }
  
  public DependencyException(String message)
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
