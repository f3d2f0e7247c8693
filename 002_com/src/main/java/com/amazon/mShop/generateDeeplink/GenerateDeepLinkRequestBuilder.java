/*
 * Turns a URI into a GenerateDeepLinkRequest. build creates fresh customer, user-request, client
 * and page-parameter models and fills them with values from the environment provider and fixed
 * constants. It then attaches them and the URL string to the request. The provider is queried
 * again on each call, so repeated builds reflect the current session, marketplace and network
 * state.
 */
package com.amazon.mShop.generateDeeplink;

import android.net.Uri;
import android.util.Log;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.generateDeeplink.model.ClientInfo;
import com.amazon.mShop.generateDeeplink.model.CustomerInfo;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkRequest;
import com.amazon.mShop.generateDeeplink.model.PageParameters;
import com.amazon.mShop.generateDeeplink.model.UserRequestParameters;

/**
 * Builder to convert a URL into a GenerateDeepLinkRequest. The request will be encoded as JSON and
 * sent to the appropriate endpoint to retrieve a short URL
 */
public class GenerateDeepLinkRequestBuilder {
    private static final String TAG = "GenerateDeepLinkRequestBuilder";
    /**
     * Source of marketplace, session, app, OS and IP details read by build.
     */
    private final GenerateDeepLinkEnvironmentProvider environmentProvider;
    private final Uri uri;

    /**
     * Construct a builder for the given URL.
     *
     * @param url                 The url to use for the deep link generation
     * @param environmentProvider Provider for runtime environment details used in request model
     */
    public GenerateDeepLinkRequestBuilder(Uri url, GenerateDeepLinkEnvironmentProvider environmentProvider) {
        this.environmentProvider = environmentProvider;
        this.uri = url;
    }

    public GenerateDeepLinkRequest build() {
        GenerateDeepLinkRequest request = new GenerateDeepLinkRequest();
        CustomerInfo customerInfo = new CustomerInfo();
        UserRequestParameters userRequestParameters = new UserRequestParameters();
        ClientInfo clientInfo = new ClientInfo();
        PageParameters pageParameters = new PageParameters();

        String marketplaceId;
        // Marketplace id comes from the URI's host when it resolves. If
        // MarketplaceNotFoundException is thrown, the app's current marketplace id is used, so a
        // URL on an unrecognised host still gets an id.
        try {
            Marketplace uriMarketplace = environmentProvider.getUriMarketplace(uri);
            marketplaceId = uriMarketplace.getObfuscatedId();
        } catch (MarketplaceNotFoundException e) {
            Log.d(TAG, "Marketplace not found for URL, defaulting to current marketplace setting in mShop");
            marketplaceId = environmentProvider.getCurrentMarketplaceId();
        }

        // The session id may be null when there is no session. The IP address is an empty string
        // when none is found, and otherwise the first non-loopback address.
        String sessionId = environmentProvider.getSessionId();
        String appVersion = environmentProvider.getAppVersion();
        String osVersion = environmentProvider.getOsVersion();
        String ipAddress = environmentProvider.getIpAddress();

        customerInfo.setMarketplaceId(marketplaceId);
        customerInfo.setSessionId(sessionId);
        // User agent and device type are fixed values, not read from the device.
        userRequestParameters.setUserAgent("MSHOP_ANDROID");
        userRequestParameters.setIpAddress(ipAddress);
        userRequestParameters.setAppVersion(appVersion);
        userRequestParameters.setOsVersion(osVersion);
        userRequestParameters.setDeviceType("ANDROID_PHONE");

        // Client token, campaign id and product group are set to empty strings rather than left
        // unset.
        clientInfo.setClientToken("");
        clientInfo.setCampaignId("");

        pageParameters.setGlProductGroup("");

        request.setClientInfo(clientInfo);
        request.setCustomerInfo(customerInfo);
        request.setClientInfo(clientInfo);
        request.setPageParameters(pageParameters);
        request.setUserRequestParameters(userRequestParameters);
        // The full URI string, query included, is what the request carries.
        request.setUrl(uri.toString());

        return request;
    }
}
