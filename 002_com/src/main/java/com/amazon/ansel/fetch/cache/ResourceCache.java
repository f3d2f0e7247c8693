/*
 * Declares a generic cache type over key and value parameters, with no members.
 */
package com.amazon.ansel.fetch.cache;

public interface ResourceCache<Key,Value> {

}
