package com.a9.mobile.api.aitl;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.apache.http.HttpEntity;

/**
 * sendRequest needs both init() for the account and URL and getInstance() for the request queue.
 */
public class AskAmazonManager {

  private static ClientAccountInfo sVisualSearchAccount;
  private static RequestQueue sRequestQueue;
  private static AskAmazonManager sInstance;
  private static String sBaseServerUrl;

  /**
   * Building the singleton installs a fresh Volley queue in the static field.
   */
  private AskAmazonManager(Context context) {
    // Create a default request queue
    AskAmazonManager.setCustomRequestQueue(Volley.newRequestQueue(context));
  }

  /**
   * Replaces the request queue, stopping the current one - you shouldn't
   * need to request something different than the default volley request queue
   * @param requestQueue
   */
  static void setCustomRequestQueue(RequestQueue requestQueue) {
    // The old queue is stopped, so requests still waiting in it are not dispatched.
    if (sRequestQueue != null) {
      sRequestQueue.stop();
    }

    sRequestQueue = requestQueue;
  }

  /**
   * Synchronized so only one instance and one queue are created. The context matters only on the
   * first call.
   */
  public static synchronized AskAmazonManager getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new AskAmazonManager(context);
    }

    return sInstance;
  }

  /**
   * Initializes the AskAmazonManager with necessary account info and server URL
   *
   * @param visualSearchAccount
   *          - account info for visual search
   * @param baseServerUrl
   *          - the base server URL of the Ask Amazon service
   */
  public static void init(ClientAccountInfo visualSearchAccount, String baseServerUrl) {
    sVisualSearchAccount = visualSearchAccount;
    sBaseServerUrl = baseServerUrl;
  }

  /**
   * Sends a given Ask Amazon Service request
   * NOTE: You need to call AskAmazonManager.init() with proper params beforehand
   * ex.
   * AskAmazonManager.init(visualSearchAccountInfo, baseServerUrl);
   *
   * @param askAmazonRequest The request to send
   */
  public void sendRequest(AskAmazonRequest askAmazonRequest) {

    Response.Listener volleyResponseListener = askAmazonRequest.getVolleyResponseListener();

    Response.ErrorListener volleyErrorListener = askAmazonRequest.getVolleyErrorListener();

    // The URL is rebuilt per send, so ts and authtoken are fresh for every request.
    String requestUrl = getRequestUrl(askAmazonRequest);

    int httpMethod = askAmazonRequest.getHttpMethod();

    GsonRequest gsonRequest = new GsonRequest<>(httpMethod, requestUrl, askAmazonRequest.getResponseType(), volleyResponseListener, volleyErrorListener);

    HttpEntity multipartRequestEntity = askAmazonRequest.getMultipartEntity();
    // A multipart body is attached only for POST. A GET request ignores any entity.
    if (multipartRequestEntity != null && httpMethod == Request.Method.POST) {
      gsonRequest.addMultipartEntity(multipartRequestEntity);
      // 10 second timeout, no retries
      gsonRequest.setRetryPolicy(
          new DefaultRetryPolicy(10000, 0, 1));
    }

    // Add the request to the queue
    sRequestQueue.add(gsonRequest);
  }

  private String getRequestUrl(AskAmazonRequest request) {

    // The subclass path must already be encoded. Example: "ask" yields <base>/aitl/service/ask.
    Uri.Builder uriBuilder = Uri.parse(sBaseServerUrl + "/aitl/service").buildUpon().appendEncodedPath(request.getEncodedUrlPath());

    List<Pair<String, String>> encodedQueryParameters = request.getEncodedQueryParameters();
    if (encodedQueryParameters != null) {
      for (Pair<String, String> encodedQueryParameter : encodedQueryParameters) {
        uriBuilder.appendQueryParameter(encodedQueryParameter.first, encodedQueryParameter.second);
      }
    }

    // One timestamp feeds both ts and the token so the two agree.
    String currTime = ClientAccountInfo.getTimestampInEpochSeconds();
    // WARNING: Do Not Change this order.
    uriBuilder.appendQueryParameter("application", sVisualSearchAccount.getApplication())
        .appendQueryParameter("username", sVisualSearchAccount.getUsername())
        .appendQueryParameter("ts", currTime)
        .appendQueryParameter("authtoken", sVisualSearchAccount.getAuthtoken(currTime));

    return uriBuilder.toString();
  }
}
