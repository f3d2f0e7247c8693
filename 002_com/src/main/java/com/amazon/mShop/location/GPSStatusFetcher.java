/*
 * Runs one fetch as an AsyncTask in two steps. doInBackground builds the HTTPS address from the
 * current domain and mPath, reads the body and maps it onto GPSStatusModel. onPostExecute then
 * hands the outcome to the delegate on the main thread. The background step returns either the
 * model or the caught exception as a single Object, and the main-thread step tells them apart by
 * type.
 */
package com.amazon.mShop.location;

import android.net.Uri;
import android.os.AsyncTask;

import com.amazon.mShop.location.model.GPSStatusModel;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;

/**
 * Fetches the GPS configuration from the given path of the marketplace's site, off the main
 * thread, and hands it to its delegate.
 */
public class GPSStatusFetcher extends AsyncTask<Void, Void, Object> {

    /**
     * Told of the fetched configuration, or of the failure.
     */
    public interface GPSStatusFetcherTaskDelegate {
        void onSuccess(GPSStatusModel gpsStatusModel);

        void onFailure(Throwable e);
    }

    private final String mPath;
    private final String mValidationToken;
    private final GPSStatusFetcherTaskDelegate mDelegate;

    public GPSStatusFetcher(String path, String validationToken, GPSStatusFetcherTaskDelegate delegate) {
        mPath = path;
        mValidationToken = validationToken;
        mDelegate = delegate;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            final String url = new Uri.Builder().scheme(LocationWidgetUtils.HTTPS)
                    .authority(LocationTaskUtils.getCurrentDomain()).path(mPath).build().toString();
            final HttpURLConnection connection = LocationTaskUtils.openConnection(url, mValidationToken);
            try {
                // Unknown properties are ignored, so fields in the response that GPSStatusModel
                // lacks do not fail the parse.
                return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .readValue(LocationTaskUtils.readBody(connection), GPSStatusModel.class);
            } finally {
                // The connection is closed whether reading and parsing succeed or throw.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure, whether in building the address, connecting or parsing, is returned
            // rather than thrown, so it reaches the delegate through onFailure.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The model type marks success; any other result is treated as the exception returned by
        // doInBackground.
        if (result instanceof GPSStatusModel) {
            mDelegate.onSuccess((GPSStatusModel) result);
        } else {
            mDelegate.onFailure((Throwable) result);
        }
    }
}
