/*
 * Sends signed form posts to a trigger server through a Volley queue and reports each parsed
 * answer to a listener. init must run first: it stores the account, reads the address from
 * resources and makes the queue. Until then triggerVLADCall drops its form. Each request signs
 * itself when Volley asks for its parameters, adding the user name, a timestamp in epoch seconds
 * and a token made from both with the account's secret. An answer with any status, including a
 * failure status, goes to onResponse. A missing status, bad JSON and network errors go to
 * onFailure.
 */
package com.a9.mobile.api.triggercall;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.mobile.api.networkutils.NetworkResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts VLAD trigger calls, as forms signed with the visual search account, to the trigger
 * address that the config_a9_vs_vlad_trigger_url setting names, and hands the parsed answer to the
 * listener.
 */
public class VLADTriggerCallHelper {

    private static VLADTriggerCallHelper sInstance;

    private ClientAccountInfo mAccountInfo;
    private String mTriggerUrl;
    private RequestQueue mRequestQueue;
    private NetworkResponseListener<VLADServerTriggerResponse> mListener;
    private final Gson mGson = new Gson();

    public static synchronized VLADTriggerCallHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VLADTriggerCallHelper();
        }
        return sInstance;
    }

    public void init(ClientAccountInfo accountInfo, Context context) {
        mAccountInfo = accountInfo;
        mTriggerUrl = context.getResources().getString(com.amazon.vsearch.R.string.config_a9_vs_vlad_trigger_url);
        // Uses the application context, so the queue does not keep the context passed in alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void setNetworkResponseListener(NetworkResponseListener<VLADServerTriggerResponse> listener) {
        mListener = listener;
    }

    /**
     * Sends the form. Before init nothing is sent.
     */
    public void triggerVLADCall(final Map<String, String> formDataParams) {
        if (mRequestQueue == null) {
            return;
        }
        // Captured at call time, so a listener set later only gets the answers of later calls.
        final NetworkResponseListener<VLADServerTriggerResponse> listener = mListener;
        StringRequest request = new StringRequest(Request.Method.POST, mTriggerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        if (listener == null) {
                            return;
                        }
                        try {
                            VLADServerTriggerResponse response = mGson.fromJson(body, VLADServerTriggerResponse.class);
                            // Gson gives null for an empty body, and a body without a status
                            // leaves the field null. Both count as failures.
                            if (response == null || response.getStatus() == null) {
                                listener.onFailure(new VolleyError("No status in the trigger response"));
                            } else {
                                listener.onResponse(response);
                            }
                        } catch (JsonParseException e) {
                            listener.onFailure(new VolleyError(e));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Copies the caller's form, so the caller's map is left unchanged. The three
                // signing keys are put last, so they replace any entries with the same names.
                Map<String, String> params = new HashMap<String, String>(formDataParams);
                // Taken when Volley builds the body, not when triggerVLADCall runs. The same value
                // goes into ts and into the token, so the server can rebuild the token from the
                // form.
                String timestamp = ClientAccountInfo.getTimestampInEpochSeconds();
                params.put("username", mAccountInfo.getUsername());
                params.put("ts", timestamp);
                params.put("authtoken", mAccountInfo.getAuthtoken(timestamp));
                return params;
            }
        };
        mRequestQueue.add(request);
    }
}
