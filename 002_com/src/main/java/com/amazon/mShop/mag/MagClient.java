package com.amazon.mShop.mag;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ConfigUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * MagClient is responsible for sending needed crash meta data to MAG service, if one is needed.
 */
public class MagClient {
    private static final String TAG          = MagClient.class.getSimpleName();
    private final Context       mApplicationContext;
    private final Callback      mCallback;
    private final URL           mUrl;
    private final Gson          mGson        = new Gson();
    private ThreadPoolExecutor  mExecutor;
    /**
     * Guarded by this object's lock. Once set, call() silently ignores new payloads and no
     * callback fires for them.
     */
    private boolean             mDestroyed;

    /**
     * Initializes MAG client with custom url.
     *
     * @param applicationContext
     *            context of application
     * @param callback
     *            listener where callback lifecycle methods will be called allong the way
     * @param url
     *            url where payload should be sent to
     */
    public MagClient(Context applicationContext, Callback callback, URL url) {
        mApplicationContext = applicationContext;
        mUrl = url;
        mCallback = callback;
    }

    /**
     * Initializes MAG client with default url.
     *
     * @param applicationContext
     *            context of application
     * @param callback
     *            listener where callback lifecycle methods will be called allong the way
     */
    public MagClient(Context applicationContext, Callback callback) {
        // A null URL makes getUrl() read the configured service URL on every request.
        this(applicationContext, callback, null);
    }

    /**
     * Instantiate the executor service used for network request calls
     */
    private synchronized void lazyInit() {
        // Only call() reaches this, and call() and shutdown() hold the same lock, so the executor
        // cannot be created while shutdown() is clearing it.
        if (mExecutor == null) {
            // Create queue and execution handler to handle rejected executions in the case of too many
            // requests
            final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(16);
            // With no core threads, tasks queue first and a single worker drains them. Extra
            // threads, up to 5, start only once all 16 queue slots are full. That allows at most
            // 21 outstanding payloads (5 running, 16 waiting) before rejection, and idle threads
            // exit after 60 seconds.
            RejectedExecutionHandler executionHandler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // A rejected payload is dropped here, and neither onSuccess nor onFailure is
                    // called for it.
                    Log.w(MagClient.TAG, "Request rejected, pool at maximum capacity");
                }
            };
            // Create executor lazily because we don't need to use it all the time
            mExecutor = new ThreadPoolExecutor(0, 5, 60, TimeUnit.SECONDS, queue, executionHandler);
        }
    }

    /**
     * Executes a POST call to the MAG service. Callers should always call {@link #shutdown()} when
     * finished in order to safely terminate background threads.
     */
    public synchronized void call(final MagPayload magPayload) {
        if (!mDestroyed) {
            lazyInit();

            // The request runs on a pool thread, so both callbacks are invoked off the caller's
            // thread, and the payload is read only when the task runs.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    performCall(magPayload);
                }
            });
        }
    }

    /**
     * Forces immediate shutdown of all background threads. This client will be unusable after calling
     * this method.
     */
    public synchronized void shutdown() {
        if (!mDestroyed) {
            if (mExecutor != null) {
                // Interrupts running requests and discards queued payloads. Discarded payloads
                // never reach a callback.
                mExecutor.shutdownNow();
                mExecutor = null;
            }
            mDestroyed = true; // Never unset
        }
    }

    /**
     * Opens connection, sets HTTP headers and timeouts.
     *
     * @param url
     *            the request url
     * @param requestId
     *            the request id
     * @param contentLength
     *            the content length
     * @return the opened connection object
     * @throws IOException
     */
    private HttpURLConnection prepareConnection(final URL url, final int contentLength,
            final String requestId) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Must equal the byte count actually written in performCall, not the character count of
        // the JSON.
        connection.setRequestProperty("Content-Length", Integer.toString(contentLength));
        connection.setRequestProperty("x-amz-msh-appid", getApplicationId());        // Android Application Id
        connection.setRequestProperty("x-amz-msh-sid", getSessionId());             // Session Id

        // Request Id if one is required
        if (requestId != null) {
            // The header is omitted entirely when the payload has no request id.
            connection.setRequestProperty("x-amz-msh-rid", requestId);
        }

        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setDoInput(true);
        connection.setDoOutput(true); // allows writing the request body
        return connection;
    }

    /**
     * Performs the actual network call
     *
     * @param magPayload
     */
    private void performCall(final MagPayload magPayload) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        // Stays 0 when the failure happens before a status line is read, and onFailure then
        // receives that 0.
        int responseCode = 0;

        // onSuccess fires only for status 200. onFailure fires for any other status, including
        // other 2xx codes, and for any IOException raised along the way.
        try {

            String requestBody = createRequestBody(magPayload);
            byte[] payloadBytes = requestBody.getBytes();
            int payloadLength = payloadBytes.length;
            connection = prepareConnection(getUrl(), payloadLength, magPayload.getRequestId());

            // Write request body
            outputStream = connection.getOutputStream();
            outputStream.write(payloadBytes);
            outputStream.flush();

            // Read response code
            responseCode = connection.getResponseCode();

            // Check to make sure we have a response
            if (responseCode == HttpURLConnection.HTTP_OK) {

                // Gather the response body text
                inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, gets a trailing newline, and CR LF endings
                    // become plain LF.
                    sb.append(line).append('\n');
                }

                // Handle the response
                mCallback.onSuccess(responseCode, sb.toString());
            } else {

                // Handle the error code
                throw new IOException("Invalid response code: " + responseCode);
            }

        } catch (MalformedURLException malformedError) {

            // Handle the exception
            mCallback.onFailure(responseCode, malformedError);
        } catch (IOException genericError) {

            // Handle the exception
            mCallback.onFailure(responseCode, genericError);
        } finally {

            // Close input stream if necessary
            if (inputStream != null) {
                // Close failures are ignored so the remaining cleanup still runs.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }

            // Close output stream if necessary
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }

            // Clean up connection
            if (connection != null) {
                // Runs whether the request succeeded or failed, so the connection is released
                // either way.
                connection.disconnect();
            }
        }
    }

    /**
     * Retrieves the proper MAG URL for making calls to MAG
     *
     * @return
     * @throws MalformedURLException
     */
    private URL getUrl() throws MalformedURLException {
        if (mUrl != null) {
            return mUrl;
        } else {
            String magUrl = ConfigUtils.getString(mApplicationContext, R.string.config_mag_serviceURL);
            // A malformed configured URL throws here and is reported through onFailure with status
            // 0.
            return new URL(magUrl);
        }
    }

    /**
     * Function to get session id. Wraps the access to the Cookie Bridge in a separate function.
     *
     * @return the session id
     */
    private String getSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    /**
     * Wrapper around application id lookup
     *
     * @return
     */
    private String getApplicationId() {
        return AndroidPlatform.getInstance().getApplicationId();
    }

    /**
     * Creates the JSON body of the request
     *
     * @return The generated JSON
     */
    private String createRequestBody(MagPayload magPayload) {

        JsonObject input = new JsonObject();
        input.addProperty("applicationStartCount", magPayload.getAppStartCount());
        input.addProperty("applicationStarted", magPayload.isAppStarted());
        input.addProperty("crashInfo", magPayload.getCrashInfo());

        JsonObject requestBody = new JsonObject();
        // The body has the shape {"input": {"applicationStartCount": n, "applicationStarted": b,
        // "crashInfo": s}}.
        requestBody.add("input", input);

        return mGson.toJson(requestBody);
    }

    /**
     * Interface that defines the methods necessary for listening to calls to MAG
     *
     */
    public interface Callback {
        /**
         * Fired at the end of request on HTTP OK without any errors.
         *
         * @param statusCode
         *            the HTTP status code.
         * @param result
         *            the text returned by the server.
         */
        void onSuccess(int statusCode, String result);

        /**
         * Fired when a request to the server is terminated early, either due to a technical issue or
         * invalid HTTP response code.
         *
         * @param statusCode
         *            the HTTP status code, or 0 if none was received
         * @param exception
         *            the {@link IOException} that was thrown during processing
         */
        void onFailure(int statusCode, IOException exception);
    }

    /**
     * Plain mutable holder read later on the pool thread, so it should not be changed after being
     * passed to call().
     */
    public static class MagPayload {
        private String mRequestId;
        private int    mAppStartCount;
        private String mCrashInfo;
        private boolean mAppStarted;

        public MagPayload() {
            // Default constructor
        }

        public void setRequestId(String requestId) {
            mRequestId = requestId;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public void setAppStartCount(int appStartCount) {
            mAppStartCount = appStartCount;
        }

        public int getAppStartCount() {
            return mAppStartCount;
        }

        public void setAppStarted(boolean appStarted) {
            mAppStarted = appStarted;
        }

        public boolean isAppStarted() {
            return mAppStarted;
        }

        public void setCrashInfo(String crashInfo) {
            mCrashInfo = crashInfo;
        }

        public String getCrashInfo() {
            return mCrashInfo;
        }
    }
}
