package com.valrorel.android.engine.library.fragments;

import com.a9.mobile.api.auth.ClientAccountInfo;

/**
 * What the flow state engine is started with: the account that signs its requests, the servers it
 * sends to (the text and error reporting servers are unset unless the app names them), the
 * session, locale, the card and client message versions and the current scanning mode.
 */
public class FlowStateEngineParameters {
    private ClientAccountInfo mCredentials;
    private String mImageServerUrl;
    private String mTextServerUrl;
    private String mErrorReportingUrl;
    private String mAmazonSessionId;
    private String mLocale;
    private String mCardsVersion;
    private String mClientMessageVersion;
    private String mCurrMode;

    public ClientAccountInfo getCredentials() {
        return mCredentials;
    }

    public void setCredentials(ClientAccountInfo credentials) {
        mCredentials = credentials;
    }

    public String getImageServerUrl() {
        return mImageServerUrl;
    }

    public void setImageServerUrl(String imageServerUrl) {
        mImageServerUrl = imageServerUrl;
    }

    /**
     * The visual search server is the image match server.
     */
    public String getVisualSearchServerUrl() {
        return mImageServerUrl;
    }

    public String getTextServerUrl() {
        return mTextServerUrl;
    }

    public String getErrorReportingUrl() {
        return mErrorReportingUrl;
    }

    public String getAmazonSessionId() {
        return mAmazonSessionId;
    }

    public void setAmazonSessionId(String amazonSessionId) {
        mAmazonSessionId = amazonSessionId;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public String getCardsVersion() {
        return mCardsVersion;
    }

    public void setCardsVersion(String cardsVersion) {
        mCardsVersion = cardsVersion;
    }

    public String getClientMessageVersion() {
        return mClientMessageVersion;
    }

    public void setClientMessageVersion(String clientMessageVersion) {
        mClientMessageVersion = clientMessageVersion;
    }

    public String getCurrMode() {
        return mCurrMode;
    }

    public void setCurrentMode(String currentMode) {
        mCurrMode = currentMode;
    }
}
