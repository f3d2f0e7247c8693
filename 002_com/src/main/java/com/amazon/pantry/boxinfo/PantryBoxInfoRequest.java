package com.amazon.pantry.boxinfo;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.pantry.util.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each call sends one POST to the current marketplace's box info endpoint. A response goes to the
 * model singleton.
 */
public class PantryBoxInfoRequest {

    private static final String TAG = PantryBoxInfoRequest.class.getSimpleName();
    private final Context mContext;

    public PantryBoxInfoRequest(Context context) {
        mContext = context;
    }

    /**
     * Fetches the box info from the server and hands it to {@link PantryBoxInfoModel}. Errors are
     * only logged, and the model keeps what it had.
     */
    public void startRequest() {
        final String cookie = CookieBridge.getCookiesOfCurrentLocale(mContext, true);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                LocaleUtils.getCurrentMarketplaceUrl() + "/" + Constants.URL_PANTRY_BOX_INFO, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        PantryBoxInfoModel.getInstance().setBoxInfoJson(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "pantry box info error: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put(Constants.HEADER_COOKIE, cookie);
                headers.put(Constants.HEADER_USER_AGENT, AndroidPlatform.getInstance().getUserAgent());
                return headers;
            }
        };
        PantryUtils.getRequestQueue().add(request);
    }
}
