/*
 * Fetches LOPR recording limits as JSON over HTTP on a background thread and applies them on the
 * main thread. doInBackground opens the URL passed to execute, reads the whole body into a
 * JSONObject and returns it. A timeout, I/O or parse error is logged, counted as a failure metric
 * and turned into an empty object. onPostExecute then enables the given recorder with the
 * response's duration, amount and groupcount and hands it to the marketplace resources. It does so
 * only when "included" is 1 and duration and amount are positive.
 */
package com.amazon.shopkit.service.marketplaceresources.impl.metrics;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task that will get the metrics params from the LOPR endpoint.
 */
class LOPRDataRequestTask extends AsyncTask<String, Void, JSONObject> {
    private final static String TAG = LOPRDataRequestTask.class.getSimpleName();

    /**
     * Timeout in milliseconds (10 seconds). It applies to establishing the connection and to
     * each read of the response.
     */
    private final static Integer TIMEOUT = 10000;
    private MarketplaceResources mMarketplaceResources;
    private LOPRMetricsRecorder mRecorder;
    private MetricsFactory metricsFactory;

    public LOPRDataRequestTask(MarketplaceResources marketplaceResource, LOPRMetricsRecorder recorder, MetricsFactory metricsFactory) {
        mMarketplaceResources = marketplaceResource;
        mRecorder = recorder;
        this.metricsFactory = metricsFactory;
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so next() returns the whole stream
     * as one token. An empty body yields "", which the JSON parser then rejects with
     * JSONException.
     */
    private String getResponse(final InputStream in) {
        final Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            return s.hasNext() ? s.next() : "";
        } finally {
            s.close();
        }
    }

    /**
     * Only url[0] is used, and any extra arguments are ignored.
     */
    @Override
    protected JSONObject doInBackground(String... url) {
        Log.d(TAG, "Starting LOPR data request task with " + url[0]);

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        // SocketTimeoutException is caught before IOException, its superclass, so timeouts get
        // their own failure message.
        try {
            URL url2 = new URL(url[0]);
            urlConnection = (HttpURLConnection) url2.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.connect();
            in = urlConnection.getInputStream();

            JSONObject jsonPayload = new JSONObject(getResponse(in));

            return jsonPayload;
        } catch (SocketTimeoutException e) {
            recordFailureMetrics("Socket timeout",e);
        } catch (IOException e) {
            recordFailureMetrics("LOPR Data Request failed", e);
        } catch (JSONException e) {
            recordFailureMetrics("JSON exception when saving preferences", e);
        } finally {
            // The connection is disconnected before the stream is closed. A failure to close is
            // recorded as its own metric but does not change the returned object.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    recordFailureMetrics("Inputstream failed to close", e);
                }
            }
        }

        // This is reached only after an exception. The empty object has no "included" key, so
        // optInt gives 0 and onPostExecute returns without enabling anything.
        return new JSONObject();
    }

    private void recordFailureMetrics(String msg, Exception e) {
        Log.w(TAG, msg, e);
        MetricEvent event = metricsFactory.createMetricEvent("MICP:LOPR:Android:Failure", "FetchingConfiguration");
        // The counter name joins the message and the exception's message, for example "Socket
        // timeout:" followed by the timeout text, so each distinct error text gets its own
        // counter.
        event.addCounter(msg + ":" + e.getMessage(), 1.0);
        metricsFactory.record(event);
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        Log.d(TAG, "LOPR endpoint response: " + result.toString());

        // For example, {"included":1,"duration":30,"amount":500,"groupcount":20} passes and
        // enables a 30-minute, 500-string window with groups of 20 strings. A missing groupcount
        // gives an aggregation capacity of 0.
        if (result.optInt("included", 0) != 1) {
            return;
        }

        int duration = result.optInt("duration", 0);
        int amount = result.optInt("amount", 0);
        int capacity = result.optInt("groupcount", 0);

        if (duration > 0 && amount > 0) {
            mRecorder.enableMetrics(duration, amount, capacity);
            ((MarketplaceResourcesImpl) mMarketplaceResources).setLOPRMetricsRecorder(mRecorder);
        }
    }
}
