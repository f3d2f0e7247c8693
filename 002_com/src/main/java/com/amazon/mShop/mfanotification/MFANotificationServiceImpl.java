/*
 * Sends two kinds of MFA notification requests through one Volley queue that is created when the
 * service is constructed. The details request parses its reply and passes the result to the
 * caller's callback. The suppression request records when a notification was dismissed and reports
 * nothing back to the caller. Both URLs are built the same way: a marketplace resource path is
 * joined to the current marketplace's secure web host, and shared client, language, app-version
 * and OS parameters are merged with parameters specific to the call. Each request allows one retry
 * and logs ref-marker counts when it is queued and when it fails.
 */
package com.amazon.mShop.mfanotification;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.chrome.network.GsonRequest;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Service class implements MFANotificationService.
 * Gets MFA notification details and posts notification suppression calls.
 */
@Keep
public class MFANotificationServiceImpl implements MFANotificationService {
    private static final String TAG = MFANotificationServiceImpl.class.getSimpleName();

    //Metric constants for timer and count metrics
    private static final String DATA_FETCH_TIME = "data_fetch_time";
    /**
     * Metric names are always logged with an "mfa_" prefix, so ERROR_RESPONSE reaches the metrics
     * service as "mfa_err_res_code".
     */
    private static final String ERROR_RESPONSE = "err_res_code";
    private static final String DESERIALIZE_FAIL = "de_ser_fail";

    private static final String DISMISS_REQUEST_SENT = "dis_rqst_sent";
    private static final String DISMISS_REQUEST_ERR = "dis_rqst_err";

    private static final String DATA_RQST_SENT = "data_rqst_sent";
    private static final String DATA_RQST_ERR = "data_rqst_err";

    /**
     * The suppression call sends "Payments" as type and "MFA" as sub-type. The details call sends
     * only a type, PAY_TYPE.
     */
    private static final String SUP_TYPE = "Payments";
    private static final String SUP_SUB_TYPE = "MFA";

    private static final String PAY_TYPE = "MFA";

    private static final String OS = "android";
    private static final String CLIENT_ID = "mshop-appx";

    private static final String PARAM_TYPE = "type";
    private static final String PARAM_SUB_TYPE = "sub-type";
    private static final String PARAM_PAGE_URL = "page-url";
    private static final String PARAM_CLIENT_ID = "client-id";
    private static final String PARAM_APP_VERSION = "app-version";
    private static final String PARAM_LANGUAGE_CODE = "language-code";
    private static final String PARAM_OS = "os";
    private static final String PARAM_OS_VERSION = "os-version";
    private static final String PARAM_SUPPRESSION_TIMESTAMP = "suppression-timestamp";

    /**
     * Passed to DefaultRetryPolicy as its retry count, so Volley can retry a failed attempt once,
     * for at most two attempts per request.
     */
    private static final int MAX_RETRIES = 1;

    /**
     * Both public calls share this queue, so their requests are dispatched by the same Volley
     * worker threads.
     */
    private final RequestQueue mRequestQueue;
    private final AppXLogMetrics mAppXLogMetrics;
    private final Gson mGson;

    /**
     * Constructor to create the service class & initialize SDK objects.
     */
    public MFANotificationServiceImpl() {
        Log.d(TAG, "MFANotificationServiceImpl constructor invoked");
        mAppXLogMetrics = LogMetricsUtil.getInstance();
        // Built from the application context rather than an activity, so the queue can outlive any
        // single screen.
        mRequestQueue = Volley.newRequestQueue(ShopKitProvider.getService(ContextService.class).getAppContext());
        mGson = new Gson();
    }

    /**
     * Method to get the notification details pertaining to MFA.
     *
     * @param callback  Callback holding onSuccess & onFailure functions.
     * @param pageUrl   URL passed to the API
     */
    @Override
    public void getNotificationDetails(@Nonnull final MFANotificationCallback callback, final String pageUrl) {
        final String url = constructGetNotificationDetailsUrl(pageUrl);
        Log.d(TAG, "getNotificationDetails request URL = " + url);

        // Volley delivers this on its response thread only after parseNetworkResponse returns
        // success, so the callback receives either an empty object for 204 or a deserialized body
        // for 200.
        Response.Listener<MFANotificationResponse> successListener = new Response.Listener<MFANotificationResponse>() {
            @Override
            public void onResponse(final MFANotificationResponse response) {
                Log.d(TAG, "getNotificationDetails request returned success");
                callback.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e(TAG, "getNotificationDetails request returned error");
                // The error marker is logged before the callback runs. Parse errors, non-200/204
                // statuses and network failures all end up here.
                mAppXLogMetrics.logRefMarker("mfa_" + DATA_RQST_ERR);
                callback.onFailure();
            }
        };

        // The request body is null. Overriding parseNetworkResponse lets the status code decide
        // between success and error before any listener runs.
        Request<MFANotificationResponse> request = new JsonRequest<MFANotificationResponse>(url, null, successListener, errorListener) {

            @Override
            protected Response<MFANotificationResponse> parseNetworkResponse(final NetworkResponse networkResponse) {
                try {
                    // The fetch time is recorded for every response that reaches parsing,
                    // including ones that are then turned into errors.
                    mAppXLogMetrics.logTimerMetric("mfa_" + DATA_FETCH_TIME, networkResponse.networkTimeMs);
                    // The body is decoded with the charset named in the response headers. An
                    // unknown charset throws UnsupportedEncodingException, which is caught below.
                    final String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                    switch (networkResponse.statusCode) {
                        // A 204 yields a fresh MFANotificationResponse whose setActionRequired is
                        // never called.
                        case 204:
                            return Response.success(new MFANotificationResponse(),
                                    HttpHeaderParser.parseCacheHeaders(networkResponse));
                        case 200:
                            // Gson returns null for an empty body, which is why the null check
                            // below exists. Malformed JSON throws JsonSyntaxException instead.
                            MFANotificationResponse response = mGson.fromJson(jsonString, MFANotificationResponse.class);
                            if (response == null) {
                                mAppXLogMetrics.logRefMarker("mfa_" + DESERIALIZE_FAIL);
                                return Response.error(new VolleyError("De-serialization Failure"));
                            }
                            // Only a 200 with a parsed body marks the response as requiring
                            // action.
                            response.setActionRequired(true);
                            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
                        // Any other status that reaches the parser, such as 201, is reported as an
                        // error rather than as success.
                        default:
                            mAppXLogMetrics.logRefMarker("mfa_" + ERROR_RESPONSE);
                            return Response.error(new VolleyError("Error response from API"));
                    }
                } catch (UnsupportedEncodingException exception) {
                    // These parse failures skip the de-serialization marker, but the error
                    // listener still logs the request-error marker.
                    return Response.error(new ParseError(exception));
                } catch (JsonSyntaxException exception) {
                    return Response.error(new ParseError(exception));
                }
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Log.d(TAG, "Submitting getNotificationDetails request to Volley");
        mRequestQueue.add(request);
        // This counts queued requests, not delivered ones, so it is logged whether or not the
        // request later succeeds.
        mAppXLogMetrics.logRefMarker("mfa_" + DATA_RQST_SENT);
    }

    /**
     * Method to save the notification suppression timestamp for a customer when dismissed.
     *
     * @param suppressionTimeStamp   Suppression Timestamp sent as a query parameter of the suppression API.
     * @param pageUrl                Page URL passed to the API
     */
    @Override
    public void postNotificationSuppression(final long suppressionTimeStamp, final String pageUrl) {
        String url = constructPostNotificationSuppressionUrl(suppressionTimeStamp, pageUrl);
        Log.d(TAG, "postNotificationSuppression request URL = " + url);

        // Success only logs. The caller of postNotificationSuppression never learns the outcome.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d(TAG, "postNotificationSuppression request returned success");
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.d(TAG, "postNotificationSuppression request returned error");
                // A failure is visible only through this marker and the debug log, because no
                // callback exists for this call.
                mAppXLogMetrics.logRefMarker("mfa_" + DISMISS_REQUEST_ERR);
            }
        };

        Request<String> request = new GsonRequest<String>(Request.Method.POST, url, String.class, successListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Log.d(TAG, "Submitting postNotificationSuppression request to Volley");
        mRequestQueue.add(request);
        mAppXLogMetrics.logRefMarker("mfa_" + DISMISS_REQUEST_SENT);
    }

    /**
     * The details URL carries the common parameters plus type=MFA and the page URL. It has no
     * sub-type or timestamp.
     */
    private String constructGetNotificationDetailsUrl(final String pageUrl) {
        String urlPath = ShopKitProvider.getService(MarketplaceResources.class).
                getString("com.amazon.mShop.chrome:string/mfa_notifications_get_details_url_path");

        Map<String, String> parameterMap = constructCommonQueryParams();
        parameterMap.put(PARAM_TYPE, PAY_TYPE);
        // A null page URL is sent as the literal text "null", not omitted. Otherwise the URL is
        // passed through Uri.encode before being added.
        parameterMap.put(PARAM_PAGE_URL, (pageUrl == null) ? "null" : Uri.encode(pageUrl));

        return buildUrl(urlPath, parameterMap);
    }

    private String constructPostNotificationSuppressionUrl(final long suppressionTimeStamp, final String pageUrl) {
        String urlPath = ShopKitProvider.getService(MarketplaceResources.class).
                getString("com.amazon.mShop.chrome:string/mfa_notifications_post_details_url_path");

        Map<String, String> parameterMap = constructCommonQueryParams();
        parameterMap.put(PARAM_TYPE, SUP_TYPE);
        parameterMap.put(PARAM_SUB_TYPE, SUP_SUB_TYPE);
        parameterMap.put(PARAM_PAGE_URL, (pageUrl == null) ? "null" : Uri.encode(pageUrl));
        // The timestamp is sent as its decimal string unchanged. For example, 1500 becomes "1500",
        // and the unit is whatever the caller passed.
        parameterMap.put(PARAM_SUPPRESSION_TIMESTAMP, Long.toString(suppressionTimeStamp));

        return buildUrl(urlPath, parameterMap);
    }

    /**
     * A new HashMap is returned on each call, so callers can add their own keys without affecting
     * the other request.
     */
    private Map<String, String> constructCommonQueryParams() {
        // Locale.toString gives forms such as "en_US", which is sent as the language code.
        String language = ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toString();
        String appVersion = ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
        String osVersion = Build.VERSION.RELEASE;
        Map<String, String> map = new HashMap<>();

        map.put(PARAM_CLIENT_ID, CLIENT_ID);
        map.put(PARAM_LANGUAGE_CODE, language);
        map.put(PARAM_APP_VERSION, appVersion);
        map.put(PARAM_OS, OS);
        map.put(PARAM_OS_VERSION, osVersion);
        return map;
    }

    private String buildUrl(final String urlPath, Map<String, String> parameterMap) {
        Uri.Builder uriBuilder = new Uri.Builder();
        // The host and path are joined as one pre-encoded path, so the URL string is exactly host
        // + path followed by the query.
        uriBuilder.encodedPath(ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getSecureWebViewHost() + urlPath);

        if (null != parameterMap) {
            // HashMap iteration order is unspecified, so the order of query parameters is not
            // fixed.
            for (String key : parameterMap.keySet()) {
                final String value = parameterMap.get(key);
                // Null values are dropped. For example, a null app version leaves out the
                // app-version parameter rather than sending it empty.
                if (null != value) {
                    uriBuilder.appendQueryParameter(key, value);
                }
            }
        }

        return uriBuilder.build().toString();
    }

    /**
     * Registers the view visibility change listener with MFANotificationManager.
     *
     * @param viewVisibilityChangeListener   listener for notification view visibility changes
     */
    @Override
    public void addNotificationViewVisibilityChangeListener(final MFANotificationViewVisibilityChangeListener viewVisibilityChangeListener) {
        // No listener is stored here. Registration is handed to the MFANotificationManager
        // singleton.
        MFANotificationManager.getInstance().setViewVisibilityChangeListeners(viewVisibilityChangeListener);
    }
}
