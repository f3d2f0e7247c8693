/*
 * Lets a web page ask, through JavaScript interface methods, whether test drive is enabled for the
 * current customer, whether an app named by ASIN can be test driven, and whether Wi-Fi is
 * connected. Each method takes the page's raw JSON request string and answers by passing a bridge,
 * that raw string and a task that builds a JSON result to JavaScriptUtils.completeRequest. The
 * enablement and capability checks hand TestDriveSDKProxy a callback that holds the raw request.
 * Each failure found here calls that same callback with INTERNAL_ERROR, so the page gets one
 * result shape either way.
 */
package com.amazon.testdrive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.testdrive.baseui.internal.TestDriveSDKProxy;
import com.amazon.testdrive.sdk.callbacks.CapabilityCallback;
import com.amazon.testdrive.sdk.callbacks.EnablementCallback;
import com.amazon.testdrive.sdk.callbacks.codes.CapabilityCode;
import com.amazon.testdrive.sdk.callbacks.codes.EnablementCode;
import com.amazon.testdrive.sdk.domain.CustomerInfo;
import com.amazon.testdrive.sdk.domain.DeviceType;
import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.venezia.bridge.WebViewAware;
import com.amazon.venezia.js.JavaScriptRequest;
import com.amazon.venezia.js.JavaScriptResponse;
import com.amazon.venezia.js.JavaScriptUtils;
import com.amazon.venezia.js.ScriptableTask;
import com.amazon.venezia.wrapper.WebViewWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDriveBridge implements WebViewAware {
    private static final com.amazon.logging.Logger LOG = Logger.getLogger(TestDriveBridge.class);

    private AccountSummaryProvider accountSummaryProvider;
    private WebViewWrapper webViewWrapper;
    private DeviceInspector deviceInspector;

    public TestDriveBridge(WebViewWrapper webViewWrapper, AccountSummaryProvider accountSummaryProvider,
            DeviceInspector deviceInspector) {
        super();
        this.accountSummaryProvider = accountSummaryProvider;
        this.webViewWrapper = webViewWrapper;
        this.deviceInspector = deviceInspector;
    }

    @JavascriptInterface
    public void isTestDriveEnabled(final String rawRequest) {
        LOG.v("isTestDriveEnabled rawRequest: " + rawRequest);
        // The raw request is not parsed for this check; the callback keeps it so the eventual
        // answer is completed against the page's original request.
        final EnablementCallback callback = new TestDriveEnablementCallback(this, rawRequest);
        // The context comes from the wrapped view, so the wrapper must already hold a view when
        // the page calls in.
        Context context = webViewWrapper.getView().getContext();
        // An account that is not ready, or a null summary, skips the SDK and answers through the
        // callback with INTERNAL_ERROR, whose isEnabled value is what the page receives.
        if(accountSummaryProvider.isAccountReady(null)) {
            AccountSummary aS = accountSummaryProvider.getAccountSummary();
            if(aS != null) {
                String amznCustomerId = aS.getAmznCustomerId();
                String countryOfResidence = aS.getCountryOfResidence();
                String deviceType = deviceInspector.getDeviceType();
                // The device type string goes through DeviceType.fromString and is packed with the
                // account values and the PROD stage from getStage.
                CustomerInfo customer = new CustomerInfo(true, amznCustomerId, countryOfResidence,
                        DeviceType.fromString(deviceType), getStage());
                TestDriveSDKProxy.isTestDriveEnabled(customer, context, callback);
            } else {
                LOG.w("could not get account summary for isTestDriveEnabled check");
                callback.onTestDriveEnablementChange(EnablementCode.INTERNAL_ERROR);
            }
        } else {
            LOG.w("could not get auth service to get account details for isTestDriveEnabled check");
            callback.onTestDriveEnablementChange(EnablementCode.INTERNAL_ERROR);
        }
    }

    @JavascriptInterface
    public void isTestDriveCapable(final String rawRequest) {
        LOG.v("isTestDriveCapable rawRequest: " + rawRequest);
        final CapabilityCallback callback = new TestDriveCapabilityCallback(this, rawRequest);
        // Expected request shape: {"parameters": {"ASIN": "B00EXAMPLE"}}. Invalid JSON, a missing
        // parameters object or a missing ASIN key throws JSONException, which is answered with
        // INTERNAL_ERROR, the same as an empty ASIN.
        try {
            JSONObject json = new JSONObject(rawRequest);
            String asin = json.getJSONObject("parameters").getString("ASIN");
            // An empty ASIN is rejected before any SDK call.
            if(!TextUtils.isEmpty(asin)) {
                TestDriveSDKProxy.isTestDriveCapable(asin, callback);
            } else {
                LOG.w("asin is null or empty.");
                callback.onTestDriveCapabilityChange (CapabilityCode.INTERNAL_ERROR);
            }
        } catch (JSONException e) {
            LOG.e("JSONException in isTestDriveCapable", e);
            callback.onTestDriveCapabilityChange (CapabilityCode.INTERNAL_ERROR);
        }
    }

    /** Reports to the page whether Wi-Fi is connected. */
    @JavascriptInterface
    public void isWifiEnabled(final String rawRequest) {
        // A null NetworkInfo for Wi-Fi counts as not enabled, so only a connected Wi-Fi network
        // gives true. The value is worked out before completeRequest and captured as final by the
        // task.
        Context context = webViewWrapper.getView().getContext();
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final boolean isWifiEnabled = mWifi != null && mWifi.isConnected();
        JavaScriptUtils.completeRequest(this, rawRequest, new ScriptableTask() {
            @Override
            public JavaScriptResponse executeTask(JavaScriptRequest request) {
                // The page receives for example {"isWifiEnabled": true}.
                JSONObject result = new JSONObject();
                // If put fails, the response still goes out, carrying an empty object.
                try {
                    result.put("isWifiEnabled", isWifiEnabled);
                } catch (JSONException e) {
                    LOG.e("Failed to add isWifiEnabled to result", e);
                }
                LOG.v("isWifiEnabled: " + result);
                return new JavaScriptResponse.Builder(request)
                        .withResponse(result)
                        .build();
            }
        });
    }

    /**
     * Required by WebViewAware; the callbacks hold this bridge as a WebViewAware when they
     * complete requests.
     */
    @Override
    public WebViewWrapper getWebView() {
        return webViewWrapper;
    }

    /**
     * Private helper classes for pushing asynchronous callback data back into the web page.
     */
    private static class TestDriveEnablementCallback implements EnablementCallback {
        /**
         * The bridge and the raw request are kept so that the SDK's callback can complete the page
         * request that started the check.
         */
        private final String rawRequest;
        private final WebViewAware bridge;
        public TestDriveEnablementCallback(WebViewAware bridge, String rawRequest) {
            this.bridge = bridge;
            this.rawRequest = rawRequest;
        }
        @Override
        public void onTestDriveEnablementChange(EnablementCode enablementCode) {
            LOG.v("onTestDriveEnablementChange enablementCode: " + enablementCode.isEnabled() + ", "
                    + enablementCode);
            // Only the boolean reaches the page, for example {"isEnabled": true}; the code itself
            // is only logged.
            final boolean isEnabled = enablementCode.isEnabled();
            postResponse(isEnabled);
        }
        private void postResponse(final boolean isEnabled) {
            JavaScriptUtils.completeRequest(bridge, rawRequest, new ScriptableTask() {
                @Override
                public JavaScriptResponse executeTask(JavaScriptRequest request) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("isEnabled", isEnabled);
                    } catch (JSONException e) {
                        LOG.e("Failed to add isEnabled to result", e);
                    }
                    LOG.v("isTestDriveEnabled: " + result);
                    return new JavaScriptResponse.Builder(request)
                            .withResponse(result)
                            .build();
                }
            });
        }
    }
    private static class TestDriveCapabilityCallback implements CapabilityCallback {
        /**
         * Unlike enablement answers, capability answers also carry the code's name and description
         * next to the boolean.
         */
        private final String rawRequest;
        private final WebViewAware bridge;
        public TestDriveCapabilityCallback(WebViewAware bridge, String rawRequest) {
            this.bridge = bridge;
            this.rawRequest = rawRequest;
        }
        @Override
        public void onTestDriveCapabilityChange(CapabilityCode capabilityCode) {
            LOG.v("onTestDriveCapabilityChange capabilityCode " + capabilityCode.name()
                    + ": " + capabilityCode.isCapable() + ", " + capabilityCode);
            postResponse(capabilityCode);
        }
        private void postResponse(final CapabilityCode capabilityCode) {
            JavaScriptUtils.completeRequest(bridge, rawRequest, new ScriptableTask() {
                @Override
                public JavaScriptResponse executeTask(JavaScriptRequest request) {
                    // The result looks like {"isCapable": true, "capabilityCode": <enum name>,
                    // "capabilityDescription": <toString text>}. The puts run in order, so if one
                    // fails, the entries before it stay and the partial object is still sent.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("isCapable", capabilityCode.isCapable());
                        result.put("capabilityCode", capabilityCode.name());
                        result.put("capabilityDescription", capabilityCode.toString());
                    } catch (JSONException e) {
                        LOG.e("Failed to add capabilityCode to result", e);
                    } catch (NullPointerException e) {
                        LOG.e("Failed to add capabilityCode to result", e);
                    }
                    LOG.v("isTestDriveCapable: " + result);
                    return new JavaScriptResponse.Builder(request)
                            .withResponse(result)
                            .build();
                }
            });
        }
    }

    /**
     * Always PROD, so the CustomerInfo built for enablement checks targets that stage.
     */
    private Stage getStage() {
        return Stage.PROD;
    }
}
