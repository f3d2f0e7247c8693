/*
 * Builds one app-start record and posts it as JSON, through one shared Volley queue, to a proxy
 * service URL read from resources. publishAppStartEvent loads a native library, decodes the Base64
 * API key it yields and maps bundle id plus marketplace to an app id. It sends nothing unless that
 * id is non-empty, the open counter is exactly 1 and the advertising id is enabled. AppStart
 * values go into an Android-specific builder, which gains a uid only when a weblab treatment and
 * the build flavor allow it, then nest inside the top-level fields that Gson serializes. The
 * result is reported only as DCM counters from the asynchronous callbacks.
 */
package com.amazon.mShop.metrics.listeners;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Keep;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.metrics.api.impl.R;
import com.amazon.mShop.metrics.events.core.AppStart;
import com.amazon.mShop.metrics.events.core.AppStartEvent;
import com.amazon.mShop.metrics.exceptions.MMPProxyServiceClientException;
import com.amazon.mShop.metrics.listeners.helpers.APIGKeyHelper;
import com.amazon.mShop.metrics.listeners.helpers.AppIdMapper;
import com.amazon.mShop.metrics.listeners.helpers.MetricHelper;
import com.amazon.mShop.metrics.listeners.models.MMPProxyAndroidFields;
import com.amazon.mShop.metrics.listeners.models.MMPProxyFields;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MMPProxyServiceClientImpl implements MMPProxyServiceClient {
    public static final String TAG = MMPProxyServiceClientImpl.class.getSimpleName();
    /**
     * Weblab queried by isAllowPutUidIntoAndroidField; only its "T1" treatment lets a uid be
     * added.
     */
    private static final String GET_OAID_WEBLAB = "CNTECH_CPT_MSHOP_CONTROL_APPSTART_EVENTS_535983_537670";
    /**
     * Passed to System.loadLibrary through loadKeys, so the native library must be packaged under
     * this name.
     */
    public static final String LIBRARY_NAME = "keys";
    /**
     * Compared with GNOUtils.getCurrentFlavor() to decide whether the uid is attached or the event
     * dropped.
     */
    public static final String JOHNNY_WALKER_FLAVOR = "johnnyWalker";
    /**
     * Created lazily and shared by every instance; only touched inside the synchronized
     * getRequestQueue.
     */
    private static RequestQueue sRequestQueue;

    @Override
    public void publishAppStartEvent(AppStartEvent appStartEvent, Context context) throws MMPProxyServiceClientException {
        // In APIGKeyHelperImpl getAPIGKey is native, so loadKeys must run first; a load failure
        // throws before any filtering, even for events that would be skipped.
        APIGKeyHelper apigKeyHelper = ShopKitProvider.getService(APIGKeyHelper.class);
        apigKeyHelper.loadKeys(LIBRARY_NAME);
        final String url = context.getResources().getString(R.string.MMP_PROXY_SERVICE_URL);
        String keyString = apigKeyHelper.getAPIGKey();
        // Decoded once here and captured by getHeaders below as the x-api-key value.
        final String apiGatewayAndroidKey = new String(Base64.decode(keyString, Base64.DEFAULT), StandardCharsets.UTF_8);
        RequestQueue queue = getRequestQueue(context);
        final JSONObject jsonAppStartEntity;
        try {
            // Assumes the record is an AppStart; any other type fails the cast, which the
            // JSONException handler does not catch.
            AppStart appStart = (AppStart) appStartEvent.getSpecificRecord();
            String filteredAppId = AppIdMapper.getAppId(appStart.getBundleId(), appStart.getAppContext().getObfuscatedMarketplaceId());
            // AppIdMapper returns "" for bundle ids it does not recognise; two counters record it,
            // one generic and one carrying the bundle id.
            if ("".equals(filteredAppId)) {
                MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Publication:Failure:InvalidApplicationId");
                MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Publication:Failure:InvalidApplicationId:" + appStart.getBundleId());
                return;
            }

            // Only the first open is published, so a counter of 2 returns silently with no metric.
            if (appStart.getAppOpenCounter() != 1) {
                return;
            }

            if (!appStart.getIsAdvertisingIdEnabled()) {
                return;
            }
            MMPProxyAndroidFields.MMPProxyAndroidFieldsBuilder builder = MMPProxyAndroidFields.builder()
                    .gaid(appStart.getAndroidAdvertisingId())
                    .referrer(appStart.getAndroidInstallReferrer())
                    .fbCookie(appStart.getAndroidFacebookCookie())
                    .appPreInstalledInRom(appStart.getAppPreinstalledInRom())
                    .appSignature(appStart.getAppSignature())
                    .deviceBrand(appStart.getDeviceBrand())
                    .deviceBuildType(appStart.getDeviceBuildType())
                    .deviceRooted(appStart.getDeviceRooted())
                    .deviceLvl(appStart.getDeviceLvl())
                    .deviceData(appStart.getDeviceData())
                    .networkInfo(appStart.getNetworkInfo())
                    .networkType(appStart.getNetworkType())
                    .networkVPNConnected(appStart.getNetworkVpnConnected())
                    .networkCarrier(appStart.getNetworkCarrier())
                    .networkOperator(appStart.getNetworkOperator());
            // Outside treatment T1, or on other flavors, no uid is set and the event is still
            // sent; on the johnnyWalker flavor a null or empty Android id drops the whole event.
            if (isAllowPutUidIntoAndroidField()) {
                DebugUtil.Log.d(TAG, "Can get OAID in CN Marketplace");
                if (Boolean.valueOf(JOHNNY_WALKER_FLAVOR.equals(GNOUtils.getCurrentFlavor()))) {
                    if (appStart.getAndroidId() == null || appStart.getAndroidId().isEmpty()) {
                        DebugUtil.Log.e(TAG, "JohnnyWalker flavour doesn't get oaid");
                        return;
                    }
                    DebugUtil.Log.d(TAG, "JohnnyWalker flavour gets oaid");
                    builder.uid(appStart.getAndroidId());
                }
            }

            // The Android builder is built here and nested under androidFields; Gson field names
            // on these models become the JSON keys.
            MMPProxyFields mmpProxyFields = MMPProxyFields.builder()
                    .appId(filteredAppId)
                    .appVersion(appStart.getAppContext().getApplicationVersion())
                    .timestamp(appStart.getTimestamp())
                    .ip(appStart.getIp())
                    .locale(appStart.getLocale())
                    .deviceModel(appStart.getType())
                    .isAdvertisingIdEnabled(appStart.getIsAdvertisingIdEnabled())
                    .userAgent(appStart.getAppContext().getUserAgent())
                    .osVersion(appStart.getAppContext().getOperatingSystemVersion())
                    .installDateTime(appStart.getInstallDateTime())
                    .appOpenCounter(appStart.getAppOpenCounter())
                    .marketplaceId(appStart.getAppContext().getObfuscatedMarketplaceId())
                    .deepLinkUrl(appStart.getDeeplinkUrl())
                    .androidFields(builder.build()) // Add the android specific fields
                    .build();
            String json = new Gson().toJson(mmpProxyFields);
            // JsonObjectRequest takes a JSONObject body, so the Gson string is parsed back; a
            // JSONException surfaces as MMPProxyServiceClientException.
            jsonAppStartEntity = new JSONObject(json);
            DebugUtil.Log.d(TAG, "filteredAppStartJson " + json);
        } catch (JSONException e) {
            throw new MMPProxyServiceClientException(e);
        }

        // Callbacks run after this method returns, so callers never learn the outcome; only the
        // DCM counters record it.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonAppStartEntity,
                response -> {
                    DebugUtil.Log.e(TAG, "Post Request Response " + response);
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Publication:Success");
                },
                error -> {
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Publication:Failure");
                    // The generic failure counter is always logged; a status counter such as
                    // "...Failure:403" is added only when a network response exists, which a
                    // timeout does not have.
                    if (error != null) {
                        StringWriter errors = new StringWriter();
                        error.printStackTrace(new PrintWriter(errors));
                        DebugUtil.Log.e(TAG, "ERROR Response " + errors.toString());
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Publication:Failure:" + networkResponse.statusCode);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns a new map containing only the JSON content type and the decoded API key.
                return new HashMap<String, String>() {{
                    put("Content-Type", "application/json");
                    put("x-api-key", apiGatewayAndroidKey);
                }};
            }
        };
        // Timeout 10,000 ms with one retry; Volley grows the timeout by current × 1.0, so the
        // retry waits 20,000 ms, about 30 s in the worst case.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);
    }

    /**
     * Synchronized so concurrent first calls create a single queue; the application context keeps
     * the queue from holding an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    private static boolean isAllowPutUidIntoAndroidField() {
        // "C" is the default treatment; only an exact "T1" enables the uid, and any other value, C
        // included, disables it.
        String treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(GET_OAID_WEBLAB, "C");
        return "T1".equals(treatment);
    }
}
