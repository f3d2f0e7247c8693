package com.amazon.mShop.menu.rdc.debug;

import com.amazon.mShop.menu.rdc.config.RDCConfig;

/**
 * An object representing the current debug attributes that are changeable.
 *
 * These attributes will be set by the developer. On changes, the service will notify the controller
 * and clear its in-memory and on-disk caches and restart.
 */
public class RDCDebugAttributes {

    /**
     * The group and menu names form the key the debug service stores these attributes under. The
     * settings screen sets the menu name to the link tree it saves for.
     */
    private String mGroupName;
    private String mMenuName;

    // In-memory data
    private boolean mShouldUseRemoteData;
    private RDCConfig.RDCEndpoint mEndpoint;
    private boolean mShouldOverrideRefreshInterval;
    private boolean mShouldOverrideRemoteFetchInterval;
    private String mCustomHost;
    private String mSandboxId;

    /**
     * Defaults are remote data off, the PROD endpoint and no interval overrides. The custom host
     * stays null until it is set.
     */
    public RDCDebugAttributes(String groupName, String menuName) {
        mGroupName = groupName;
        mMenuName = menuName;
        mShouldUseRemoteData = false;
        mEndpoint = RDCConfig.RDCEndpoint.PROD;
        mShouldOverrideRefreshInterval = false;
        mShouldOverrideRemoteFetchInterval = false;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public void setMenuName(String menuName) {
        mMenuName = menuName;
    }

    public boolean shouldUseRemoteData() {
        return mShouldUseRemoteData;
    }

    public void setUseRemoteData(boolean useRemoteData) {
        mShouldUseRemoteData = useRemoteData;
    }

    public RDCConfig.RDCEndpoint getEndpoint() {
        return mEndpoint;
    }

    public void setEndpoint(RDCConfig.RDCEndpoint endpoint) {
        mEndpoint = endpoint;
    }

    public boolean shouldOverrideRefreshInterval() {
        return mShouldOverrideRefreshInterval;
    }

    public void setShouldOverrideRefreshInterval(boolean shouldOverrideRefreshInterval) {
        mShouldOverrideRefreshInterval = shouldOverrideRefreshInterval;
    }

    public boolean shouldOverrideRemoteFetchInterval() {
        return mShouldOverrideRemoteFetchInterval;
    }

    public void setShouldOverrideRemoteFetchInterval(boolean shouldOverrideRemoteFetchInterval) {
        this.mShouldOverrideRemoteFetchInterval = shouldOverrideRemoteFetchInterval;
    }

    public String getCustomHost() {
        return mCustomHost;
    }

    /**
     * The custom host is passed on with whichever endpoint is selected, not only with CUSTOM. It
     * may be null or empty.
     */
    public void setCustomHost(String customHost) {
        this.mCustomHost = customHost;
    }

    /**
     * The sandbox whose menu data the SANDBOX endpoint serves.
     */
    public void setSandboxId(String sandboxId) {
        mSandboxId = sandboxId;
    }
}
