/*
 * Single-method contract for objects that report a long priority value.
 */
package com.amazon.ansel.fetch;

public interface Prioritized
{
  long getPriority();
}
