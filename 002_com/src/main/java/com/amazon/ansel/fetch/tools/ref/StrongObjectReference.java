/*
 * Keeps the constructor argument in a final field and returns it unchanged from get.
 */
package com.amazon.ansel.fetch.tools.ref;

public class StrongObjectReference<T>
implements ObjectReference<T>
{
  private final T reference;

  public StrongObjectReference( T inn )
  {
    reference = inn;
  }

  @Override
  public T get()
  {
    return reference;
  }
}
