/*
 * Builds the "ask" POST request, whose multipart body holds a JPEG image part, a JSON metadata
 * part and a tracking-info part. The constructor fills the device, platform and customer fields
 * and adds the image. The setters add optional fields to the same JSON object and return this so
 * calls can be chained. The first getMultipartEntity call serializes the JSON and builds the body,
 * and every later call reuses that result.
 */
package com.a9.mobile.api.aitl;

import android.util.Pair;

import com.a9.mobile.api.aitl.models.PostResponse;
import com.android.volley.Request;

import java.io.File;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends AskAmazonRequest<PostResponse> {

  private static final ContentType FIELD_IMAGE_CONTENT_TYPE = ContentType
      .create("image/jpeg");
  private static final ContentType FIELD_METADATA_CONTENT_TYPE = ContentType
      .create("application/json");

  private JSONObject mPostParameters;
  /**
   * Shared across calls. The first getMultipartEntity call appends the metadata parts, and its
   * entity is reused by later calls.
   */
  private MultipartEntityBuilder mMultipartBuilder = MultipartEntityBuilder.create();
  private HttpEntity mMultipartEntity;
  private String mTrackingInfo;

  public PostRequest(File imageFile, String deviceId, String customerId, String trackingInfo) {
    mTrackingInfo = trackingInfo;
    
    try {
      mPostParameters = new JSONObject();
      mPostParameters.put("deviceId", deviceId);
      mPostParameters.put("platform", "ANDROID");
      mPostParameters.put("customerId", customerId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    // The image part is added here, before the metadata parts, so it comes first in the body.
    mMultipartBuilder.addBinaryBody("p_img_1", imageFile, FIELD_IMAGE_CONTENT_TYPE, "image.jpg");
  }

  /**
   * This only takes effect if called before the first getMultipartEntity call. After that, the
   * body is already built and cached.
   */
  public PostRequest setClientStartTime(long clientStartTime) {
    try {
      mPostParameters.put("clientStartTime", clientStartTime);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return this;
  }

  public PostRequest setClientRequestCount(int clientRequestCount) {
    try {
      mPostParameters.put("clientRequestCount", clientRequestCount);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return this;
  }

  @Override
  int getHttpMethod() {
    return Request.Method.POST;
  }

  @Override
  Class<PostResponse> getResponseType() {
    return PostResponse.class;
  }

  @Override
  String getEncodedUrlPath() {
    return "ask";
  }

  @Override
  List<Pair<String, String>> getEncodedQueryParameters() {
    return null;
  }

  @Override
  HttpEntity getMultipartEntity() {
    // Returning the cached entity stops the metadata and tracking parts from being appended to the
    // shared builder a second time.
    if (mMultipartEntity != null) {
      return mMultipartEntity;
    }
    try {
      // The JSON is turned into text at this point, so it holds whatever fields the constructor
      // and setters had added by now.
      mMultipartBuilder.addBinaryBody("metadata", mPostParameters.toString().getBytes("UTF-8"), FIELD_METADATA_CONTENT_TYPE,
          "metadata.json");
      mMultipartBuilder.addBinaryBody("trackingInfo", mTrackingInfo.getBytes("UTF-8"), FIELD_METADATA_CONTENT_TYPE,
          "trackingInfo.json");
    } catch (Exception e) {
      e.printStackTrace();
    }

    mMultipartEntity = mMultipartBuilder.build();
    return mMultipartEntity;
  }
}
