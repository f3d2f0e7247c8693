/*
 * Sends one request as an AsyncTask and reports whether a response body was read. doInBackground
 * stores either the body or the exception text in mResponseMsg and returns true or false.
 * onPostExecute, on the main thread, passes that message to the delegate's success or failure
 * callback. mResponseMsg is the only state the two steps share, and it is written before
 * doInBackground returns.
 */
package com.amazon.mShop.location;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends the device's position to the address change URL, off the main thread: posted as the
 * JSON parameters when there are any, else as a plain GET of the URL, whose query carries them.
 */
public class GPSUpdateTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told whether the site took the position.
     */
    public interface GPSUpdateTaskDelegate {
        void updateSuccess(String responseMsg);

        void updateFailure(String responseMsg);
    }

    private final String mUrl;
    private final GPSUpdateTaskDelegate mDelegate;
    private final String mValidationToken;
    private final JSONObject mParameters;
    /**
     * The response body on success, or the exception text on failure; the delegate receives it in
     * both cases.
     */
    private String mResponseMsg;

    public GPSUpdateTask(String url, GPSUpdateTaskDelegate delegate, String validationToken, JSONObject parameters) {
        mUrl = url;
        mDelegate = delegate;
        mValidationToken = validationToken;
        mParameters = parameters;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            final HttpURLConnection connection = LocationTaskUtils.openConnection(mUrl, mValidationToken);
            try {
                // A null or empty JSON object sends no body and leaves the request method as
                // openConnection set it.
                if (mParameters != null && mParameters.length() > 0) {
                    connection.setRequestMethod(LocationWidgetUtils.POST);
                    connection.setDoOutput(true);
                    connection.setRequestProperty(LocationWidgetUtils.CONTENT_TYPE, "application/json");
                    // The try-with-resources block closes the output stream, which finishes the
                    // body before the response is read below.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(mParameters.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Whatever readBody returns becomes the success message.
                mResponseMsg = LocationTaskUtils.readBody(connection);
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // The exception text becomes the failure message, so the delegate gets a string on
            // either path.
            mResponseMsg = e.toString();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            mDelegate.updateSuccess(mResponseMsg);
        } else {
            mDelegate.updateFailure(mResponseMsg);
        }
    }
}
