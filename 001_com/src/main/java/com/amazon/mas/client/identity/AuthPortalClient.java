/*
 * Sets up an Apache HTTP client for the auth portal. It creates a DefaultHttpClient, keeps its
 * cookie store, fixes the user-agent header to a browser string and selects the best-match cookie
 * policy. It also keeps the hardware evaluator and physical configuration it was built with. Both
 * arguments are null-checked before anything else runs.
 */
package com.amazon.mas.client.identity;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A wrapper for the HttpClient against the Auth Portal
 * 
 */
public class AuthPortalClient {

    /**
     * This is the store the client itself uses, so cookies the client receives appear here.
     */
    private final CookieStore cStore;

    private final HttpClient client;

    private HardwareEvaluator hardware;

    private IapPhysicalConfiguration iapPhysicalConfig;

    public AuthPortalClient(DeviceInspector deviceInspector,
            IapPhysicalConfiguration physicalConfig) {
        if (deviceInspector == null) {
            throw new IllegalArgumentException("deviceInspector can not be null.");
        }

        if (physicalConfig == null) {
            throw new IllegalArgumentException("physicalConfig can not be null.");
        }

        DefaultHttpClient dClient = new DefaultHttpClient();
        this.cStore = dClient.getCookieStore();
        this.client = dClient;

        // set a fixed browser user agent
        this.client
                .getParams()
                .setParameter(
                        "http.useragent",
                        "Mozilla/5.0 (Linux; U; Android 3.2; en-us; GT-P7510 Build/HTJ85B) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13");

        // BEST_MATCH lets HttpClient pick the cookie specification for each response.
        this.client.getParams().setParameter("http.protocol.cookie-policy",
                CookiePolicy.BEST_MATCH);

        this.hardware = deviceInspector.getHardwareEvaluator();
        
        this.iapPhysicalConfig = physicalConfig;
    }

}
