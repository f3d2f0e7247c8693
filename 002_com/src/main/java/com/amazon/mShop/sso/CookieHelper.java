package com.amazon.mShop.sso;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.util.Util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class is used to set cookies.
 */
public class CookieHelper {
    private static final String TAG = "CookieHelper";
    private static final boolean DEBUG = DebugSettings.isDebugEnabled();

    /**
     *
     * Set the cookies from a JSON object String that maps
     * cookie URLs to cookie values.
     *
     * @param encryptedCookies The JSON object String of URL to cookie value.
     * @param context Not used.
     */
    public synchronized static void setXCookies(String encryptedCookies, Context context) {
		try {
			if (Util.isEmpty(encryptedCookies)) {
				return;
			}
			JSONObject parentValues = new JSONObject(encryptedCookies);
			Iterator current = parentValues.keys();
			CookieManager cookieManager = CookieManager.getInstance();
			while ((current != null) && current.hasNext()) {
				String sub = current.next().toString();
				String value = parentValues.getString(sub);
				cookieManager.setCookie(sub, value);
			}
			CookieSyncManager.getInstance().sync();
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
    }

    /**
     * Inject the cookies into
     * the cookie manager for the <b>mShop</b> URL.
     *
     * @param encryptedCookies The cookies to inject.
     * @param context The <b>Application</b> context
     */
    public synchronized static void setCookies(String[] encryptedCookies,Context context) {
        if (!Util.isEmpty(encryptedCookies)) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Set the Cookie's
            String mShopURL = CookieBridge.getMShopURL(context, true);
            if (DEBUG) {
                String cookiesBefore = cookieManager.getCookie(mShopURL);
                Log.d(TAG, "cookiesBefore length: " + (cookiesBefore != null ? cookiesBefore.length() : 0));
            }

            for (String encryptedCookie : encryptedCookies) {
                if (Util.isEmpty(encryptedCookie) == false) {
                    cookieManager.setCookie(mShopURL, encryptedCookie);
                }
            }

            if (DEBUG) {
                String cookiesAfter = cookieManager.getCookie(mShopURL);
                Log.d(TAG, "cookiesAfter length: " + (cookiesAfter != null ? cookiesAfter.length() : 0));
            }
            CookieSyncManager.getInstance().sync();
        }
    }
}
