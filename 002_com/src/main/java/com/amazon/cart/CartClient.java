/*
 * Fetches a cart item count over HTTP and parses the JSON reply into a CartResponse.
 * fetchCartCount builds the URL from a service base, openConnectionForResult reads the whole body
 * as UTF-8 text, and parseResult maps its fields. Any IO or JSON failure is logged and turns the
 * result into null rather than an exception.
 */
package com.amazon.cart;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves data from cart.
 *
 */
public class CartClient {

    private static final String TAG = CartClient.class.getSimpleName();
    
    /**
     * appendEncodedPath keeps the slashes, so the fixed API prefix adds four path segments after
     * whatever path the service URL already has.
     */
    private Uri getCartUri(String serviceUrl) {
    	Uri.Builder builder = Uri.parse(serviceUrl).buildUpon();
    	builder.appendEncodedPath("gp/api/cart/1.0");
    	
    	return builder.build();
    }

    /**
     * Should be called from non-UI thread.
     *
     * @return return null if the request failed.
     */
    public CartResponse fetchCartCount(String sessionId, String serviceUrl, String clientName) {
        // For a service URL of scheme and host only, the result has the path
        // /gp/api/cart/1.0/get-cart-count.json with session-id and clientName as encoded query
        // parameters.
        final Uri.Builder builder = getCartUri(serviceUrl).buildUpon();
        builder.appendPath("get-cart-count.json");
        builder.appendQueryParameter("session-id", sessionId);
        builder.appendQueryParameter("clientName", clientName);

        String apiUrlStr = builder.build().toString();
        return openConnectionForResult(apiUrlStr);
    }

    private CartResponse openConnectionForResult(final String urlString) {
        CartResponse cr = null;
        
        // A null or empty URL skips the network and yields null.
        if (!TextUtils.isEmpty(urlString)) {
            InputStream is = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(urlString);
                URLConnection urlConnection = url.openConnection();
                // Only the connect timeout is set here, at 5000 ms.
                urlConnection.setConnectTimeout(5000);
                is = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                StringBuilder bf = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and joined with no separator before parsing.
                    bf.append(line.trim());
                }

                cr = parseResult(bf.toString());
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            } finally {
                // Each close has its own try, so a failure on the stream still lets the reader be
                // closed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
        }

        return cr;
    }

    private CartResponse parseResult(String responseStr) {
        CartResponse cr;
        
        try {
        	cr = new CartResponse();
        	JSONObject result = new JSONObject(responseStr);
	        // The total object is optional; without it the count keeps its default.
	        JSONObject cartTotalJson = result.optJSONObject("total");
	        if (cartTotalJson != null) {
	        	// numActiveItem and isOK are required: if either is missing, getInt or getBoolean
	        	// throws JSONException and the whole result becomes null.
	        	int cartCount = cartTotalJson.getInt("numActiveItem");
	        	cr.setCartCount(cartCount);
	        }
	        
	        boolean isOK = result.getBoolean("isOK");
	        cr.setIsOK(isOK);

	        // exception and extraErrorInfos are optional and are stored as null when absent.
	        cr.setCartException(result.optJSONObject("exception"));
	        cr.setCartErrors(result.optJSONArray("extraErrorInfos"));
        
        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
            cr = null;
        }
        
        return cr;
    }
}
