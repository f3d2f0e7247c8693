package com.a9.mobile.api;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.a9.mobile.api.auth.ClientAccountInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * DataUploadManager provides method for fast fire-and-forget upload of data.
 * Intended to be used for uploading debug images and metrics.
 */
public class DataUploadManager {

  /**
   * Set only by init. Until then every upload is silently dropped.
   */
  private static ClientAccountInfo sVisualSearchAccount;
  private static String sServerUrl;

  private DataUploadManager() {}

  /**
   * Initializes the DataUploadManager
   * 
   * @param visualSearchAccount
   *          - account info for visual search
   * @param serverUrl
   *          - the base server URL to use for data upload
   */
  public static void init(ClientAccountInfo visualSearchAccount, String serverUrl) {
    sVisualSearchAccount = visualSearchAccount;
    sServerUrl = serverUrl;
  }

  /**
   * Given data and corresponding key, will upload to external data bucket through available visual search server
   * 
   * @param dataUploadParams
   *          - parameters specifying metadata about the upload data
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void doDataUpload(DataUploadParams dataUploadParams) {
    /* Quick fail checks */
    if (sVisualSearchAccount == null || sServerUrl == null) {
      // Dropped without queueing or retry, and the caller is not told.
      return;
    }
    /* Trigger an asynchronous upload request */
    AsyncTask<DataUploadParams, Void, Boolean> asyncTask = new DataUploadAsyncTask();
    // From Honeycomb on, plain execute() runs tasks one at a time. The thread pool lets several
    // uploads run at once.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataUploadParams);
    } else {
      asyncTask.execute(dataUploadParams);
    }
  }

  private static class DataUploadAsyncTask extends AsyncTask<DataUploadParams, Void, Boolean> {

    @Override
    protected Boolean doInBackground(DataUploadParams... params) {
      HttpClient httpClient = new DefaultHttpClient();
      try {
        DataUploadParams data = params[0];
        /* Build the request URL */
        Uri.Builder uriBuilder = Uri.parse(sServerUrl).buildUpon();
        // The folder goes in as is and must already be encoded. The key name is encoded by
        // appendPath.
        uriBuilder.appendPath("upload").appendEncodedPath(data.encodedFolderName).appendPath(data.keyName)
            .appendQueryParameter("uploadMethod", "async");
        // The same ts value goes into the query and into getAuthtoken, so the token matches the
        // timestamp sent.
        String currTime = ClientAccountInfo.getTimestampInEpochSeconds();
        // WARNING: Do Not Change this order.
        uriBuilder.appendQueryParameter("application", sVisualSearchAccount.getApplication())
            .appendQueryParameter("username", sVisualSearchAccount.getUsername()).appendQueryParameter("ts", currTime)
            .appendQueryParameter("authtoken", sVisualSearchAccount.getAuthtoken(currTime));

        /* perform the request */
        HttpPost httpPostRequest = new HttpPost(uriBuilder.toString());
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // The multipart field is "data", and the key name doubles as the file name.
        builder.addBinaryBody("data", data.data, data.dataContentType, data.keyName);
        httpPostRequest.setEntity(builder.build());

        /* Wait for the response */
        HttpResponse response = httpClient.execute(httpPostRequest);
        String responseString = EntityUtils.toString(response.getEntity());

        // A non-JSON body throws and ends in the false return below.
        JSONObject responseJsonObj = new JSONObject(responseString);
        boolean isUploadSuccessful = false;
        if (responseJsonObj.has("status")) {
          String status = responseJsonObj.getString("status");
          isUploadSuccessful = "SUCCESS".equalsIgnoreCase(status);
        }
        // Success only for a "status" of SUCCESS, in any case. A missing status counts as failure.
        return isUploadSuccessful;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        httpClient.getConnectionManager().shutdown();
      }
      return false;
    }
  }

  /**
   * Holds the fields for one upload. Its private fields are read only by the enclosing class.
   */
  public static class DataUploadParams {
    private byte[] data;
    private String keyName;
    private String encodedFolderName;
    private ContentType dataContentType;

    public DataUploadParams(String encodedFolderName, String keyName, byte[] data, ContentType dataContentType) {
      this.keyName = keyName;
      this.data = data;
      this.encodedFolderName = encodedFolderName;
      this.dataContentType = dataContentType;
    }
  }
}
