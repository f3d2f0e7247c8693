/*
 * Builds a GET request for the queue status of one device and customer on the Android platform.
 * The ids are sent as query parameters on the "queueStatus" path.
 */
package com.a9.mobile.api.aitl;

import android.net.Uri;
import android.util.Pair;

import com.a9.mobile.api.aitl.models.QueueStatusResponse;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class QueueStatusRequest extends AskAmazonRequest<QueueStatusResponse> {

  private String deviceId;
  private String customerId;

  public QueueStatusRequest(String deviceId, String customerId) {
    this.deviceId = deviceId;
    this.customerId = customerId;
  }

  @Override
  int getHttpMethod() {
    return Request.Method.GET;
  }

  @Override
  Class<QueueStatusResponse> getResponseType() {
    return QueueStatusResponse.class;
  }

  @Override
  String getEncodedUrlPath() {
    return "queueStatus";
  }

  @Override
  List<Pair<String, String>> getEncodedQueryParameters() {
    // The order is fixed as platform, deviceId, customerId. The manager appends these before its
    // own application, username, ts and authtoken parameters.
    List<Pair<String, String>> queryParams = new ArrayList<>();
    queryParams.add(new Pair<>("platform", "ANDROID"));
    queryParams.add(new Pair<>("deviceId", Uri.encode(deviceId)));
    queryParams.add(new Pair<>("customerId", Uri.encode(customerId)));
    return queryParams;
  }
}
