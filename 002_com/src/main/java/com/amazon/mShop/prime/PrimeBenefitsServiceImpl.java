/*
 * Fetches the benefit facets the signed-in customer holds and reports them to a callback as a
 * PrimeBenefitsInfo. If no account is signed in, fetchPrimeBenefits answers at once with every
 * flag false. Otherwise it builds the facets URL from the current marketplace, the device type and
 * the fixed FACET_IDS list, wraps it in a PrimeBenefitsJsonRequest and adds it to the Volley
 * queue. The success listener turns the returned facet ids into flags through
 * extractPrimeBenefitsInfoFromFacetsResponse, and the error listener logs the kind of error and
 * the status code. The listeners from the latest call are kept in fields for the two getters.
 */
package com.amazon.mShop.prime;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.VisibleForTesting;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.MShopAppContextProvider;
import com.amazon.identity.auth.device.api.DeviceDataKeys;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.Locale;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PrimeBenefitsServiceImpl implements PrimeBenefitsService {

    private static final String TAG = "PrimeBenefitsServiceImpl";
    /**
     * This path is appended to the endpoint base URL. getPrimeBenefitsUrl fills its three
     * positional slots.
     */
    private static final String PBS_FACETS_URL_PATH_PARAM = "/benefits/authenticated-customer/facets?m=%1$s&deviceType=%2$s&facetIDs=%3$s";
    private static final String PRIME_FACET = "amzn1.facet.451";
    private static final String PANTRY_FACET = "amzn1.facet.20";
    private static final String PSEUDO_PRIME_FACET = "amzn1.facet.281";
    private final LogMetricsUtil mLogMetricsUtil;
    /**
     * This is the result for a customer with no account: all six constructor arguments are false,
     * so no benefit is reported.
     */
    private static final PrimeBenefitsInfo DEFAULT_PB_INFO = new PrimeBenefitsInfo(false, false, false, false, false, false);
    private final Context mAppContext;
    private final RequestQueue mRequestQueue;
    private static final String BUSINESS_FACET = "amzn1.facet.492";
    private static final String BUSINESS_PRIME_SHIPPING_FACET = "amzn1.facet.466";
    private static final String COMPLIMENTARY_BUSINESS_SHIPPING_FACET = "amzn1.facet.439";
    /**
     * Every id in this list is requested, joined in this order. The parser recognises only these
     * six ids and ignores any others.
     */
    private static final ImmutableList<String> FACET_IDS =
            ImmutableList.of(PRIME_FACET, BUSINESS_FACET, BUSINESS_PRIME_SHIPPING_FACET, PANTRY_FACET, COMPLIMENTARY_BUSINESS_SHIPPING_FACET, PSEUDO_PRIME_FACET);

    /**
     * The retry count applies only to business users. With DefaultRetryPolicy it allows up to
     * three attempts in total.
     */
    private static final int MAX_RETRIES=2;

    /*
    * Listeners of the most recent request are kept here
    * so they can be reached through the getters below.
    */

    private Response.Listener mResponseListener;
    /**
     * Both fields stay null until the first fetch made with a signed-in account, and each later
     * such fetch overwrites them.
     */
    private Response.ErrorListener mResponseErrorListener;

    public PrimeBenefitsServiceImpl(){
        // The context is reduced to the application context, which is what both the request queue
        // and DeviceDataStore receive.
        mAppContext = ShopKitProvider.getService(ContextService.class).getAppContext().getApplicationContext();
        // This constructor creates its own request queue instead of taking one from a provider.
        mRequestQueue = Volley.newRequestQueue(mAppContext);
        mLogMetricsUtil = LogMetricsUtil.getInstance();
    }

    /**
     * The form the shop kit component builds this service in: the queue and the metrics logger
     * are shared with the rest of the component.
     */
    public PrimeBenefitsServiceImpl(final VolleyRequestQueueProvider requestQueueProvider,
            final MShopAppContextProvider appContextProvider, final LogMetricsUtil logMetricsUtil) {
        mAppContext = ShopKitProvider.getService(ContextService.class).getAppContext().getApplicationContext();
        // The queue comes from the provider, but appContextProvider is not used: the context is
        // still looked up through ShopKitProvider.
        mRequestQueue = requestQueueProvider.getRequestQueue(mAppContext);
        mLogMetricsUtil = logMetricsUtil;
    }

    @Override
    public void fetchPrimeBenefits(@Nonnull final PrimeBenefitsRequestCallback callback) {

        // Without an account, no request is sent and the callback gets DEFAULT_PB_INFO
        // synchronously, before this method returns. The stored listeners keep their earlier
        // values.
        if (!SSOUtil.hasAmazonAccount()) {
            callback.onSuccess(DEFAULT_PB_INFO);
            return;
        }

        final String requestURL = getPrimeBenefitsUrl();
        final Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    // Parsing and the success metric both happen before onSuccess. A parse failure
                    // therefore logs nav_pbs_pf and calls onFailure instead, so the callback gets
                    // exactly one of the two calls.
                    final PrimeBenefitsInfo info = extractPrimeBenefitsInfoFromFacetsResponse(response);
                    mLogMetricsUtil.logMetrics("nav_pbs_s", ChromeNexusMetricsLoggerParams.MetricType.UNDEFINED, ChromeNexusMetricsLoggerParams.Category.UNDEFINED);
                    callback.onSuccess(info);
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to parse PBS BenefitsResponse as JSONObject", e);
                    mLogMetricsUtil.logMetrics("nav_pbs_pf", ChromeNexusMetricsLoggerParams.MetricType.UNDEFINED, ChromeNexusMetricsLoggerParams.Category.UNDEFINED);
                    callback.onFailure();
                }
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e(TAG, "Exception while fetching PrimeBenefits " + error.getMessage());
                mLogMetricsUtil.logMetrics("nav_pbs_rf", ChromeNexusMetricsLoggerParams.MetricType.UNDEFINED, ChromeNexusMetricsLoggerParams.Category.UNDEFINED);
                // Log metrics to track the kind of error returned by PBS
                if(error instanceof TimeoutError) {
                    mLogMetricsUtil.logRefMarker("nav_pbs_toe");
                }
                else if (error instanceof NoConnectionError) {
                    mLogMetricsUtil.logRefMarker("nav_pbs_no_nce");
                }
                else if (error instanceof NetworkError) {
                    mLogMetricsUtil.logRefMarker("nav_pbs_ne");
                }
                else if (error instanceof ClientError) {
                    mLogMetricsUtil.logRefMarker("nav_pbs_ce");
                }
                else if (error instanceof ServerError) {
                    mLogMetricsUtil.logRefMarker("nav_pbs_se");
                }
                else if (error instanceof AuthFailureError) {
                    mLogMetricsUtil.logRefMarker("nav_pbs_ae");
                }
                else if (error instanceof ParseError) {
                    mLogMetricsUtil.logRefMarker("nav_pbs_pe");
                }

                final NetworkResponse response = error.networkResponse;
                // An error without an HTTP response logs nav_pbs_rn. An error with status 503, for
                // example, logs nav_pbs_err_code_503.
                if (response != null) {
                    // Log metrics to track the status code
                    mLogMetricsUtil.logRefMarker("nav_pbs_err_code_" + response.statusCode);
                } else {
                    // Log metrics to track if network response object is null
                    mLogMetricsUtil.logRefMarker("nav_pbs_rn");
                }
                // Every error path, whatever metrics it logged, ends in exactly one onFailure
                // call.
                callback.onFailure();
            }
        };

        // The listeners are stored before the request is queued, so the getters return them while
        // the request is in flight.
        mResponseListener = responseListener;
        mResponseErrorListener = errorListener;

        final Request request =
                PrimeBenefitsJsonRequest.makePrimeBenefitsJsonRequest(Request.Method.GET, requestURL, null, responseListener, errorListener);
        final BusinessFeatureService businessFeatureService = ShopKitProvider.getServiceOrNull(
                      BusinessFeatureService.class);

        // If no business feature service is registered, or the user is not a business user, the
        // request keeps Volley's default retry policy. In that case server and connection errors
        // are not retried.
        if (businessFeatureService != null && businessFeatureService.isBusiness()) {
            // For business users, retry the request more times
            request.setRetryPolicy(new DefaultRetryPolicy(2500, MAX_RETRIES, 1.0f));
            // Also retry on server and connection errors
            request.setShouldRetryServerErrors(true);
            request.setShouldRetryConnectionErrors(true);
        }

        // The callback is invoked later by one of the listeners above, never by this method
        // itself.
        mRequestQueue.add(request);
    }

    @VisibleForTesting
    protected PrimeBenefitsInfo extractPrimeBenefitsInfoFromFacetsResponse(final JSONObject response) throws JSONException {

        // getJSONArray throws JSONException if facets is missing or is not an array. The success
        // listener turns that exception into a failure.
        final JSONArray facets = response.getJSONArray("facets");

        boolean isPrimeUser = false;
        boolean isPantryEligible = false;
        boolean isPseudoPrimeUser = false;
        boolean isBusinessUser = false;
        boolean isBusinessPrimeShippingUser = false;
        boolean isComplimentaryBusinessShippingUser = false;

        // Each element must be an object with an id, or JSONException ends the whole parse.
        // Matching uses equals against string constants, so an id that is not a string, or is not
        // in FACET_IDS, sets nothing, and a duplicate id just sets the same flag again. An empty
        // array gives all six flags false. For example, elements whose ids equal PRIME_FACET and
        // PANTRY_FACET make isPrimeUser and isPantryEligible true and leave the rest false.
        for (int i = 0; i < facets.length(); i++) {
            final Object facetId = facets.getJSONObject(i).get("id");
            if (PRIME_FACET.equals(facetId)) {
                isPrimeUser = true;
            } else if (BUSINESS_FACET.equals(facetId)) {
                isBusinessUser = true;
            } else if (BUSINESS_PRIME_SHIPPING_FACET.equals(facetId)) {
                isBusinessPrimeShippingUser = true;
            } else if (PANTRY_FACET.equals(facetId)) {
                isPantryEligible = true;
            } else if (PSEUDO_PRIME_FACET.equals(facetId)) {
                isPseudoPrimeUser = true;
            } else if (COMPLIMENTARY_BUSINESS_SHIPPING_FACET.equals(facetId)) {
                isComplimentaryBusinessShippingUser = true;
            }
        }
        // This metric is logged during parsing, so it fires for each successful response that
        // holds the business facet, before the success metric.
        if (isBusinessUser) {
            mLogMetricsUtil.logMetrics("ab_isbus_true", ChromeNexusMetricsLoggerParams.MetricType.UNDEFINED, ChromeNexusMetricsLoggerParams.Category.UNDEFINED);
        }
        // The builder sets each flag by name, so the order here does not matter, unlike the
        // positional constructor used for DEFAULT_PB_INFO.
        return new PrimeBenefitsInfoBuilder()
                .setIsPrimeUser(isPrimeUser)
                .setIsBusinessUser(isBusinessUser)
                .setIsBusinessPrimeShippingUser(isBusinessPrimeShippingUser)
                .setIsPantryEligible(isPantryEligible)
                .setIsComplimentaryBusinessShippingUser(isComplimentaryBusinessShippingUser)
                .setIsPseudoPrimeUser(isPseudoPrimeUser)
                .build();
    }

    /**
     * Returns the success listener of the latest fetch that sent a request, or null if no fetch
     * has.
     */
    public Response.Listener<JSONObject> getCurrentVolleyResponseListener() {
        return mResponseListener;
    }

    public Response.ErrorListener getCurrentVolleyErrorListener() {
        return mResponseErrorListener;
    }

    @VisibleForTesting
    protected String getPrimeBenefitsUrl() {
        // Each call reads the current marketplace and endpoint afresh, so a marketplace change
        // takes effect on the next fetch.
        final String marketplaceId = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId();
        final MarketplaceResources marketplaceResources = ShopKitProvider.getService(MarketplaceResources.class);
        final String baseUrl = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_pbs_endpoint_url");
        final String deviceType = getDeviceTypeId();
        final String fullUrl = baseUrl + PBS_FACETS_URL_PATH_PARAM;
        // %2C is the URL-encoded comma, so all ids arrive as one facetIDs value, such as
        // amzn1.facet.451%2Camzn1.facet.492%2C… in FACET_IDS order.
        final String facetIds = Joiner.on("%2C").join(FACET_IDS);
        // Locale.ROOT keeps the formatting independent of the device locale. The positional slots
        // %1$s to %3$s take marketplaceId, deviceType and facetIds in that order.
        return String.format(Locale.ROOT, fullUrl, marketplaceId, deviceType, facetIds);
    }

    private String getDeviceTypeId() {
        try {
            final DeviceDataStore deviceDataStore = DeviceDataStore.getInstance(mAppContext);
            // The key is derived from this app's package name, so the value read is the device
            // type stored for this package.
            return deviceDataStore.getValue(DeviceDataKeys.getDeviceTypeKeyForPackage(mAppContext.getPackageName()));
        } catch (DeviceDataStoreException e) {
            // On a DeviceDataStoreException the error is only logged and the method returns null.
            Log.e(TAG, "exception while retrieving device data: " + e.getMessage());
        }
        return null;
    }

}
