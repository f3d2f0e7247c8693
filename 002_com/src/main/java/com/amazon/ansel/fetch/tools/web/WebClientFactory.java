/*
 * Declares an empty interface that implementing classes share, with no methods.
 */
package com.amazon.ansel.fetch.tools.web;

public interface WebClientFactory {


}
