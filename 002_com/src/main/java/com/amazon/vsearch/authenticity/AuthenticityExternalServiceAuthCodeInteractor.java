package com.amazon.vsearch.authenticity;

import android.content.Context;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.search.viewit.datamatrix.AuthCodeRecognitionListener;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.authenticity.AuthCodeInteractor;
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
 * Recognizes data matrix auth codes through the authenticity service at the address that the
 * config_a9_vs_authenticity_url setting names: posts the code with the marketplace and the sub page
 * type of the mode that scanned it, and reports the answer's code type to the listener on the main
 * thread, as MShopAuthCodeInteractor does with the mShop service's answer.
 */
public class AuthenticityExternalServiceAuthCodeInteractor implements AuthCodeInteractor {

    private static RequestQueue sRequestQueue;

    private final String mMarketplaceId;
    private final Gson mGson = new Gson();

    public AuthenticityExternalServiceAuthCodeInteractor(String marketplaceId) {
        mMarketplaceId = marketplaceId;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context);
        }
        return sRequestQueue;
    }

    @Override
    public void recognize(final String dataMatrixCode, final AuthCodeRecognitionListener listener,
                          final String metricSubPageType) {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        String url = context.getResources().getString(R.string.config_a9_vs_authenticity_url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        try {
                            handleResponse(mGson.fromJson(body, AuthCodeResponse.class), listener);
                        } catch (JsonParseException e) {
                            listener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code", dataMatrixCode);
                if (mMarketplaceId != null) {
                    params.put("marketplaceId", mMarketplaceId);
                }
                if (metricSubPageType != null) {
                    params.put("subPageType", metricSubPageType);
                }
                return params;
            }
        };
        getRequestQueue(context).add(request);
    }

    /**
     * A public code needs its next-step message, a private one hands on its landing URL (which may
     * be null); any other code type is unknown.
     */
    private static void handleResponse(AuthCodeResponse response, AuthCodeRecognitionListener listener) {
        if (response == null) {
            listener.onError();
        } else if ("public".equalsIgnoreCase(response.codeType)) {
            if (response.nextStepMessage == null) {
                listener.onError();
            } else {
                listener.onRecognizedPublicAuthCode(response.nextStepMessage.message, response.nextStepMessage.imageUrl);
            }
        } else if ("private".equalsIgnoreCase(response.codeType)) {
            listener.onRecognizedPrivateAuthCode(response.landingUrl);
        } else {
            listener.onRecognizedUnknownAuthCode();
        }
    }

    private static class AuthCodeResponse {
        String codeType;
        String landingUrl;
        NextStepMessage nextStepMessage;
    }

    private static class NextStepMessage {
        String message;
        String imageUrl;
    }
}
