package com.amazon.ansel.fetch;

/**
 * Told when a load fails or its result no longer holds; {@link ResourceListener} adds the
 * callback for the result itself.
 */
public interface LoaderListener
{
  /**
   * Method invoked when the loaded resource is no longer valid.
   */
  void invalidate();

  /**
   * Method invoked when the load fails.
   */
  void error( Throwable throwable );
}
