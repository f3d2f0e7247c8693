/*
 * Collects gift-card usage counters and timings in static maps and uploads them as one JSON
 * document per sendMetrics call. init must run first: it reads the package version, device id,
 * locale, debug flag and upload URL, then creates a session id and starts the session clock. The
 * counter and timing methods fill the maps between sends. sendMetrics records the session length,
 * copies both maps into the payload, clears them and restarts the clock, so each upload covers the
 * events since the previous one. The HTTP POST runs on an AsyncTask, off the calling thread.
 */
package com.amazon.vsearch.giftcard.metrics.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class MetricsManager {
	private static final String TAG = MetricsManager.class.getSimpleName();

    private static String sServiceName;

    private static String sDeviceId;

    private static int sAppVersionCode;

    private static String sAppVersion;

    private static Context sContext;

    /**
     * Counter values keyed by metric name, such as "Home.pageview" or "Scan.Flash.event"; they are
     * changed only inside synchronized methods or from clearMaps, which the synchronized
     * sendMetrics calls.
     */
    private static HashMap<String, Integer> sCountersMap = new HashMap<String, Integer>();

    /**
     * Holds timings in milliseconds, except that a page-view entry holds its start timestamp until
     * stopTrackPageView replaces it with the elapsed time.
     */
    private static HashMap<String, Double> sTimingsMap = new HashMap<String, Double>();

    private static long sSessionStart;

    private static long sSessionEnd;

    private static String sSessionId;

    /**
     * Stays "1" until init replaces it with the default locale's string, such as en_US;
     * setMarketPlace can override it later.
     */
    private static String sMarketPlace = "1";

    private static String sHTTPUrlServer;

    private static boolean sIsDebug;

    /**
     * While this is true, sendMetrics does nothing, so the maps keep growing and the session clock
     * is not reset.
     */
    private static boolean sIsDryRun = false;

    private static GiftCardMetricsRecorder mGiftCardMetricsRecorder;

    public static void init(final Context context, final GiftCardMetricsRecorder giftCardMetricsRecorder) {

        MetricsManager.sContext = context;
        mGiftCardMetricsRecorder = giftCardMetricsRecorder;

        // Any failure, such as a null recorder, is printed. Fields after the failing step are left
        // unset and the session clock is not started.
        try {

            final PackageInfo packageInfo = MetricsManager.sContext.getPackageManager().getPackageInfo(
                    MetricsManager.sContext.getPackageName(), 0);

            MetricsManager.sAppVersion = packageInfo.versionName;
            MetricsManager.sDeviceId = MetricsHelper.getDeviceID(context);
            MetricsManager.sAppVersionCode = packageInfo.versionCode;
            MetricsManager.sServiceName = packageInfo.packageName;

            MetricsManager.sMarketPlace = Locale.getDefault().toString();
            MetricsManager.sSessionId = UUID.randomUUID().toString();
            MetricsManager.sIsDebug = DebugUtil.isDebuggable(context);
            MetricsManager.sHTTPUrlServer = mGiftCardMetricsRecorder.getHTTPPostServerUrl();

            // Starts the first session only after every field is filled; sendMetrics later
            // measures from this point.
            startSession();
        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }

    public static void setMarketPlace(String location) {

        sMarketPlace = location;
    }

    /**
     * Starts counting session time
     */
    public final static synchronized void startSession() {
        sSessionStart = System.currentTimeMillis();
    }

    /**
     * Stops counting session time
     */
    public final static synchronized void stopSession() {
        sSessionEnd = System.currentTimeMillis();
    }

    /**
     * The result is meaningful only after stopSession; sendMetrics calls stopSession just before
     * this.
     */
    private static synchronized long getSessionLength() {
        return sSessionEnd - sSessionStart;
    }

    /**
     * Increments metric by one
     * @param counterName - name of metric to increment
     */
    public static final synchronized void incrementMetric(final String counterName) {
        addOrIncrementMetric(counterName);
    }

    /**
     * Checks if metric exists, if exists increment it by one and store else
     * store with initial value of 1.
     * @param counterName - name of metric
     */
    private static final synchronized void addOrIncrementMetric(final String counterName) {

        // Starts at zero when the name is absent, so a new counter is stored as 1 and an existing
        // 3 becomes 4.
        Integer counter = Integer.valueOf(0);

        if (sCountersMap.containsKey(counterName)) {
            counter = sCountersMap
                    .get(counterName);
        }

        counter = Integer.valueOf(counter.intValue() + 1);

        setCounterMetric(counterName, counter.intValue());
    }

    public static final synchronized void setCounterMetric(final String counterName, final int value) {

        sCountersMap.put(counterName, Integer.valueOf(value));
    }

    /**
     * method to start tracking page view
     * @param pageView - name of page
     */
    public final static synchronized void startTrackPageView(final String pageView) {

        int pageViewCount = 0;

        // A page "Home" gives the key "Home.pageview". The count is read before the maps are
        // cleared so that it survives the clear.
        final String pageTypeHitKey = pageView + ".pageview";

        if (sCountersMap.containsKey(pageTypeHitKey)) {

            pageViewCount = sCountersMap.get(pageTypeHitKey)
                    .intValue();
        }

        // Discards every counter and timing not yet sent, not just this page's, whenever a page
        // view starts.
        sTimingsMap.clear();
        sCountersMap.clear();

        pageViewCount++;

        sCountersMap.put(pageTypeHitKey, Integer.valueOf(pageViewCount));

        sTimingsMap.put(pageTypeHitKey, Double.valueOf(System.currentTimeMillis()));

    }

    /**
     * method to track events within a session. Each event is counted in the
     * counters map.
     * @param actionName - name of action/event category
     * @param label - additional description for action
     */

    public final static synchronized void trackEvent(final String actionName, final String label) {

        int actionCount = 0;

        final StringBuilder builder = new StringBuilder();
        // The key joins action and label with dots and adds ".event"; for example,
        // ("Scan","Flash") gives "Scan.Flash.event", and each repeat adds one.
        builder.append(actionName).append(".").append(label).append(".event");

        if (sCountersMap.containsKey(builder.toString())) {

            actionCount = sCountersMap.get(builder.toString())
                    .intValue();
        }

        sCountersMap.put(builder.toString(), Integer.valueOf(++actionCount));

    }

    /**
     * Stops tracking the page view and records its duration when it exceeds
     * 20 milliseconds.
     * @param pageView - name of the page
     */
    public final static synchronized void stopTrackPageView(final String pageView) {

        final String pageTypeHitKey = pageView + ".pageview";

        // If no startTrackPageView was made for this page, all timings are cleared instead.
        if (sTimingsMap.containsKey(pageTypeHitKey)) {

            double currentTime = Double.valueOf(System.currentTimeMillis()).doubleValue();

            double timerValue = Double.valueOf(currentTime).doubleValue()
                    - sTimingsMap.get(pageTypeHitKey).doubleValue();

            // Only durations above 20 ms replace the stored start timestamp. For example, a start
            // at 1000 and a stop at 1150 stores 150, while a stop at 1015 leaves 1000 in place.
            if (timerValue > 20) { // 20 milliseconds

                sTimingsMap.put(pageTypeHitKey, Double.valueOf(timerValue));
            }
        } else {

            sTimingsMap.clear();
        }

    }

    /**
     * method to set timing metric - refresh delay, time taken to process API
     * call, time taken to call startTrackPageView and stopTrackPageView etc.
     * @param timingName - name of metric
     * @param timeLengthMS - time value in milliseconds
     */
    public final static synchronized void setTimingMetric(final String timingName,
                                                          final double timeLengthMS) {

        sTimingsMap.put(timingName, Double.valueOf(timeLengthMS));
    }

    /**
     * Send metrics using HTTP Post.
     */
    @TargetApi(11)
    public final static synchronized void sendMetrics() {

        try {

            if (!sIsDryRun) {

                // Stops and at once restarts the clock so the next upload measures from this send;
                // a zero or negative length is not recorded.
                stopSession();
                final long sessionLength = getSessionLength();

                if (sessionLength > 0) {

                    setTimingMetric("ux.session.length", sessionLength);
                }

                startSession();

                final JSONObject jsonObj = getBaseJSONObject();

                jsonObj.put("SESSION_ID", sSessionId);
                // new JSONObject(map) copies the entries, so the clearMaps call below does not
                // empty the payload.
                jsonObj.put("counters", new JSONObject(sCountersMap));
                jsonObj.put("timing", new JSONObject(sTimingsMap));
                jsonObj.put("APP_VERSION_CODE", sAppVersionCode);
                jsonObj.put("APP_VERSION", sAppVersion);

                clearMaps();

                // From API 11, execute runs tasks one at a time on a serial executor; the thread
                // pool lets uploads run at the same time, while older platforms fall back to
                // execute.
                if (Build.VERSION.SDK_INT >= 11) {

                    new MetricUploadTask()
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    new Object[] {
                                            jsonObj
                                    });
                } else {

                    new MetricUploadTask().execute(jsonObj);
                }

            }

        } catch (Exception exception) {

            // A JSON or task failure is printed and that send is dropped; values already removed
            // by clearMaps are not restored.
            exception.printStackTrace();
        }
    }

    /**
     * Sets the static flag that every sendMetrics call reads, so the setting applies to all
     * callers.
     */
    public void setDryRunMode(boolean value) {

        sIsDryRun = value;
    }

    /**
     * Base JSON object to hold device related data.
     * @return - JSON object containing device related information.
     * @throws Exception
     */
    private static JSONObject getBaseJSONObject()
            throws Exception {

        final JSONObject object = new JSONObject();
        object.put("DEVICE_ID", sDeviceId);
        object.put("MODEL", Build.MODEL);
        object.put("PLATFORM_VERSION", "" + Build.VERSION.SDK_INT);
        object.put("PLATFORM", "Android");
        object.put("Marketplace", sMarketPlace);
        object.put("APP_VERSION", sAppVersion);
        object.put("Program", sServiceName);
        object.put("TIMESTAMP", System.currentTimeMillis());

        // Joins the service name, the version, a debug or release marker and "Android". For
        // example, "com.example", "2.1" and a debuggable build give
        // "com.example2.1MetricsDevAndroid".
        StringBuilder operation = new StringBuilder();
        operation.append(sServiceName).append(sAppVersion);
        if (sIsDebug) {
            operation.append("MetricsDev");
        } else {
            operation.append("MetricsProd");
        }
        operation.append("Android");

        object.put("Operation", operation.toString());
        object.put("Locale", getLocale());
        return object;
    }

    /**
     * Returns the empty string if reading the default locale throws.
     */
    private static String getLocale() {

        String locale = "";
        try {
            final Locale currentLocale = Locale.getDefault();
            locale = currentLocale.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return locale;
    }

    private static void clearMaps() {

        sTimingsMap.clear();
        sCountersMap.clear();
    }

    /**
     * This AsyncTask does the actual uploading of metrics over the wire using
     * {@link HttpPost} call. The parameter sent is the JSONObject.
     */
    private static class MetricUploadTask extends AsyncTask<Object, Void, HttpResponse> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected HttpResponse doInBackground(final Object... arg0) {

            HttpResponse response = null;
            DefaultHttpClient httpclient = null;
            
            try {
                JSONObject jsonObject = (JSONObject) arg0[0];
                final BasicHttpParams httpParameters = new BasicHttpParams();

                // Limits only connection setup to 3 seconds; no read timeout is set here.
                final int DEFAULT_TIMEOUT_MS = 3000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULT_TIMEOUT_MS);

                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                // Sends the whole JSON text as one URL-encoded form field named DATA.
                nameValuePairs.add(new BasicNameValuePair("DATA", jsonObject.toString()));

                
                if (sIsDebug) {
                    Log.d(TAG, jsonObject.toString());
                }
                
                httpclient = new DefaultHttpClient(httpParameters);
                HttpPost httppost = new HttpPost(MetricsManager.sHTTPUrlServer);

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                // Reads the body to its end so the connection can be released before the client
                // shuts down.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } catch (Exception exception) {

                exception.printStackTrace();
            } finally {
                // Shuts down the connection manager even when the request failed, which releases
                // its connections.
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }

            // Null if the request threw before a response arrived; onPostExecute does nothing
            // beyond the base call.
            return response;
        }

        @Override
        protected void onPostExecute(final HttpResponse result) {

            super.onPostExecute(result);
        }
    }

}
