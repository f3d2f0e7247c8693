/*
 * Implements the empty web client factory interface without adding members.
 */
package com.amazon.ansel.fetch.tools.web.jnet;

import com.amazon.ansel.fetch.tools.web.WebClientFactory;

public class DefaultJavaNetWebClientFactory implements WebClientFactory
{
}
