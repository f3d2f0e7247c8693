/*
 * Subtype of Prioritized that adds no members of its own.
 */
package com.amazon.ansel.fetch;

public interface MutablePrioritized extends Prioritized
{
}
