/*
 * Collects, through setters, the settings that FlowStateEngine's constructor receives as its
 * single configuration argument when the engine is created. The whole object has to be filled in
 * before that call, because the constructor takes it in one piece.
 */
package com.valrorel.android.engine.models;

/**
 * Stand-in for the flow state engine: the settings handed to the native engine when it is
 * created (servers, account, session and client details).
 */
public class FlowStateEngineIO {
    /**
     * String fields stay null until set. Each setter stores any value, null included, and a second
     * call replaces the first.
     */
    private String mImgServer;
    private String mTextServer;
    private String mErrorReportingServer;
    private String mAmazonSessionId;
    private String mLocale;
    private String mSecret;
    private String mApplication;
    private String mUsername;
    private String mClientDeviceID;
    private String mClientVersion;
    /**
     * The booleans default to false, so each one stays off unless its setter passes true.
     */
    private boolean mNeedsSession;
    private String mClientSessionID;
    private boolean mPrintToScreen;
    private boolean mUseLogFile;
    private String mCurrentMode;
    private String mCardsVersion;
    private String mClientMessageVersion;

    public void setImgServer(String imgServer) {
        mImgServer = imgServer;
    }

    public void setTextServer(String textServer) {
        mTextServer = textServer;
    }

    public void setErrorReportingServer(String errorReportingServer) {
        mErrorReportingServer = errorReportingServer;
    }

    public void setAmazonSessionId(String amazonSessionId) {
        mAmazonSessionId = amazonSessionId;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public void setSecret(String secret) {
        mSecret = secret;
    }

    public void setApplication(String application) {
        mApplication = application;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setClientDeviceID(String clientDeviceID) {
        mClientDeviceID = clientDeviceID;
    }

    public void setClientVersion(String clientVersion) {
        mClientVersion = clientVersion;
    }

    /**
     * Like the other setters, this stores the flag with no check and no effect beyond this object.
     */
    public void setNeedsSession(boolean needsSession) {
        mNeedsSession = needsSession;
    }

    public void setClientSessionID(String clientSessionID) {
        mClientSessionID = clientSessionID;
    }

    public void setPrintToScreen(boolean printToScreen) {
        mPrintToScreen = printToScreen;
    }

    public void setUseLogFile(boolean useLogFile) {
        mUseLogFile = useLogFile;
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
}
