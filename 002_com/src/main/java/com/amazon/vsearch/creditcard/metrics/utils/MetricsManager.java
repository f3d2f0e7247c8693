/*
 * Collects counter and timing metrics in two static maps, which the synchronized static methods
 * update under the class lock. init fills in the device, app and session fields and starts the
 * session clock, so it must be called before anything is sent. sendMetrics adds the session
 * length, copies both maps into a JSON payload with base device fields, clears the maps, restarts
 * the clock and posts the payload on a background task. startTrackPageView clears both maps except
 * the page's own view count, so only the current page's metrics are collected.
 */
package com.amazon.vsearch.creditcard.metrics.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.amazon.vsearch.giftcard.metrics.utils.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * This class keeps track of the counter and timing metrics for each session and
 * uploads them to the metrics service.
 */
public class MetricsManager{
	private static final String TAG = MetricsManager.class.getSimpleName();
	
	// Counter metrics are used to keep track of how many times something has
	// been clicked. Timing metrics are used to track how long something takes
	// to perform.
	private static HashMap<String, Integer> sCountersMap = new HashMap<String, Integer>();
	/**
	 * Holds durations, except that a page-view key holds its start time in epoch milliseconds
	 * until stopTrackPageView replaces it.
	 */
	private static HashMap<String, Double> sTimingsMap = new HashMap<String, Double>();

	/**
	 * Epoch milliseconds; sendMetrics turns the difference between start and end into the session
	 * length.
	 */
	private static long sSessionStart;
	private static long sSessionEnd;
	private static String sServiceName;
	/**
	 * Placeholder until init replaces it with the default locale string, so a value set through
	 * setMarketPlace before init is lost.
	 */
	private static String sMarketPlace = "1";
	private static int sAppVersionCode;
	/**
	 * While true, sendMetrics neither sends nor clears anything, so counts keep adding up.
	 */
	private static boolean sIsDryRun = false;
	/**
	 * Chooses "MetricsDev" or "MetricsProd" in the Operation field and turns on logging of each
	 * payload.
	 */
	private static boolean sIsDebug;
	private static String sAppVersion;
	private static String sDeviceId;
	/**
	 * Generated once per init and sent unchanged with every upload until init runs again.
	 */
	private static String sSessionId;
	private static Context sContext;

	/**
	 * If a step throws, such as getPackageInfo, the later fields keep their old values and the
	 * session clock is not started.
	 */
	public static void init(Context context) {
		sContext = context;
		try {
			PackageInfo pInfo = sContext.getPackageManager().getPackageInfo(
					sContext.getPackageName(), 0);
			sAppVersion = pInfo.versionName;
			sDeviceId = MetricsHelper.getDeviceID(context);
			sAppVersionCode = pInfo.versionCode;
			sServiceName = pInfo.packageName;
			sMarketPlace = Locale.getDefault().toString();

			sSessionId = UUID.randomUUID().toString();
			sIsDebug = DebugUtil.isDebuggable(context);
			MetricsManager.startSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void setMarketPlace(String marketPlace) {
		MetricsManager.sMarketPlace = marketPlace;
	}
	
	/**
	 * Call to enable or disable dry run mode. In Dry run mode, this class will 
	 * just increment the metrics and not send them out to the service. 
	 */
	public void setDryRunMode(boolean dryMode){
		sIsDryRun = dryMode;
	}
	
	/**
	 * This is called to start the timer
	 */
	public final static synchronized void startSession() {
		sSessionStart = System.currentTimeMillis();
	}

	/**
	 * Records the end time of the current session.
	 */
	public final static synchronized void stopSession() {
		sSessionEnd = System.currentTimeMillis();
	}
	
	/**
	 * Only meaningful after stopSession; sendMetrics records it only when positive.
	 */
	private static synchronized long getSessionLength() {
		return sSessionEnd - sSessionStart;
	}

	/** 
	 * Enters the metric in the counters map if it does not exist and if it does
	 * increments the counter.
	 */
	public final static synchronized void incrementMetric(String metric){
		addOrIncrementMetric(metric);
	}

	/**
	 * A missing key starts at 0, so the first call stores 1 and a stored 3 becomes 4.
	 */
	private final static synchronized void addOrIncrementMetric(String metric){
		Integer counter = 0;
		if (sCountersMap.containsKey(metric))
			counter = sCountersMap.get(metric).intValue();
		counter = counter + 1;
		setCounterMetric(metric, counter);	
	}
	
	public final static synchronized void setCounterMetric(String metric, int counters) {
		sCountersMap.put(metric, counters);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// page view
	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * Flush the cache on the timing and counter maps. This is done to ensure that
	 * only the metrics for the current page view are logged. 
	 */
	public final static synchronized void startTrackPageView(String pageName){
		// The view count is read before the maps are cleared so that it survives: "home.pageview"
		// at 2 becomes 3 while every other counter and timing is dropped.
		int pageViewCounter = 0;
		String viewKey = pageName + ".pageview";
		if (sCountersMap.containsKey(viewKey))
			pageViewCounter = sCountersMap.get(viewKey).intValue();
		
		sTimingsMap.clear();
		sCountersMap.clear();
		
		//store the values in maps
		sCountersMap.put(viewKey, ++pageViewCounter);
		// Stores the start time here; stopTrackPageView later overwrites it with the elapsed time.
		sTimingsMap.put(viewKey, (double) System.currentTimeMillis());
	}
	
	/**
	 * The key has the form page.event.event, for example "scan.tap.event"; it is removed by the
	 * next startTrackPageView.
	 */
	public final static synchronized void trackEvent(String pageName, String eventName){
		int eventCounter = 0;
        StringBuilder eventKeyBuilder = new StringBuilder();
        eventKeyBuilder.append(pageName).append(".")
                       .append(eventName).append(".event");
		if (sCountersMap.containsKey(eventKeyBuilder.toString()))
			eventCounter = sCountersMap.get(eventKeyBuilder.toString()).intValue();
		
		sCountersMap.put(eventKeyBuilder.toString(), ++eventCounter);
	}
	
	public final static synchronized void stopTrackPageView(String pageName){
		String timingViewKey = pageName + ".pageview";
			
		// Starting at 1000 and stopping at 1500 stores 500.0 milliseconds. If the page was never
		// started, all timings are cleared.
		if (sTimingsMap.containsKey(timingViewKey)) {
			double timing = System.currentTimeMillis() - sTimingsMap.get(timingViewKey).doubleValue();
			
			// The elapsed time only replaces the stored start time when it exceeds 20
			if (timing > 20.00)		
				sTimingsMap.put(timingViewKey, timing);
		}else 
			sTimingsMap.clear();	
	}
	
	
	/** 
	 * Records a "Timing" metric.
	 * @param metric
	 * @param timingValueInSecs
	 */
	public final static synchronized void setTimingMetric(String metric, double timingValueInSecs) {
		// Overwrites any earlier value stored under the same key.
		sTimingsMap.put(metric, timingValueInSecs);
	}

	
	/**
	 * Uploads all the metrics to the metrics service. 
	 * It also resets the cache stores for the next upload. 
	 */
	@TargetApi(11)
	public final static synchronized void sendMetrics() {
		try {
            if (!sIsDryRun) {
                // Stop, measure and restart, so each upload reports the time since init or the
                // previous send: a start at 1000 and a send at 6000 record 5000 ms.
                MetricsManager.stopSession();
                long sessionLength = MetricsManager.getSessionLength();
                if (sessionLength > 0) {
                    MetricsManager.setTimingMetric("ux.session.length", sessionLength);
                }

                MetricsManager.startSession();

                JSONObject json = getBaseJSONObject();
                json.put("SESSION_ID", sSessionId);

                // Both JSON objects are built before clearMaps runs, so the payload keeps this
                // batch's values.
                JSONObject countersJson = new JSONObject(sCountersMap);
                json.put("counters", countersJson);
                JSONObject timingJson = new JSONObject(sTimingsMap);
                json.put("timing", timingJson);
                // APP_VERSION is also set in the base object; this put writes the same value
                // again.
                json.put("APP_VERSION_CODE", sAppVersionCode);
                json.put("APP_VERSION", sAppVersion);
                clearMaps();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new MetricUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json);
                } else {
                    new MetricUploadTask().execute(json);
                }
            }
        }catch(Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Operation joins service name, version, mode and platform, so a package "x.app" at version
     * "2.1" in a release build gives "x.app2.1MetricsProdAndroid".
     */
    private static JSONObject getBaseJSONObject() throws Exception {
        JSONObject json = new JSONObject();
        json.put("DEVICE_ID", sDeviceId);
        json.put("MODEL", Build.MODEL);
        json.put("PLATFORM_VERSION", Build.VERSION.SDK_INT + "");
        json.put("PLATFORM", "Android");
        json.put("Marketplace", sMarketPlace);
        json.put("APP_VERSION", sAppVersion);
        json.put("Program", sServiceName);
        json.put("TIMESTAMP", System.currentTimeMillis());
        StringBuilder operationBuilder = new StringBuilder();
        operationBuilder.append(sServiceName).append(sAppVersion);
        if (sIsDebug)
            operationBuilder.append("MetricsDev");
        else
            operationBuilder.append("MetricsProd");
        operationBuilder.append("Android");
        json.put("Operation", operationBuilder.toString());
        json.put("Locale", getLocale());
        return json;
    }
	
	/**
	 * Returns an empty string if reading the default locale throws.
	 */
	private static String getLocale(){
		String lang = "";
		try{
			Locale locale = Locale.getDefault();
			lang = locale.toString();
		}catch(Exception exception){
			exception.printStackTrace();
		}

		return lang;
	}
	
	/**
	 * Only called from within sendMetrics, which already holds the class lock.
	 */
	private static void clearMaps(){
		sTimingsMap.clear();
		sCountersMap.clear();
	}


	/**
	 * Posts the JSON as a single URL-encoded form field named DATA; it returns null when any step
	 * fails.
	 */
	@TargetApi(3)
	private static class MetricUploadTask extends AsyncTask<Object, Void, HttpResponse>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpResponse doInBackground(Object... params) {
			HttpResponse response = null;
			try{
				JSONObject json = (JSONObject) params[0];
	            HttpParams httpParameters = new BasicHttpParams();
	            // The 3000 ms limit applies only to making the connection; no read timeout is set.
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
	           
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            nameValuePairs.add(new BasicNameValuePair("DATA", json.toString()));
	            if (sIsDebug)
	               Log.d(TAG, json.toString());
	            HttpClient httpclient = new DefaultHttpClient(httpParameters);
	            HttpPost httppost = new HttpPost(
	                    "https://eventlog.example/vsmetrics");
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));	
	            try {
	                response = httpclient.execute(httppost);
	                // The reply body is read to the end and discarded before the connection
	                // manager is shut down.
	                if (response.getEntity() != null)
	                    response.getEntity().consumeContent();
	            } finally {
	                httpclient.getConnectionManager().shutdown();
	            }

			}catch (Exception exception) {
				exception.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(HttpResponse result) {
			super.onPostExecute(result);
		}
	}
}
