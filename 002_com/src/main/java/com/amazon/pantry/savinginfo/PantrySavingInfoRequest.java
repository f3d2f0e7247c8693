/*
 * Fetches pantry saving info from the server and passes it to the PantrySavingInfoModel singleton.
 * startRequest reads the current locale's cookies, builds a POST JSON request to the current
 * marketplace's saving-info path, and adds it to a queue, so the call returns before any response
 * arrives. A successful response goes to setSavingInfoJson, which stores it and notifies the
 * model's listeners. An error is only logged, so the model keeps its old data and no listener is
 * told.
 */
package com.amazon.pantry.savinginfo;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.LocaleUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PantrySavingInfoRequest {

    private static final String TAG = PantrySavingInfoRequest.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor
     */
    public PantrySavingInfoRequest(Context context) {
        mContext = context;
    }

    /**
     * startRequest starts an http request to fetch the saving info from the server.
     * Once finished, it updates the saving info model.
     */
    public void startRequest() {
        // setup request
        final String cookie = CookieBridge.getCookiesOfCurrentLocale(mContext, true);
        // Every pantry request shares one queue, so no dispatcher threads are left behind.
        RequestQueue queue = PantryUtils.getRequestQueue();
        // The body argument is null, so the POST carries no body, only the headers set below.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                LocaleUtils.getCurrentMarketplaceUrl() + "/gp/pantry/wayfinder/saving-info-ajax-app.html", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "success. output json: " + response.toString());
                        // update json in singleton class
                        PantrySavingInfoModel.getInstance().setSavingInfoJson(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The model is not updated here, so listeners waiting on it get no failure
                // callback.
                Log.e(TAG, "pantry config error: ");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The cookie string read at the start is sent even if the stored cookies change
                // before Volley asks for headers.
                headers.put("Cookie", cookie);
                headers.put("User-agent", AndroidPlatform.getInstance().getUserAgent());
                return headers;
            }
        };

        queue.add(jsonObjReq);
    }
}
