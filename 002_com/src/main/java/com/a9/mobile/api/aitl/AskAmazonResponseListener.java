/*
 * Receives one request outcome: the parsed response on success, or the Volley error.
 */
package com.a9.mobile.api.aitl;

public interface AskAmazonResponseListener<T> {
  public void onSuccess(T result);
  public void onError(Exception e);
}
