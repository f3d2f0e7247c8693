/*
 * Base class for requests to the Ask service. Each subclass supplies the HTTP method, the response
 * class, an encoded URL path, optional query parameters and an optional multipart body.
 * AskAmazonManager reads these to build and queue a GsonRequest, and the Volley listeners created
 * here pass each outcome on to the listener given to setResponseListener.
 */
package com.a9.mobile.api.aitl;

import android.util.Pair;

import com.a9.mobile.api.aitl.models.AskAmazonResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.apache.http.HttpEntity;

/**
 * The base class for all requests to the Ask Amazon service
 * @param <T> the response type
 */
public abstract class AskAmazonRequest<T extends AskAmazonResponse> {

  /**
   * This must be set before the request completes, because both Volley adapters call it directly.
   */
  private AskAmazonResponseListener<T> responseListener;

  abstract int getHttpMethod();

  abstract Class<T> getResponseType();

  abstract String getEncodedUrlPath();

  abstract List<Pair<String, String>> getEncodedQueryParameters();

  /**
   * By default there is no body. The manager attaches a body only when this is non-null and the
   * method is POST.
   */
  HttpEntity getMultipartEntity() {
    return null;
  }

  public void setResponseListener(AskAmazonResponseListener<T> responseListener) {
    this.responseListener = responseListener;
  }

  Response.Listener<T> getVolleyResponseListener() {
    return new Response.Listener<T>() {
      @Override
      public void onResponse(T response) {
        responseListener.onSuccess(response);
      }
    };
  }

  Response.ErrorListener getVolleyErrorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        responseListener.onError(error);
      }
    };
  }
}
