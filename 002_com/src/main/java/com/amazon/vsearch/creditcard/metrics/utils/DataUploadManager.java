/*
 * Uploads one binary block to a configured server as a multipart HTTP POST, with account
 * credentials carried as query parameters. init must run first and store the credentials and base
 * URL in shared static fields; until then doDataUpload returns without doing anything. Each upload
 * runs in its own background task, which builds the request URL, posts the data and reads a JSON
 * "status" field from the reply. The task reads the static fields when it runs, not when it is
 * created.
 */
package com.amazon.vsearch.creditcard.metrics.utils;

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

public class DataUploadManager {

    /**
     * Shared credentials written by init and read from the background thread when each request URL
     * is built.
     */
    private static ClientAccountInfo sVisualSearchAccount;

    /**
     * Base URL that every upload path is appended to; null until init runs.
     */
    private static String sServerUrl;

    private DataUploadManager(){}

    public static void init(ClientAccountInfo credentials, String serverUrl) {

        sVisualSearchAccount = credentials;

        sServerUrl = serverUrl;

    }

    private static class DataUploadAsyncTask extends AsyncTask<DataUploadParams, Void, Boolean> {

        @Override
        protected Boolean doInBackground(DataUploadParams... params) {

            // Stays false unless the reply JSON has a "status" of "SUCCESS" in any letter case;
            // any exception along the way also leaves it false.
            boolean success = false;
            // A new client is created for each upload and shut down in the finally block, so no
            // connections are shared between tasks.
            HttpClient client = new DefaultHttpClient();

            try {

                //only the first data block is uploaded

                DataUploadParams dp = params[0];

                //build web request for service

                Uri serverUri = Uri.parse(sServerUrl);


                // buildUpon keeps the server's own path, so a base path of /v1 becomes
                // /v1/upload/{folder}/{key}. The folder is added with appendEncodedPath and is not
                // escaped again, so it must already be in %HH form; the key is added with
                // appendPath and is escaped.
                Uri.Builder uriBuilder = serverUri.buildUpon();


                //{server-url}/upload/{folder}/{key}?uploadMethod=async&application={app}&username={user}&ts={secondssinceepoch}&authtoken={token}

                uriBuilder.appendPath("upload")
                        .appendEncodedPath(dp.encodedFolderName)
                        .appendPath(dp.keyName)
                        .appendQueryParameter("uploadMethod", "async");

                // The timestamp is read once so that the "ts" parameter and the token built from
                // it match.
                String ts = ClientAccountInfo.getTimestampInEpochSeconds();

                //add app authentication credentials

                uriBuilder.appendQueryParameter("application", sVisualSearchAccount.getApplication())
                          .appendQueryParameter("username", sVisualSearchAccount.getUsername())
                          .appendQueryParameter("ts", ts)
                          .appendQueryParameter("authtoken", sVisualSearchAccount.getAuthtoken(ts));

                //send the data as a multipart form

                HttpPost httpPost = new HttpPost(uriBuilder.toString());



                // The body holds a single part named "data", with keyName as its filename and the
                // caller's content type.
                MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();

                multipartEntityBuilder.addBinaryBody("data", dp.data, dp.dataContentType, dp.keyName);

                httpPost.setEntity(multipartEntityBuilder.build());

                //execute http request
                HttpResponse response = client.execute(httpPost);

                //converting response to string
                String output = EntityUtils.toString(response.getEntity());

                //parse json
                JSONObject jsonObject = new JSONObject(output);

                // A reply without "status" counts as a failure; a body that is not JSON throws and
                // is caught below.
                if (jsonObject.has("status")) {

                    success = "SUCCESS".equalsIgnoreCase(jsonObject.getString("status"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after failure, so connections are released either way.
                client.getConnectionManager().shutdown();
            }

            return success;
        }


    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void doDataUpload(DataUploadParams params) {
        // Uploads are dropped without notice until init has supplied both the credentials and the
        // URL.
        if(sVisualSearchAccount == null || sServerUrl == null){
            return;
        }
        DataUploadAsyncTask task = new DataUploadAsyncTask();
        // On API 11 and above, the thread-pool executor lets several uploads run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
         } else {
          task.execute(params);
        }
    }






    /**
     * Value holder; the outer class reads its private fields directly, and nothing changes them
     * after construction.
     */
    public static class DataUploadParams {

        private String encodedFolderName; //folder must be url encoded, all special characters transformed to %HH notation
        private String keyName;
        private byte[] data;
        private ContentType dataContentType;


        public DataUploadParams(String encodedFolderName, String keyName, byte[] data, ContentType contentType){
            this.keyName = keyName;
            this.data = data;
            this.encodedFolderName = encodedFolderName;
            this.dataContentType = contentType;
        }

    }

}
