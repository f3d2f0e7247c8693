package com.amazon.mShop.iss.api;

/**
 * Class defines the overall context for the search suggestion UX
 */
public class ISSContext {
    /**
     * Every boolean flag below starts false, so a new context reports no action items until one of
     * the icon flags is set.
     */
    private String searchAlias;
    private boolean barcodeEnabled;
    private boolean flowEnabled;
    private boolean snapItEnabled;
    private boolean voiceEnabled;
    private boolean showBarcodeIconForFlow;
    private String currentDepartment;
    private String sessionId;
    private String directedId;
    private boolean isFirstKeystrokeLogged;
    private boolean isFirstSuggestionLogged;
    private boolean forceUpdatePastSearches;
    private boolean isFirstTimeEnter;

    /**
     * Defaults to the "aps" alias, with a forced past-search update and the first-entry state both
     * pending; every other field starts null or false.
     */
    public ISSContext() {
        // Default context
        searchAlias = "aps";
        forceUpdatePastSearches = true;
        isFirstTimeEnter = true;
    }

    public String getSearchAlias() {
        return searchAlias;
    }

    public void setSearchAlias(String searchAlias) {
        this.searchAlias = searchAlias;
    }

    /**
     * Set the sessionId for the UX
     *
     * @param sessionId The sessionId to set
     */
    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Set the directedId for the UX
     *
     * @param directedId The directedId to set
     */
    public void setDirectedId(final String directedId) {
        this.directedId = directedId;
    }

    /**
     * Sets whether the past search history should be force-updated.
     *
     * @param forceUpdatePastSearches Whether or not to force an update of the past search history
     */
    public synchronized void setForceUpdatePastSearches(final boolean forceUpdatePastSearches) {
        // Synchronized so a write from another thread is seen by any reader that locks on this
        // context.
        this.forceUpdatePastSearches = forceUpdatePastSearches;
    }

    public boolean isBarcodeEnabled() {
        return barcodeEnabled;
    }

    public void setBarcodeEnabled(boolean barcodeEnabled) {
        this.barcodeEnabled = barcodeEnabled;
    }

    public boolean isFlowEnabled() {
        return flowEnabled;
    }

    public void setFlowEnabled(boolean flowEnabled) {
        this.flowEnabled = flowEnabled;
    }

    public boolean isSnapItEnabled() {
        return snapItEnabled;
    }

    public void setSnapItEnabled(boolean snapItEnabled) {
        this.snapItEnabled = snapItEnabled;
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public String getCurrentDepartment() {
        return currentDepartment;
    }

    public void setCurrentDepartment(String currentDepartment) {
        this.currentDepartment = currentDepartment;
    }

    public boolean isFirstKeystrokeLogged() {
        return isFirstKeystrokeLogged;
    }

    public void setIsFirstKeystrokeLogged(boolean firstKeystrokeLogged) {
        isFirstKeystrokeLogged = firstKeystrokeLogged;
    }

    public boolean isFirstSuggestionLogged() {
        return isFirstSuggestionLogged;
    }

    public void setFirstSuggestionLogged(boolean firstSuggestionLogged) {
        isFirstSuggestionLogged = firstSuggestionLogged;
    }

    public boolean isFirstTimeEnter() {
        return isFirstTimeEnter;
    }

    public void setFirstTimeEnter(boolean firstTimeEnter) {
        isFirstTimeEnter = firstTimeEnter;
    }

    public boolean showBarcodeIconForFlow() {
        return showBarcodeIconForFlow;
    }

    /**
     * Stores the flag returned by showBarcodeIconForFlow(); nothing else reads or changes it here.
     */
    public void setShowBarcodeIconForFlow(boolean enableFlashlightIcon) {
        this.showBarcodeIconForFlow = enableFlashlightIcon;
    }

    /**
     * Returns whether or not InstantSearch UX will have any action items available.
     * @return {@code true} iff there is any action item that will be displayed.
     */
    public boolean hasActionItems() {
        // True when at least one of the four flags is set, so setting any one flag makes this
        // true.
        return snapItEnabled || flowEnabled || barcodeEnabled || voiceEnabled;
    }
}
