/*
 * Keeps one AAPI Session per app identifier, built from the current locale, the marketplace, a
 * PROD-stage endpoint, the CookieBridge session id and an app id string. getInstance creates
 * managers and caches them in a shared concurrent map. Each manager registers itself with
 * Localization as a marketplace switch listener when constructed. After a switch it rebuilds its
 * session with the new marketplace and locale while keeping the stage, and getSession fills in the
 * session id later if it was missing at construction.
 */
package com.amazon.mShop.aapi.integration;

import aapi.client.ApiEndpoint;
import aapi.client.Session;

import android.content.Intent;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Used to handle creation and management of AAPI Session objects
 * 1. provide singleton shared instance for AAPI Sessions for different applications
 * 2. handles creation, management of AAPI Session for an application through its application Id
 * 3. update Session object if Marketplace changes
 * 4. get Session Id from CookieBridge
 */
public class SessionManager extends MarketplaceSwitchListener {

    /**
     * Keyed by app identifier. Entries are never removed, so each manager and its listener
     * registration last for the life of the process.
     */
    private static final ConcurrentMap<String, SessionManager> sessionManagerMap =
        new ConcurrentHashMap<>();

    /**
     * The session is replaced, never mutated: getSession and onMarketplaceSwitched both reassign
     * it from a builder copied off the current value.
     */
    private Session session;
    private final Localization localization = ShopKitProvider.getService(Localization.class);

    SessionManager(String appIdentifier) {
        ApplicationInformation applicationInformation =
            ShopKitProvider.getService(ApplicationInformation.class);
        // Example: identifier "foo" with version name "1.2" and revision "42" gives
        // "name=foo,version=1.2,build=42".
        String appId = String.format("name=%s,version=%s,build=%s", appIdentifier,
            applicationInformation.getVersionName(), applicationInformation.getBrazilRevisionNumber());
        this.session = Session.builder()
            .locale(localization.getCurrentApplicationLocale())
            .apiEndpoint(ApiEndpoint.builder()
                .marketplace(ApiEndpoint.Marketplace.valueOf(localization.getCurrentMarketplace().getDesignator()))
                .stage(ApiEndpoint.Stage.PROD)
                .build()
            )
            .sessionId(getCurrentSessionId())
            .appId(appId)
            .build();
        // Registration is the last constructor step; from then on marketplace switches reach
        // onMarketplaceSwitched.
        localization.registerMarketplaceSwitchListener(this);
    }

    /**
     * Shared instance of SessionManager
     * @param sessionAppId app identifier
     * @return singleton instance of SessionManager
     */
    public static SessionManager getInstance(String sessionAppId) {
        SessionManager sessionManager = sessionManagerMap.get(sessionAppId);
        if (sessionManager == null) {
            // putIfAbsent returns the value already stored, or null when this call's new manager
            // was stored. If another thread won the race, the manager built here is discarded and
            // the winner's is returned.
            sessionManager =
                sessionManagerMap.putIfAbsent(sessionAppId, new SessionManager(sessionAppId));
            if (sessionManager == null) {
                // Reached when this call stored its manager; re-reading the map returns that
                // instance.
                sessionManager = sessionManagerMap.get(sessionAppId);
            }
        }
        return sessionManager;
    }

    /**
     * SessionId used by MShop
     * @return sessionId
     */
    String getCurrentSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    /**
     * Retrieves AAPI SDK session
     * @return AAPI SDK session.
     */
    public Session getSession() {
        // The session id can be absent if CookieBridge had none at construction. It is retried on
        // each call until present, and the rebuilt session replaces the field.
        if (!session.sessionId().isPresent()) {
            this.session = Session.builder().from(session).sessionId(getCurrentSessionId()).build();
        }
        return session;
    }

    /**
     * Nothing is needed before the switch; the session is rebuilt in onMarketplaceSwitched.
     */
    @Override
    public void onMarketplaceSwitching(Marketplace previouslyActiveMarketplace,
        Locale previouslyActiveLocale, Marketplace nowActiveMarketplace,
        Locale nowActiveLocale, Intent resumeIntent) {
    }

    @Override
    public void onMarketplaceSwitched(Marketplace previouslyActiveMarketplace,
        Locale previouslyActiveLocale, Marketplace nowActiveMarketplace,
        Locale nowActiveLocale, Intent resumeIntent) {
        // Whatever stage the current endpoint has is carried over, so only the marketplace, the
        // locale and the refreshed session id change.
        ApiEndpoint.Stage currentStage = session.apiEndpoint().stage();
        session = Session.builder().from(session).
            locale(nowActiveLocale).
            apiEndpoint(ApiEndpoint.builder()
                .marketplace(ApiEndpoint.Marketplace.valueOf(nowActiveMarketplace.getDesignator()))
                .stage(currentStage)
                .build()).
            sessionId(getCurrentSessionId()).
            build();
    }
}
