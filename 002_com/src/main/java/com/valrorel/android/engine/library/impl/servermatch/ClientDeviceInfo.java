/*
 * Holds the device and client details that describe this install to the engine's servers, filled
 * field by field through its setters. FlowUserDataManager keeps a single instance and hands that
 * same object to every caller of getClientDeviceInfo. A value set by one caller therefore replaces
 * what another caller set earlier.
 */
package com.valrorel.android.engine.library.impl.servermatch;

import android.content.Context;

/**
 * Stand-in for the flow state engine's server-match client details: what the engine sends about
 * this device and app with each server request.
 */
public class ClientDeviceInfo {
    /**
     * Every field starts null, or false for the two booleans, until its setter is called.
     */
    private Context mContext;
    private String mKey;
    private String mSecret;
    private String mApplication;
    private String mAmazonSessionId;
    private String mClientVersion;
    private String mClientDeviceId;
    private String mClientId;
    private String mDeviceVersion;
    private String mClientDevice;
    /**
     * The three server addresses are held as given; nothing here checks their form or whether they
     * were set.
     */
    private String mHttpTextServer;
    private String mHttpImageMatchServer;
    private String mHttpErrorReportingServer;
    private String mLocale;
    private String mCurrentMode;
    private String mCardsVersion;
    private String mClientMessageVersion;
    private String mPackageName;
    private String mSignature;
    /**
     * Stays false unless setSingleImageScan(true) is called.
     */
    private boolean mSingleImageScan;
    private String mAmazonClickstreamHttpRequestId;
    private boolean mAmazonPrimeCustomer;
    private String mAmazonDirectedId;

    /**
     * Each setter overwrites its field with no check. Null or an empty string is stored as given,
     * and calling a setter again keeps only the last value.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setSecret(String secret) {
        mSecret = secret;
    }

    public void setApplication(String application) {
        mApplication = application;
    }

    public void setAmazonSessionId(String amazonSessionId) {
        mAmazonSessionId = amazonSessionId;
    }

    public void setClientVersion(String clientVersion) {
        mClientVersion = clientVersion;
    }

    public void setClientDeviceId(String clientDeviceId) {
        mClientDeviceId = clientDeviceId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setDeviceVersion(String deviceVersion) {
        mDeviceVersion = deviceVersion;
    }

    public void setClientDevice(String clientDevice) {
        mClientDevice = clientDevice;
    }

    public void setHttpTextServer(String httpTextServer) {
        mHttpTextServer = httpTextServer;
    }

    public void setHttpImageMatchServer(String httpImageMatchServer) {
        mHttpImageMatchServer = httpImageMatchServer;
    }

    public void setHttpErrorReportingServer(String httpErrorReportingServer) {
        mHttpErrorReportingServer = httpErrorReportingServer;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public void setCurrentMode(String currentMode) {
        mCurrentMode = currentMode;
    }

    public void setCardsVersion(String cardsVersion) {
        mCardsVersion = cardsVersion;
    }

    public void setClientMessageVersion(String clientMessageVersion) {
        mClientMessageVersion = clientMessageVersion;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public void setSingleImageScan(boolean singleImageScan) {
        mSingleImageScan = singleImageScan;
    }

    public void setAmazonClickstreamHttpRequestId(String amazonClickstreamHttpRequestId) {
        mAmazonClickstreamHttpRequestId = amazonClickstreamHttpRequestId;
    }

    public void setAmazonPrimeCustomer(boolean amazonPrimeCustomer) {
        mAmazonPrimeCustomer = amazonPrimeCustomer;
    }

    public void setAmazonDirectedId(String amazonDirectedId) {
        mAmazonDirectedId = amazonDirectedId;
    }
}
