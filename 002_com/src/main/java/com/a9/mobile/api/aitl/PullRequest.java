/*
 * Builds a GET request for the results of an earlier request, identified by a device id and a
 * request id placed in the URL path rather than in query parameters.
 */
package com.a9.mobile.api.aitl;

import android.net.Uri;
import android.util.Pair;

import com.a9.mobile.api.aitl.models.PullResponse;
import com.android.volley.Request;

import java.util.List;

public class PullRequest extends AskAmazonRequest<PullResponse> {
  private String deviceId;
  private String requestId;

  public PullRequest(String deviceId, String requestId) {
    this.deviceId = deviceId;
    this.requestId = requestId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getRequestId() {
    return requestId;
  }

  @Override
  int getHttpMethod() {
    return Request.Method.GET;
  }

  @Override
  Class<PullResponse> getResponseType() {
    return PullResponse.class;
  }

  @Override
  String getEncodedUrlPath() {
    // Each id is encoded on its own, so a slash inside an id cannot add a path segment. For
    // example, device "a b" and request "r/1" give "results/ANDROID/a%20b/r%2F1".
    return String.format("results/ANDROID/%s/%s", Uri.encode(this.getDeviceId()), Uri.encode(this.getRequestId()));
  }

  @Override
  List<Pair<String, String>> getEncodedQueryParameters() {
    return null;
  }
}
