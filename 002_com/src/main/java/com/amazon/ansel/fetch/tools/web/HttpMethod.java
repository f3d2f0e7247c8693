package com.amazon.ansel.fetch.tools.web;

/**
 * HTTP verbs
 */
public enum HttpMethod
{
  /**
   * RFC 2616, 9.7
   */
  DELETE,
  /**
   * RFC 2616, 9.3
   */
  GET,
  /**
   * RFC 2616, 9.4
   */
  HEAD,
  /**
   * RFC 2616, 9.2
   */
  OPTIONS,
  /**
   * RFC 2616, 9.5
   */
  POST,
  /**
   * RFC 2616, 9.6
   */
  PUT, /**
   * RFC 2616, 9.8
   */
  TRACE;


  /**
   * Returns the constant name, which is the uppercase HTTP method token, e.g. GET.
   */
  public String getName()
  {
    return name();
  }
}
