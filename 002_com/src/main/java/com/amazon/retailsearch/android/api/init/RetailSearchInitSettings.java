package com.amazon.retailsearch.android.api.init;

import com.amazon.retailsearch.android.api.experimentation.WeblabClient;

import java.util.Locale;

/**
 * What the app tells search when it initializes it: the app, the device, the marketplace and the
 * weblab client to use.
 */
public class RetailSearchInitSettings {
    private boolean debugMode;
    private WeblabClient weblabClient;
    private String userAgent;
    private String appVersion;
    private RetailSearchAppType appType;
    private String dataVersion;
    private boolean firePhone;
    private Locale locale;
    private String obsfucatedMarketplaceId;
    private boolean internationalStore;
    private boolean assetsFetchingDisabled;

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public WeblabClient getWeblabClient() {
        return weblabClient;
    }

    public void setWeblabClient(WeblabClient weblabClient) {
        this.weblabClient = weblabClient;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public RetailSearchAppType getAppType() {
        return appType;
    }

    public void setAppType(RetailSearchAppType appType) {
        this.appType = appType;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public boolean isFirePhone() {
        return firePhone;
    }

    public void setFirePhone(boolean firePhone) {
        this.firePhone = firePhone;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getObsfucatedMarketplaceId() {
        return obsfucatedMarketplaceId;
    }

    public void setObsfucatedMarketplaceId(String obsfucatedMarketplaceId) {
        this.obsfucatedMarketplaceId = obsfucatedMarketplaceId;
    }

    public boolean isInternationalStore() {
        return internationalStore;
    }

    public void setInternationalStore(boolean internationalStore) {
        this.internationalStore = internationalStore;
    }

    public boolean isAssetsFetchingDisabled() {
        return assetsFetchingDisabled;
    }

    public void setAssetsFetchingDisabled(boolean assetsFetchingDisabled) {
        this.assetsFetchingDisabled = assetsFetchingDisabled;
    }
}
