/*
 * Runs a preferences save request off the main thread and turns the outcome into a callback.
 * create wraps the request in an AsyncTask. Its doInBackground sends either a GET to the endpoint,
 * or a JSON POST preceded by a GET that fetches a CSRF token, and returns a JSONObject or null.
 * onPostExecute reads that object, records failure metrics and calls the request's callback with
 * onSuccess or onFail. Each network step records a response-code metric and a timer, and reports
 * caught exceptions to the crash helper when one exists.
 */
package com.amazon.internationalization.service.localization.preferences;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.internationalization.service.localization.metrics.DCMMetricsRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCustomerPreferencesTaskFactory {
    private final static String TAG = SaveCustomerPreferencesTaskFactory.class.getSimpleName();
    private static final Integer TIMEOUT = 10000;//milliseconds
    private static final Integer LONG_TIMEOUT = 20000;//milliseconds

    /**
     * Returns a new task on each call, since an AsyncTask instance can be executed only once.
     * useXops becomes the task's POST switch.
     */
    public AsyncTask<String, Void, JSONObject> create(SavePreferencesRequest savePreferencesRequest, DCMMetricsRecorder metricsRecorder, Boolean useXops) {
        return new SaveCustomerPreferencesTask(savePreferencesRequest, metricsRecorder, useXops);
    }

    protected static class SaveCustomerPreferencesTask extends AsyncTask<String, Void, JSONObject> {

        private final SavePreferencesRequest saveCustomerPreferencesRequest;
        private DCMMetricsRecorder mMetricsRecorder;
        private final Integer mTimeout;
        /**
         * True selects the CSRF-and-POST path, false the plain GET path; it also selects how
         * onPostExecute judges the result.
         */
        private final Boolean mIsSavePostRequest;

        public SaveCustomerPreferencesTask(
                final SavePreferencesRequest saveCustomerPreferencesRequest,
                final DCMMetricsRecorder metricsRecorder, final Boolean isSavePostRequest) {
            this.saveCustomerPreferencesRequest = saveCustomerPreferencesRequest;
            mMetricsRecorder = metricsRecorder;
            // Chosen once per task and applied by openConnection to both connect and read timeouts
            // of every connection: 10000 ms normally, 20000 ms with long timeouts.
            mTimeout = saveCustomerPreferencesRequest.isLongTimeoutEnabled() ? LONG_TIMEOUT : TIMEOUT;
            mIsSavePostRequest = isSavePostRequest;
        }

        /**
         * Runs on a background thread; params[0] is the endpoint given to execute. A null result,
         * possible only on the GET path, is reported as "Network Error".
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            if (mIsSavePostRequest) {
                return callSavePreferencesPostMethod(params[0]);
            } else {
                return callSavePreferencesGetMethod(params[0]);
            }
        }

        /**
         * Returns the parsed body, or null when connecting, reading or parsing throws.
         */
        private JSONObject callSavePreferencesGetMethod(String endpoint) {
            JSONObject responseObject = null;
            Log.d(TAG, "Starting save GET LOP task with " + endpoint);
            MetricEvent timer = mMetricsRecorder.startTimer("http:time");
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                urlConnection = openConnection(endpoint);
                urlConnection.connect();
                // getInputStream throws IOException for error statuses, so a 4xx or 5xx is
                // recorded here and then ends in the error:network branch with a null result.
                mMetricsRecorder.record("http" + urlConnection.getResponseCode());
                in = urlConnection.getInputStream();
                String response = getResponse(in);
                responseObject = new JSONObject(response);
            } catch (SocketTimeoutException e) {
                mMetricsRecorder.record("error:timeout");
                reportCrash(e);
            } catch (IOException e) {
                Log.w(TAG, "Save preferences GET failed", e);
                mMetricsRecorder.record("error:network");
                reportCrash(e);
            } catch (JSONException e) {
                Log.w(TAG, "JSON exception when saving preferences with GET Method",
                        e);
                mMetricsRecorder.record("error:json");
                reportCrash(e);
            } finally {
                // Cleanup and stopTimer run on every path, so the timer is closed even after a
                // failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException e) {
                        Log.w(TAG, "Inputstream failed to close", e);
                    }
                }
                mMetricsRecorder.stopTimer(timer, "http:time");
            }
            return responseObject;
        }

        /**
         * Never returns null, so onPostExecute always takes the POST branch for this task. The
         * result holds status and requestBody only when the server answered. After a missing token
         * or any exception it stays empty, and the default status 500 marks it failed.
         */
        private JSONObject callSavePreferencesPostMethod(String endpoint) {
            JSONObject responseObject = new JSONObject();
            // fetchCsrfToken falls back to a non-empty placeholder when it cannot read a token, so
            // the check below fails only when the server returns an empty token.
            String csrfToken = fetchCsrfToken();
            Log.d(TAG, "Starting save POST LOP task with " + endpoint);
            if (csrfToken != null && !csrfToken.isEmpty()) {
                MetricEvent timer = mMetricsRecorder.startTimer("http:post" + ":time");
                HttpURLConnection urlConnection = null;
                OutputStream outputStream = null;
                // lop and cop are added only when set, so a request with neither posts {}.
                JSONObject requestObject = new JSONObject();
                try {
                    urlConnection = openPostConnection(endpoint, csrfToken);
                    if (saveCustomerPreferencesRequest.getLocale() != null) {
                        requestObject.put("lop", saveCustomerPreferencesRequest.getLocale().toLanguageTag());
                    }
                    if (saveCustomerPreferencesRequest.getCurrency() != null) {
                        requestObject.put("cop", saveCustomerPreferencesRequest.getCurrency().getCurrencyCode());
                    }
                    // getOutputStream needs the setDoOutput call made in openPostConnection, and
                    // it opens the connection itself. The body is therefore written before the
                    // status is read, and the later connect() has no further effect.
                    outputStream = urlConnection.getOutputStream();
                    byte[] input = requestObject.toString().getBytes("utf-8");
                    outputStream.write(input, 0, input.length);
                    urlConnection.connect();
                    // getResponseCode returns 4xx and 5xx codes without throwing, so error
                    // statuses reach the result and are judged in onPostExecute.
                    Integer response = urlConnection.getResponseCode();
                    mMetricsRecorder.record("http:post:" + response);
                    // The posted body is kept so onPostExecute can tell which of lop and cop
                    // failed to sync.
                    responseObject.put("requestBody", requestObject);
                    responseObject.put("status", response);
                } catch (SocketTimeoutException e) {
                    Log.w(TAG, "Save preferences POST failed due to Timeout", e);
                    mMetricsRecorder.record("error:post" + ":timeout");
                    reportCrash(e);
                } catch (IOException e) {
                    Log.w(TAG, "Save preferences POST failed due to IOException", e);
                    mMetricsRecorder.record("error:post" + ":network");
                    reportCrash(e);
                } catch (Exception e) {
                    Log.w(TAG, "Exception when saving preferences with POST Method", e);
                    mMetricsRecorder.record("error:post" + ":internal_error");
                    reportCrash(e);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (final IOException e) {
                            Log.w(TAG, "OutputStream failed to close", e);
                        }
                    }
                    mMetricsRecorder.stopTimer(timer, "http:post" + ":time");
                }
                return responseObject;
            } else {
                Log.w(TAG, "CSRF Token is missing for Save Preferences POST Request");
                mMetricsRecorder.record("error:post" + ":csrf" + ":missing");
                return responseObject;
            }
        }

        /**
         * GETs a token from the marketplace host and returns its token field. On a missing field,
         * bad JSON, an error status or a network failure it reports the problem and returns the
         * placeholder string instead.
         */
        private String fetchCsrfToken() {
            String response = "invalid_csrf_mshop_android";
            String urlString = String.format(
                    "%1$s/customer-preferences/get-csrf-token-for-changing-xop?ref_=mshop_android",
                    saveCustomerPreferencesRequest.getMarketplace().getSecureWebViewHost());
            Log.d(TAG, "Starting fetch CSRF token " + urlString);
            MetricEvent timer = mMetricsRecorder.startTimer("http:post:csrf" + ":time");
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                urlConnection = openConnection(urlString);
                urlConnection.connect();
                mMetricsRecorder.record("http:post:csrf" + ":" + urlConnection.getResponseCode());
                in = urlConnection.getInputStream();
                JSONObject responseObject = new JSONObject(getResponse(in));
                // A body without a token is reported to the crash helper but records no metric,
                // unlike the exception branches.
                if (responseObject.has("token")) {
                    response = responseObject.getString("token");
                } else {
                    String message = "Could not fetch CSRF token for " +
                            "Save Prefereces POST endpoint at marketplace " +
                            saveCustomerPreferencesRequest.getMarketplace();
                    reportCrash(new Throwable(message));
                }
            } catch (JSONException e) {
                Log.w(TAG, "JSON Exception while trying to fetch CSRF Token to save preferences", e);
                mMetricsRecorder.record("error:post" + ":csrf" + ":json");
                reportCrash(e);
            } catch (Exception e) {
                Log.w(TAG, "Exception while trying to fetch CSRF Token to save preferences", e);
                mMetricsRecorder.record("error:post" + ":csrf" + ":internal_error");
                reportCrash(e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException e) {
                        Log.w(TAG, "Inputstream failed to close", e);
                    }
                }
                mMetricsRecorder.stopTimer(timer, "http:post" + ":csrf" + ":time");
            }
            return response;
        }

        /**
         * Only creates and configures the connection; nothing is sent until connect,
         * getOutputStream or a response getter is called.
         */
        private HttpURLConnection openConnection(String urlString) throws IOException {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            Log.d(TAG, "Setting timeout: " + mTimeout + " ms");
            urlConnection.setConnectTimeout(mTimeout);
            urlConnection.setReadTimeout(mTimeout);
            return urlConnection;
        }

        private HttpURLConnection openPostConnection(String urlString, String csrfToken) throws IOException {
            HttpURLConnection urlConnection = openConnection(urlString);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("anti-csrftoken-a2z", csrfToken);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // Must be set before getOutputStream, which otherwise throws for a connection without
            // output enabled.
            urlConnection.setDoOutput(true);
            return urlConnection;
        }

        private String getResponse(InputStream in) throws IOException {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty stream gives "", which new JSONObject rejects with
            // JSONException.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String response = "";
            if (scanner.hasNext()) {
                response = scanner.next();
            }
            return response;
        }

        /**
         * Skips reporting when the crash helper has no instance.
         */
        private void reportCrash(final Throwable e) {
            if (CrashDetectionHelper.getInstance() != null) {
                CrashDetectionHelper.getInstance().caughtException(e);
            }
        }

        /**
         * Runs on the main thread with doInBackground's result, and each branch calls the callback
         * once.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject == null) {
                saveCustomerPreferencesRequest.getCallback().onFail("Network Error");
            } else if (mIsSavePostRequest) {
                // A missing status, as after a missing token or an exception, reads as 500 and
                // fails. Example: 204 succeeds, 403 fails.
                final Integer status = jsonObject.optInt("status", 500);
                if ( status >= 200 && status < 300 ){
                    saveCustomerPreferencesRequest.getCallback().onSuccess(
                            jsonObject.optString("message", "Successful"));
                } else {
                    // Present only when the server answered, so lop and cop sync metrics are
                    // recorded only for a real non-2xx status.
                    JSONObject requestBodyObj = jsonObject.optJSONObject("requestBody");
                    if ( requestBodyObj != null ){
                        if ( requestBodyObj.has("lop") ){
                            mMetricsRecorder.record("error:" + "post" + ":server_lop_sync_failed");
                        }
                        if ( requestBodyObj.has("cop") ){
                            mMetricsRecorder.record("error:" + "post" + ":server_cop_sync_failed");
                        }
                    }
                    saveCustomerPreferencesRequest.getCallback().onFail(
                            jsonObject.optString("message", "Failed"));
                }
            } else {
                // On the GET path, each preference sent needs a non-zero save code in the
                // response, and a missing code counts as 0. Example: locale set with saveLopCode
                // 1, but currency set with no saveCopCode, fails and records the cop metric. A
                // request with neither set always succeeds.
                boolean hasFailed = false;
                Locale locale = saveCustomerPreferencesRequest.getLocale();
                if (locale != null && jsonObject.optInt("saveLopCode", 0) == 0) {
                    hasFailed = true;
                    mMetricsRecorder.record("error:server_lop_sync_failed");
                }
                if (saveCustomerPreferencesRequest.getCurrency() != null && jsonObject.optInt("saveCopCode", 0) == 0) {
                    hasFailed = true;
                    mMetricsRecorder.record("error:server_cop_sync_failed");
                }
                if (hasFailed) {
                    saveCustomerPreferencesRequest.getCallback().onFail(
                            jsonObject.optString("message", "Failed"));
                } else {
                    saveCustomerPreferencesRequest.getCallback().onSuccess(
                            jsonObject.optString("message", "Successful"));
                }
            }
        }
    }
}
