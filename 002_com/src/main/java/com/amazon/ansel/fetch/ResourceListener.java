package com.amazon.ansel.fetch;

/**
 * Extends LoaderListener with a typed callback that receives the successful result.
 */
public interface ResourceListener<Result> extends LoaderListener
{
  /**
   * Method invoked on successful completion.
   */
  void result( Result result );
}
