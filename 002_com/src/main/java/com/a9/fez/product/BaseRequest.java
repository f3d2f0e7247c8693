/*
 * Base for PISA endpoint requests sent through a Volley queue created per instance. The
 * constructor picks the server URL and the appVersion query part, and a feature flag can replace
 * either one. GET requests carry credentials in the URL built by getAuthUrl, and POST requests
 * carry them in the JSON payload. Both sign with genAuthToken, whose token is cached in static
 * fields shared by all subclasses.
 */
package com.a9.fez.product;

import android.content.Context;
import android.os.Bundle;

import com.a9.fez.ARFeatures;
import com.a9.fez.helpers.FezConstants;
import com.a9.fez.pisa.AddToCartResponse;
import com.a9.fez.product.pisavariation.PISAGSONRequest;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.pisa.PISAManager;
import com.a9.pisa.PISARequest;
import com.a9.pisa.util.Expirable;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.vsearch.config.VSearchApp;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends PISARequest
{
	private static AuthToken sAuthToken;
	private static String sLastApplication;

	protected RequestQueue mRequestQueue;
	protected Class mResultClass;

	protected ClientAccountInfo mClientAccountInfo;

	protected String mBaseUrl;
	private String appVersion = null;
	protected String currentLocale = null;

	/**
	 * Leaves the queue, URL and account info null, so the send and URL methods need the Context
	 * constructor.
	 */
	public BaseRequest()
	{
	}

	protected BaseRequest(Context context)
	{
		mRequestQueue = Volley.newRequestQueue(context);
		mBaseUrl = VSearchApp.getA9VSServerUrl();
		// With the beta flag on, the feature text replaces the server URL entirely.
		if(ARFeatures.isFeatureEnabled("arBetaEndpoint")) {
			mBaseUrl = ARFeatures.getFeatureTextValue("betaEndpointText");
		}
		mClientAccountInfo = VSearchApp.getA9VSClientAccountInfo();
		currentLocale = VSearchApp.getInstance().getCurrentLocaleString();
		appVersion = String.format("appVersion=%s", FezConstants.getAppVersion());
		if(ARFeatures.isFeatureEnabled("arAppVersion")) {
			appVersion = String.format("appVersion=%s", ARFeatures.getFeatureTextValue("appVersionText"));
		}
	}

	/**
	 * Sends a GET to getAuthUrl and parses the reply into a Gson JsonObject; the tag lets
	 * cancelPISARequests cancel it.
	 */
	public void sendGETRequest(final Response.Listener responseListener, Response.ErrorListener errorListener, String productSearcherTag){
		PISAGSONRequest gsonRequest = new PISAGSONRequest<>(getAuthUrl(), JsonObject.class, null,responseListener,errorListener);
		gsonRequest.setTag(productSearcherTag);
		mRequestQueue.add(gsonRequest);
	}

	public void sendPOSTRequest(String url, JSONObject payload, AddToCartResponse addToCartResponse, Bundle arTrackingBundle){
		try {
			// Credentials are added to the caller's payload object in place; a put failure is only
			// logged, and the request is sent anyway.
			payload.put("authtoken", genAuthToken(ClientAccountInfo.getTimestampInEpochSeconds(), mClientAccountInfo.getApplication()));
			payload.put("ts",Long.parseLong(ClientAccountInfo.getTimestampInEpochSeconds()));
			payload.put("amznSessionId",CookieBridge.getCurrentSessionId());
			payload.put("username",mClientAccountInfo.getUsername());
			payload.put("application",mClientAccountInfo.getApplication());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, payload, response -> {
			try {
				// Success is judged by responseCode in the JSON body, not by the HTTP status. Any
				// value but 200, a missing code or a transport error calls onAddToCartFailed.
				if(response.getInt("responseCode") == 200){
					addToCartResponse.onAddToCartSuccess(arTrackingBundle);
				}else {
					addToCartResponse.onAddToCartFailed(arTrackingBundle);
				}

			} catch (JSONException e) {
				addToCartResponse.onAddToCartFailed(arTrackingBundle);
				e.printStackTrace();
			}
		}, error -> addToCartResponse.onAddToCartFailed(arTrackingBundle));

		mRequestQueue.add(jsonObjectRequest);
	}

	public String getAuthUrl()
	{
		getUrlQuery();
		// Result shape: base + /pisa + path + ?deviceOs=android&appVersion=...&amznSessionId=...&
		// + query + &application=...&username=...&authtoken=.... The authtoken value itself
		// contains &ts=, which adds a ts parameter.
		return mBaseUrl
				+ "/pisa"
				+ getUrlPath()
				+ "?deviceOs=android&"
				+ appVersion
				+ String.format("&amznSessionId=%s", CookieBridge.getCurrentSessionId())
				+ "&"
				+ getUrlQuery()
				+ String.format("&application=%s&username=%s&authtoken=%s",
				mClientAccountInfo.getApplication(),
				mClientAccountInfo.getUsername(),
				genAuthToken(ClientAccountInfo.getTimestampInEpochSeconds(),
						mClientAccountInfo.getApplication()));
	}

	protected String genAuthToken(String timeStamp, String application)
	{

		// A new token is built when none exists, when it has expired, or when the application
		// differs from the last one. Otherwise the cached token is returned with the timestamp
		// from when it was built, and the timeStamp argument is ignored.
		if (sAuthToken == null || sAuthToken.isExpired() || !application.equals(sLastApplication))
		{
			sLastApplication = application;
			PISAManager.setApplication(application);
			String secret = mClientAccountInfo.getSecret();
			String username = mClientAccountInfo.getUsername();
			String clientApplication = mClientAccountInfo.getApplication();

			// The hash input joins secret, username, application and timestamp with no separator.
			String authTokenStr = getSHA512FromString(secret + username + clientApplication + timeStamp) + "&ts=" + timeStamp;
			sAuthToken = new AuthToken(authTokenStr);
		}
		return sAuthToken.getToken();
	}

	private class AuthToken extends Expirable
	{
		private String authToken;

		public AuthToken(String authToken)
		{
			// Expiry period handed to Expirable; isExpired decides when genAuthToken rebuilds the
			// token.
			super(900000);
			this.authToken = authToken;
		}

		public String getToken()
		{
			return authToken;
		}
	}


	private String getSHA512FromString(String str)
	{
		try
		{
			MessageDigest mdSha512 = MessageDigest.getInstance("SHA-512");
			mdSha512.update(str.getBytes("UTF-8"));
			byte[] sha512Hash = mdSha512.digest();
			StringBuilder byteStr = new StringBuilder();
			// Adding 0x100 forces three hex digits, so substring(1) keeps two digits with any
			// leading zero. Byte 0x0A gives 0x10A, then 10a, then 0A; byte -1 masks to 0xFF, gives
			// 1ff, then FF.
			for (int i = 0; i < sha512Hash.length; i++)
			{
				// convert the byte to hex format
				String hex = java.lang.Integer.toString((sha512Hash[i] & 0xff) + 0x100, 16).substring(1).toUpperCase();
				byteStr.append(hex);
			}
			return byteStr.toString();
		} catch (Exception e)
		{
		}
		return str;
	}

	/**
	 * Cancel PISA request
	 */

	public void cancelPISARequests(String productSearcherTag)
	{
		// Cancels tagged requests, stops the queue and drops it. After this the instance cannot
		// send again, and a second call does nothing.
		if (mRequestQueue != null)
		{
			mRequestQueue.cancelAll(productSearcherTag);
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}
}
