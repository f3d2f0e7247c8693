/*
 * Wraps an existing RDCConfig so that debug settings can redirect the remote data controller it
 * configures and a debug screen can watch what it does. The constructor passes the wrapped
 * config's values to the superclass, but this class hands out its own listener and remote fetch
 * config. The listener forwards every callback to the wrapped listener and then records the data
 * state, error state or current host in one shared RDCDebugState, which it saves to the debug
 * service. The fetch config answers from debug attributes once the service has delivered any, and
 * from the wrapped fetch config before that. New attributes go to both the outer and inner config,
 * and then the controller, if one exists, clears its caches and restarts.
 */
package com.amazon.mShop.menu.rdc.debug;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.chrome.network.NetworkUtils;
import com.amazon.mShop.menu.platform.config.NavMenuRDCListener;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.config.RemoteFetchConfig;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.google.gson.JsonElement;

import java.util.Locale;

import javax.inject.Inject;

/**
 * The RDCConfig class meant to be used as a drop-in replacement for your existing RDCConfig
 * as a non-intrusive wrapper around the business logic and data fetching of RDC.
 *
 * This RDCConfig reports its state to the RDCDebugService and applies the debug attributes it receives from it.
 */
public class RDCDebugConfig extends RDCConfig implements RDCDebugService.RDCDebugServiceAttributesListener {

    // The wrapped configuration and listeners
    RDCListener listener;
    /**
     * The listener that every debug callback forwards to first. It is never null after
     * construction, because the constructor puts in a NavMenuRDCListener when the wrapped config
     * has none.
     */
    RDCListener wrappedListener;
    /**
     * In this class it is read only by getDataProcessInterval, as the fallback when no refresh
     * override is active.
     */
    RDCConfig wrappedConfig;

    // Wrapped RemoteFetchConfig
    RDCInternalRemoteFetchConfig internalRemoteFetchConfig;

    // Cached state
    RDCDebugState currentState;

    /**
     * Taken from the wrapped config's required services. It holds this config's attribute
     * registration and receives every state save.
     */
    RDCDebugService debugService;

    // Current debug attributes
    RDCDebugAttributes debugAttributes;

    /**
     * These values are returned in place of the wrapped config's intervals while the matching
     * override flag in the debug attributes is set. They use the same unit as the values they
     * replace.
     */
    int DEBUG_DATA_PROCESS_INTERVAL = 10;
    int DEBUG_REMOTE_FETCH_INTERVAL = 20;

    @Inject
    NetworkUtils networkUtils;

    /**
     * Each callback calls the wrapped listener before doing any debug bookkeeping. Successful
     * loads clear the error state and then set the data state. Single-item parse failures only set
     * the error state. Every other failure only refreshes the recorded host, so the data and error
     * states keep their last values.
     */
    private class RDCDebugListener implements RDCListener {

        @Override
        public void onLoadFromBundledData(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale) {
            wrappedListener.onLoadFromBundledData(remoteDataController, marketplace, locale);
            // The error is reset before the data state because only updateNewDataState saves. Done
            // in this order, the cleared error is included in that same save.
            updateNewErrorState(RDCDebugState.RDCDebugErrorState.RDCDebugErrorNoError);
            updateNewDataState(RDCDebugState.RDCDebugDataState.RDCDebugStateBundledData);
        }

        @Override
        public void onLoadFromRemoteCache(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale) {
            wrappedListener.onLoadFromRemoteCache(remoteDataController, marketplace, locale);
            updateNewErrorState(RDCDebugState.RDCDebugErrorState.RDCDebugErrorNoError);
            updateNewDataState(RDCDebugState.RDCDebugDataState.RDCDebugStateCachedRemoteData);
        }

        @Override
        public void onFetch(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale) {
            wrappedListener.onFetch(remoteDataController, marketplace, locale);
            // A fresh fetch saves twice: once when the host is updated and once more with the new
            // data state. The state listener is called on each save.
            updateNewHostForMarketplace(marketplace, locale);
            updateNewErrorState(RDCDebugState.RDCDebugErrorState.RDCDebugErrorNoError);
            updateNewDataState(RDCDebugState.RDCDebugDataState.RDCDebugStateFreshRemoteData);
        }

        @Override
        public void onFailToParseRemoteItemMissingData(RemoteDataController remoteDataController, JsonElement itemData, JsonElement defaultAttributeData, String errorMessage) {
            wrappedListener.onFailToParseRemoteItemMissingData(remoteDataController, itemData, defaultAttributeData, errorMessage);
            // The error state is not saved here. The service already stores this same currentState
            // object from earlier saves, so getRDCStateForGroup sees the error at once. State
            // listeners, however, only hear about it at the next host or data save.
            updateNewErrorState(RDCDebugState.RDCDebugErrorState.RDCDebugErrorLiveParseFail);
        }

        @Override
        public void onFailToParseRemoteItemMissingDefaultAttributes(RemoteDataController remoteDataController, RawItem itemData, String errorMessage) {
            wrappedListener.onFailToParseRemoteItemMissingDefaultAttributes(remoteDataController, itemData, errorMessage);
            updateNewErrorState(RDCDebugState.RDCDebugErrorState.RDCDebugErrorLiveParseFail);
        }

        @Override
        public void onFailToParseBundledData(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale, Exception exception) {
            wrappedListener.onFailToParseBundledData(remoteDataController, marketplace, locale, exception);
            // A bundled-data failure does not change the data or error state. Only the host is
            // refreshed and saved.
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFailToFindBundledData(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale, Exception exception) {
            wrappedListener.onFailToFindBundledData(remoteDataController, marketplace, locale, exception);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFailToParseRemoteCache(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale, Exception exception) {
            wrappedListener.onFailToParseRemoteCache(remoteDataController, marketplace, locale, exception);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onTryToFetchWithInvalidUrl(RemoteDataController remoteDataController, String attemptedUrl, Marketplace marketplace, Locale locale) {
            wrappedListener.onTryToFetchWithInvalidUrl(remoteDataController, attemptedUrl, marketplace, locale);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFetchForUpdateNotModified(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale) {
            wrappedListener.onFetchForUpdateNotModified(remoteDataController, marketplace, locale);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFailToFetchWithParsingError(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale, Exception exception) {
            wrappedListener.onFailToFetchWithParsingError(remoteDataController, marketplace, locale, exception);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFailToFetchWithNoMenuError(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale) {
            wrappedListener.onFailToFetchWithNoMenuError(remoteDataController, marketplace, locale);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFailToFetchWithVolleyResponseNull(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale) {
            wrappedListener.onFailToFetchWithVolleyResponseNull(remoteDataController, marketplace, locale);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFailToFetchWithEmptyResponseError(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale, int statusCode) {
            wrappedListener.onFailToFetchWithEmptyResponseError(remoteDataController, marketplace, locale, statusCode);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onFailToFetchWithNetworkError(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale, Exception exception, int statusCode) {
            wrappedListener.onFailToFetchWithNetworkError(remoteDataController, marketplace, locale, exception, statusCode);
            updateNewHostForMarketplace(marketplace, locale);
        }

        @Override
        public void onAppVersionExpiredFetchIntercepted(RemoteDataController remoteDataController, Marketplace marketplace, Locale locale) {
            wrappedListener.onAppVersionExpiredFetchIntercepted(remoteDataController, marketplace, locale);
            updateNewHostForMarketplace(marketplace, locale);
        }

        /**
         * This is the only state update that also saves the data state, so pending error changes
         * go out with it.
         */
        private void updateNewDataState(RDCDebugState.RDCDebugDataState dataState) {
            currentState.lastKnownDataState = dataState;
            debugService.saveRDCState(currentState);
        }

        /**
         * This changes the error state in memory only. Callers that need the change published must
         * follow it with a saving update.
         */
        private void updateNewErrorState(RDCDebugState.RDCDebugErrorState errorState) {
            currentState.lastErrorState = errorState;
        }

        /**
         * The host is read through the internal fetch config. Once attributes exist, it is the
         * debug endpoint built from the attribute's endpoint and custom host, not the wrapped
         * config's normal endpoint.
         */
        private void updateNewHostForMarketplace(Marketplace marketplace, Locale locale) {
            currentState.currentHost = internalRemoteFetchConfig.getRemoteEndpoint(marketplace, locale);
            debugService.saveRDCState(currentState);
        }
    }

    /**
     * Its debugAttributes field is null until onAttributesUpdated assigns it directly. Until then,
     * every answer except getShouldUseRemoteData's final fallback comes from the wrapped fetch
     * config.
     */
    private class RDCInternalRemoteFetchConfig implements RemoteFetchConfig {
        private RemoteFetchConfig wrappedFetchConfig;
        private RDCDebugAttributes debugAttributes;

        private RDCInternalRemoteFetchConfig(RemoteFetchConfig remoteFetchConfig) {
            super();
            this.wrappedFetchConfig = remoteFetchConfig;
        }

        @Override
        public boolean getShouldUseRemoteData() {
            // Attributes take precedence, then the wrapped config, then false. For example,
            // delivered attributes with remote data turned off give false, even when the wrapped
            // config says true.
            return debugAttributes != null ? debugAttributes.shouldUseRemoteData() : wrappedFetchConfig != null ? wrappedFetchConfig.getShouldUseRemoteData() : false;
        }

        @Override
        public String getDebugRemoteEndpoint(Marketplace marketplace, Locale locale, RDCEndpoint endpoint, String host) {
            // This always delegates. Even with debug attributes, the wrapped fetch config is what
            // turns the endpoint and host into a URL.
            return wrappedFetchConfig.getDebugRemoteEndpoint(marketplace, locale, endpoint, host);
        }

        @Override
        public int getRemoteFetchInterval() {
            // With attributes whose fetch-interval override is true, this returns 20. With no
            // attributes, or with the flag false, it returns the wrapped config's interval.
            return debugAttributes != null && debugAttributes.shouldOverrideRemoteFetchInterval() ? DEBUG_REMOTE_FETCH_INTERVAL : wrappedFetchConfig.getRemoteFetchInterval();
        }

        @Override
        public String getRemoteEndpoint(Marketplace marketplace, Locale locale) {
            // Any delivered attributes switch to the debug endpoint, even with their defaults of
            // PROD and no custom host. In that case the URL comes from
            // getDebugRemoteEndpoint(PROD, null), not from getRemoteEndpoint.
            return debugAttributes != null ? getDebugRemoteEndpoint(marketplace, locale, debugAttributes.getEndpoint(), debugAttributes.getCustomHost()) : wrappedFetchConfig.getRemoteEndpoint(marketplace, locale);
        }
    }

    public RDCDebugConfig(RDCConfig config) {
        // The wrapped config's listener goes to the superclass, but getListener is overridden
        // below. Callers that ask this config for its listener therefore get the debug listener.
        super(config.getContext(),
                config.getMenuName(),
                config.getGroupName(),
                config.getRequiredServices(),
                config.getBundledDataConfig(),
                null,
                config.getListener());

        // This must be built before setup(), which reads getShouldUseRemoteData from it, and
        // before registration, which may deliver attributes into it.
        this.internalRemoteFetchConfig = new RDCInternalRemoteFetchConfig(config.getRemoteFetchConfig());
        // The state takes the wrapped config's group and menu names, so the service files it under
        // the same key that setup() registers with.
        this.currentState = new RDCDebugState(config.getGroupName(), config.getMenuName());
        this.debugService = config.getRequiredServices().getRDCDebugService();
        this.listener = new RDCDebugListener();
        this.wrappedListener = config.getListener() == null ? new NavMenuRDCListener() : config.getListener();
        this.wrappedConfig = config;

        // setup() runs last. Registration may call onAttributesUpdated synchronously, and that
        // writes into internalRemoteFetchConfig.
        setup();
    }

    private void setup() {
        // This is computed before registration, while no attributes are set. It therefore reflects
        // the wrapped fetch config, or false if there is none, and later attributes do not change
        // it.
        currentState.supportsRemoteFetch = internalRemoteFetchConfig.getShouldUseRemoteData();
        currentState.lastKnownDataState = RDCDebugState.RDCDebugDataState.RDCDebugStateUnknown;
        currentState.lastErrorState = RDCDebugState.RDCDebugErrorState.RDCDebugErrorNoError;

        // If the service already holds attributes for this key, onAttributesUpdated runs here,
        // before this constructor returns.
        debugService.registerDebugAttributeListener(getGroupName(), getMenuName(), this);
        // The first save comes after registration, so a state listener first sees an unknown data
        // state with no error.
        debugService.saveRDCState(currentState);
    }

    @Override
    public RemoteFetchConfig getRemoteFetchConfig() {
        // This returns the wrapper, so the controller's fetch decisions go through the debug
        // attributes.
        return internalRemoteFetchConfig;
    }

    @Override
    public RDCListener getListener() {
        // The controller gets the debug listener. The wrapped listener is only reached through it.
        return listener;
    }

    @Override
    public void onAttributesUpdated(RDCDebugAttributes attributes) {
        // Both fields hold the same object, and every getter reads from it on each call. A later
        // setter call on that object is therefore seen on the next read, but only a new delivery
        // triggers a restart.
        debugAttributes = attributes;
        internalRemoteFetchConfig.debugAttributes = attributes;
        // The restart comes after the attributes are stored, so the reloaded controller reads the
        // new values. Attributes replayed while setup() registers find no controller yet, and
        // nothing loaded to restart.
        if (getRemoteDataController() != null) {
            getRemoteDataController().clearCacheAndRestart();
        }
    }

    @Override
    public int getDataProcessInterval() {
        // With attributes whose refresh override is true, this returns 10. Otherwise it returns
        // the wrapped config's data process interval.
        return debugAttributes != null && debugAttributes.shouldOverrideRefreshInterval() ? DEBUG_DATA_PROCESS_INTERVAL : wrappedConfig.getDataProcessInterval();
    }

}
