package com.amazon.mShop.iss.debug;

import android.net.Uri;
import android.webkit.URLUtil;

import com.amazon.mShop.platform.Platform;
import com.amazon.retailsearch.client.AndroidRetailSearchClient;
import com.amazon.rio.j2me.client.persistence.DataStore;

import org.json.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ISSWebViewDebugOverrides
 * 
 *  A container for debug override values related to the ISS. This class has three groups of methods:
 *  1. To set the debug url/cookie. 
 *  	a. setDebugUrlOverride
 *  	b. setDebugCookieValueOverride
 *  2. To get the user-set url/cookie 
 *  	a. getDebugCookieValueOverride
 *  	b. getDebugUrlOverride
 *  3. To get cookie/url for ISS Webview.
 *  	a. getDebugCookie
 *  	b. getDebugUrl
 * 
 */
public class ISSWebViewDebugOverrides 
{
	private final DataStore dataStoreConnector;

	/**
	 * These are keys in the data store. Renaming one means values saved under the old key are no
	 * longer found.
	 */
	final String DEBUG_ISS_WEBVIEW_URL = "debugISSWebViewUrl";
	final String DEBUG_ISS_WEBVIEW_COOKIE = "debugISSWebViewCookieValue";
	final String DEBUG_COOKIE_KEY = "overrides-pagehost-endpoint";


	private ISSWebViewDebugOverrides(DataStore dataStoreConnector)
	{
		this.dataStoreConnector = dataStoreConnector;
	}

	public static ISSWebViewDebugOverrides getSettings()
	{
		// Each call builds a new instance. No values are cached, so every read goes to the data
		// store.
		return getSettings(Platform.Factory.getInstance().getDataStore());
	}

	public static ISSWebViewDebugOverrides getSettings(DataStore dataStorePlatformConnector)
	{
		return new ISSWebViewDebugOverrides(dataStorePlatformConnector);
	}


	boolean setDebugUrlOverride(String userSetUrl)
	{
		// An invalid URL leaves any previously stored URL unchanged.
		boolean isValid = URLUtil.isValidUrl(userSetUrl);

		if(isValid)
		{
			dataStoreConnector.putString(DEBUG_ISS_WEBVIEW_URL, userSetUrl);
		}

		return isValid;
	}

	boolean setDebugCookieValueOverride(String userSetCookieValue)
	{
		boolean isValid = true;
		String decodedCookieValue;

		try
		{
			JSONObject cookie = Cookie.toJSONObject("=" + userSetCookieValue); // Prepend '=' so the whole input is parsed as the cookie value.
			decodedCookieValue = cookie.get("value").toString();

			// Empty cookie values are treated as invalid.
			isValid =  !decodedCookieValue.isEmpty();

			if(isValid)
			{
				// The value is stored decoded, and getDebugCookie encodes it again. For example,
				// input "a%3Ab" is stored as "a:b" and sent as
				// "overrides-pagehost-endpoint=a%3Ab".
				dataStoreConnector.putString(DEBUG_ISS_WEBVIEW_COOKIE, Uri.decode(decodedCookieValue));
			}
		} 
		catch (JSONException e)
		{
			// A parse failure leaves the stored value unchanged.
			isValid = false;
		}

		return isValid;
	}


	/**
	 * Get the user-set debug cookie value
	 * @return user-set debug cookie value, or an empty string if none was set
	 */
	String getDebugCookieValueOverride()
	{
		return getDataStoreValue(DEBUG_ISS_WEBVIEW_COOKIE);

	}

	/**
	 * Get the user-set debug url
	 * @return user-set debug url, or an empty string if none was set
	 */
	String getDebugUrlOverride()
	{
		return getDataStoreValue(DEBUG_ISS_WEBVIEW_URL);
	}


	/**
	 * Get the debug url, either set by the user or a default.
	 * @return Debug autocomplete endpoint
	 */
	public String getDebugUrl()
	{
		String debugUrlOverride = getDebugUrlOverride();
		// An empty string means no override is set, so the default endpoint is used.
		if(!debugUrlOverride.isEmpty())
		{
			return debugUrlOverride;
		}


		// Default to preprod //
		String currentAutocompleteEndpoint = AndroidRetailSearchClient.getClient().getRealm().getSecureSearchServiceUrl();

		return getPreprodAutocompleteEndpoint(currentAutocompleteEndpoint);
	}


	private String getPreprodAutocompleteEndpoint(String liveAutocompleteEndpoint)
	{
		String realm = "pre-prod.amazon";
		String liveRealm = "www.amazon";
		String newEndpoint = liveAutocompleteEndpoint.replace(liveRealm, realm) + "/autocomplete";

		return newEndpoint;
	}


	/**
	 * Get the debug cookie built from the user-set cookie value.
	 * @return Debug cookie, with an empty value if none was set
	 */
	public String getDebugCookie()
	{
		// With nothing stored, this returns "overrides-pagehost-endpoint=" with an empty value.
		String cookieValue = getDataStoreValue(DEBUG_ISS_WEBVIEW_COOKIE);

		String encodedValue = Uri.encode(cookieValue);
		return this.DEBUG_COOKIE_KEY + "=" + encodedValue;
	}

	private String getDataStoreValue(String key)
	{
		String value =  dataStoreConnector.getString(key);
		value = value == null ? "" : value;

		return value;
	}

	/**
	 * Clear (remove) the user-set debug url and cookie
	 */
	public void clearOverrides()
	{
		dataStoreConnector.remove(DEBUG_ISS_WEBVIEW_URL);
		dataStoreConnector.remove(DEBUG_ISS_WEBVIEW_COOKIE);
	}

}
