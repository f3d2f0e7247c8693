/*
 * Holder contract whose get returns the referenced object of type T.
 */
package com.amazon.ansel.fetch.tools.ref;

public interface ObjectReference<T>
{

  T get();

}
