/*
 * Process-wide client that sends POST requests through a static Volley queue and hands Gson-parsed
 * responses to a subscriber. The four public send methods differ only in response class and all go
 * through sendPisaRequest. That method builds an authenticated URL, queues a GsonRequest, and
 * sends a null response or a FAILURE status to onError and anything else to onCompleted.
 * Credentials, base URL, queue and cached token are static. Credential setters clear the cached
 * token, and getInstance must run before sending because it creates the queue.
 */
package com.a9.pisa;

import android.content.Context;
import android.util.Log;

import com.a9.pisa.details.PISAProductDetailsRequest;
import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.gson.GsonRequest;
import com.a9.pisa.logging.PISALog;
import com.a9.pisa.recommendations.PISAProductRecommendationsRequest;
import com.a9.pisa.recommendations.PISAProductRecommendationsResponse;
import com.a9.pisa.search.PISASearchBarcodeRequest;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.search.PISASearchShipmentRequest;
import com.a9.pisa.search.PISASearchShipmentResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.a9.pisa.util.Expirable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

public class PISAManager {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static PISAManager instance;

    /**
     * Shared by every request. It stays null until getInstance or setCustomRequestQueue sets it.
     */
    private static RequestQueue sRequestQueue;
    private static String sApplication = "";
    private static String sUsername = "";
    private static String sSecret = "";
    private static String sBaseUrl = "https://match-visualsearch.example";

    /**
     * Cached token string. Null, or expired per Expirable, makes genAuthToken build a new one.
     */
    private static AuthToken sAuthToken;

    /**
     * Passes 900000 to Expirable, whose isExpired decides when genAuthToken replaces this token.
     */
    private class AuthToken extends Expirable {

        /**
         * Holds the whole token including its trailing "&ts=" part.
         */
        private String authToken;

        public AuthToken(String authToken) {
            super(900000);
            this.authToken = authToken;
        }

        public String getToken() {
            return authToken;
        }
    }

    private PISAManager(Context context) {
        // Goes through setCustomRequestQueue, so a queue installed before the first getInstance
        // call is stopped and replaced.
        RequestQueue queue = Volley.newRequestQueue(context);
        setCustomRequestQueue(queue);
    }

    /**
     * Set a custom request queue, stopping the previous one.
     *
     * @param queue Custom request queue.
     */
    public static void setCustomRequestQueue(RequestQueue queue) {
        if (sRequestQueue != null) {
            sRequestQueue.stop();
        }
        sRequestQueue = queue;
    }

    /**
     * Gets the singleton instance of PisaManager.
     *
     * @param context A context.
     * @return The singleton instance of PisaManager.
     */
    public static PISAManager getInstance(Context context) {
        // The context is used only on the first call; later calls ignore it.
        if (instance == null) {
            instance = new PISAManager(context);
        }

        return instance;
    }

    private String getQueryUrl(PISARequest request) throws URISyntaxException {
        return getAuthUrl(request.getUrlPath(), request.getUrlQuery());
    }

    /**
     * Sends a product details request and executes the subscriber when the request is executed.
     *
     * @param subscriber The subscriber.
     * @param request    The request.
     */
    public void sendProductDetailsRequest(
            final PISAResultSubscriber<PISAProductDetailsResponse> subscriber,
            final PISAProductDetailsRequest request) {

        sendPisaRequest(subscriber, request, PISAProductDetailsResponse.class);
    }

    /**
     * Sends a barcode search request and executes the subscriber when the request is executed.
     *
     * @param subscriber The subscriber.
     * @param request    The request.
     */
    public void sendBarcodeSearchRequest(
            final PISAResultSubscriber<PISASearchBarcodeResponse> subscriber,
            final PISASearchBarcodeRequest request) {

        sendPisaRequest(subscriber, request, PISASearchBarcodeResponse.class);
    }

    /**
     * Sends a shipment info request and executes the subscriber when the request is executed.
     *
     * @param subscriber The subscriber.
     * @param request    The request.
     */
    public void sendShipmentInfoRequest(
            final PISAResultSubscriber<PISASearchShipmentResponse> subscriber,
            final PISASearchShipmentRequest request) {

        sendPisaRequest(subscriber, request, PISASearchShipmentResponse.class);
    }

    /**
     * Sends a product recommendations request and executes the subscriber when the request is
     * executed.
     *
     * @param subscriber The subscriber.
     * @param request    The request.
     */
    public void sendProductRecommendationsRequest(
            final PISAResultSubscriber<PISAProductRecommendationsResponse> subscriber,
            final PISAProductRecommendationsRequest request) {

        sendPisaRequest(subscriber, request, PISAProductRecommendationsResponse.class);
    }

    private boolean didErr(PISAResponse response) {
        if (response == null) {
            return true;
        }
        // Any status other than FAILURE, compared case-insensitively, counts as success, including
        // a null status.
        if ("FAILURE".equalsIgnoreCase(response.getStatus())) {
            if (response.getMessage() != null) {
                PISALog.e("PisaManager", response.getMessage());
            }
            return true;
        }
        return false;
    }

    private <RequestType extends PISARequest, ResponseType extends PISAResponse> void sendPisaRequest(
            final PISAResultSubscriber<ResponseType> subscriber,
            final RequestType request, final Class<ResponseType> clazz) {
        // With no subscriber there is nobody to notify, so nothing is sent.
        if (subscriber == null) {
            PISALog.e("PisaManager", "Null subscriber given.");
            return;
        }
        if (request == null) {
            PISALog.e("PisaManager", "Null request given.");
            subscriber.onError(new Exception("Null request given."));
            return;
        }

        try {
            // May rebuild the cached auth token as a side effect.
            String requestUrl = getQueryUrl(request);
            // The full URL carries the auth token, so only the path is logged.
            Log.d("PisaManager", "NetworkRequest: " + request.getUrlPath());

            final Map postParams = request.getPostParameters();

            RequestQueue requestQueue = sRequestQueue;
            requestQueue.add(new GsonRequest<ResponseType>(Request.Method.POST, requestUrl, clazz, null,
                    new Response.Listener<ResponseType>() {
                        @Override
                        public void onResponse(ResponseType response) {
                            if (didErr(response)) {
                                subscriber.onError(
                                        new Exception(response == null ? "Null response" : response.getCode()));
                                return;
                            }

                            Log.d("WaitingForResponse", subscriber.getClass().getSimpleName());
                            subscriber.onCompleted(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    subscriber.onError(new Exception(error.getMessage()));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // A null or empty map falls back to Volley's default parameters.
                    return (postParams != null && postParams.size() > 0) ? postParams :
                            super.getParams();
                }
            });
        } catch (Exception e) {
            // Failures while building or queuing are only logged, and the subscriber gets no
            // callback.
            PISALog.e("PisaManager", e.toString());
        }
    }

    String getAuthUrl(String endpoint, String params) throws URISyntaxException {
        // Example: endpoint "/details" and params "a=1" give base +
        // "/pisa/details?a=1&application=A&username=U&authtoken=HASH&ts=SECONDS". Null params
        // yields "?&application=...".
        String url = sBaseUrl + "/pisa" + endpoint + "?" + (params == null ? "" : params) + String
                .format("&application=%s&username=%s&authtoken=%s", getApplication(), getUsername(),
                        genAuthToken(getTimestampInEpochSeconds()));
        return url;
    }

    private String genAuthToken(String timestamp) {
        // The timestamp matters only when a new token is built. A cached token keeps the ts it was
        // hashed with.
        if (sAuthToken == null || sAuthToken.isExpired()) {

            String secret = getSecret();
            String username = getUsername();
            String application = getApplication();

            StringBuilder builder = new StringBuilder();
            builder.append(secret);
            builder.append(username);
            builder.append(application);
            builder.append(timestamp);

            String token = getSHA512FromString(builder.toString());
            // In the URL the authtoken value is followed by a separate ts parameter carrying the
            // same seconds used in the hash.
            token += "&ts=" + timestamp;

            sAuthToken = new AuthToken(token);
        }

        return sAuthToken.getToken();
    }

    private String getTimestampInEpochSeconds() {
        // Math.random() is in [0,1), so rand is 0 to 4. Example: current second 1000 with rand 3
        // gives "1003".
        int rand = (int) (Math.random() * 5);
        long epoch = System.currentTimeMillis() / 1000;
        epoch += rand;
        return epoch + "";
    }

    private String getSHA512FromString(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            byte[] buffer = md.digest(text.getBytes("UTF-8"));
            String hash = "";
            for (int i = 0; i < buffer.length; i++) {
                // Adding 0x100 makes every byte 256..511, three hex digits, and substring(1) keeps
                // two. Example: 0x0a gives 266, "10a", "0A". 64 digest bytes give 128 characters.
                hash += Integer.toString((buffer[i] & 0xff) + 0x100, 16).substring(1).toUpperCase(
                        Locale.US);
            }
            return hash;
        } catch (Exception e) {
            // If hashing throws, the input text is returned in place of the hash.
            return text;
        }
    }

    private String getUsername() {
        return PISAManager.sUsername;
    }

    /**
     * Gets the application id.
     *
     * @return the application id.
     */
    public static String getApplication() {
        return PISAManager.sApplication;
    }

    private String getSecret() {
        return PISAManager.sSecret;
    }

    /**
     * Sets the username.
     *
     * @param username the username.
     */
    public static void setUsername(String username) {
        PISAManager.sUsername = username;
        // Clearing the cache makes the next request hash the new value, as in setApplication and
        // setSecret.
        sAuthToken = null;
    }

    /**
     * Sets the application id.
     *
     * @param application the application id.
     */
    public static void setApplication(String application) {
        PISAManager.sApplication = application;
        sAuthToken = null;
    }

    /**
     * Sets the secret string.
     *
     * @param secret the secret string.
     */
    public static void setSecret(String secret) {
        PISAManager.sSecret = secret;
        sAuthToken = null;
    }

    /**
     * Sets PISAFrontend url.
     *
     * @param frontendurl the frontend base url.
     */
    public static void setFrontendURL(String frontendurl) {
        // The cached token is kept because the base URL is not part of the hash, and the new URL
        // applies from the next request.
        PISAManager.sBaseUrl = frontendurl;
    }
}
